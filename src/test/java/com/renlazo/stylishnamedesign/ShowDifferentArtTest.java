/*
 * Robolectric tests of ShowDifferentArt, the grid that previews each bundled template under arts/,
 * and of the options dialog a tapped cell opens. open() starts the grid with either the typed
 * words or the keep_original_text flag. cell() finds a shown cell by its adapter item, texts()
 * reads the text layer of that cell, and tap() clicks a cell and returns the dialog. The tests
 * check the texts of each preview, the size and drawing of a cell, and the edit, save, share and
 * invite options, plus the interstitial shown on finish. Native graphics mode makes the drawn
 * pixels real, and tearDown resets the static StandIn.fill.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.ads.StandIn;
import com.renlazo.stylishnamedesign.custom_art.ShowDifferentArt;
import com.renlazo.stylishnamedesign.store_data.Art;
import com.renlazo.stylishnamedesign.store_data.StickersAndTextClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import collage.StickerCanvas;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowDifferentArtTest {
    private ShowDifferentArt activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        // Every test opens an activity, so the providers are created before each one.
        AppProcess.createProviders();
    }

    @After
    public void tearDown() {
        StandIn.fill = false;
    }

    /** Opens the grid with the typed words, or with keep_original_text when userText is null. */
    private void open(String userText) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDifferentArt.class);
        if (userText != null) {
            intent.putExtra("user_text", userText);
        } else {
            intent.putExtra("keep_original_text", true);
        }
        activity = Robolectric.buildActivity(ShowDifferentArt.class, intent).setup().get();
        // Advancing the looper clock by one second also runs the delayed tasks that fill the grid,
        // not just the tasks already due.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid = activity.findViewById(R.id.gridviewPreview);
    }

    /** The cell of the template at assetPath, as the grid shows it. */
    private View cell(String assetPath) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The grid's children are only the visible cells, so child i matches adapter position
            // firstVisiblePosition + i; the adapter items are asset path strings.
            if (grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i).equals(assetPath)) {
                return grid.getChildAt(i);
            }
        }
        // Only visible cells are searched, so a template scrolled out of view fails here too.
        throw new AssertionError(assetPath + " not shown");
    }

    /** The texts of the cell's top layer, the sticker canvas. */
    private static String[] texts(View cell) {
        List<String> texts = new ArrayList<>();
        // Child 2 of a cell is its sticker canvas; items that are not text, such as stickers, are
        // skipped.
        for (StickersAndTextClass item : ((StickerCanvas) ((ViewGroup) cell).getChildAt(2)).getStickersAndTextClassArray()) {
            if (item.isText) {
                texts.add(item.text);
            }
        }
        return texts.toArray(new String[0]);
    }

    /** Taps the cell and returns the options dialog it opens. */
    private Dialog tap(String assetPath) {
        cell(assetPath).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second of idle time lets the click's work finish so that the options dialog is the
        // latest one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridShowsEachTemplateWithTheTypedWords() {
        // The extra spaces are collapsed. art1 has one text and gets the whole phrase. art2 gets
        // one word per text. art3 has three texts but only two words, so its third keeps the
        // template's own "Three".
        open("  Ann  Lee ");
        assertEquals(3, grid.getAdapter().getCount());
        assertArrayEquals(new String[]{"Ann Lee"}, texts(cell("arts/art1.txt")));
        assertArrayEquals(new String[]{"Ann", "Lee"}, texts(cell("arts/art2.txt")));
        assertArrayEquals(new String[]{"Ann", "Lee", "Three"}, texts(cell("arts/art3.txt")));

        // The template, 1048 x 1300, fills the cell: its background, and its first sticker centred at
        // (210, 210) drawn at the same place scaled.
        View cell = cell("arts/art2.txt");
        assertEquals(grid.getColumnWidth(), cell.getWidth());
        // The cell keeps the template's 1048 x 1300 ratio; for example, a width of 524 gives 524 ×
        // 1300 / 1048 = 650.
        assertEquals(Math.round(cell.getWidth() * 1300 / 1048f), cell.getHeight());
        Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(drawn));
        // The bottom-left pixel, just inside the edge, must be the template's background colour,
        // compared as a packed int.
        assertEquals(-3104, drawn.getPixel(1, cell.getHeight() - 2));
        // With a width of 524 the scale is 0.5, so the sticker centred at (210, 210) in the
        // template is probed at (105, 105); it must be neither the background nor white.
        float scale = cell.getWidth() / 1048f;
        int sticker = drawn.getPixel(Math.round(210 * scale), Math.round(210 * scale));
        assertTrue(sticker != -3104 && sticker != Color.WHITE);
    }

    @Test
    public void keepOriginalTextShowsTheTemplatesOwnTexts() {
        open(null);
        // These are the templates' own texts, the same ones that the typed words replace in order.
        assertArrayEquals(new String[]{"Name"}, texts(cell("arts/art1.txt")));
        assertArrayEquals(new String[]{"First", "Second"}, texts(cell("arts/art2.txt")));
        assertArrayEquals(new String[]{"One", "Two", "Three"}, texts(cell("arts/art3.txt")));
    }

    @Test
    public void editOpensEditorWithTemplateAndWords() {
        open("Ann Lee ");
        Dialog dialog = tap("arts/art2.txt");
        dialog.findViewById(R.id.options_btn_edit_art).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateTextActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("arts/art2.txt", edit.getStringExtra("path_string"));
        // The trailing space of the typed words is gone in the extra passed to the editor.
        assertEquals("Ann Lee", edit.getStringExtra("user_text"));
        assertTrue(edit.getBooleanExtra("from_assets", false));
        assertTrue(edit.getBooleanExtra("is path there", false));
        assertEquals("mannualCollage", edit.getStringExtra("collageType"));
        // Choosing an option closes the options dialog.
        assertFalse(dialog.isShowing());
        // The review flow asked for then fails quietly (no Play Store).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void saveWritesPictureAndRecordUnderOneBaseName() {
        open("Ann");
        // The cell is taken before tapping so that its size can be compared with the saved
        // picture.
        View cell = cell("arts/art2.txt");
        tap("arts/art2.txt").findViewById(R.id.options_btn_save_art).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "StylishNameArtGallery").listFiles();
        // Exactly one file in the gallery folder: the save writes one picture, while the record is
        // kept through Art under the same base name.
        assertEquals(1, saved.length);
        // The base name ends at the first dot, so a name such as MyStylishNameArt5.png gives
        // MyStylishNameArt5.
        String base = saved[0].getName().substring(0, saved[0].getName().indexOf('.'));
        assertTrue(base.startsWith("MyStylishNameArt"));
        assertTrue(Art.isNameArtExist(activity, base));
        // Although the grid was opened with "Ann", item 2 of the saved record holds "First", the
        // template's own text.
        assertEquals("First", Art.getNameArt(activity, base).stickersAndTexts[2].text);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(cell.getWidth(), picture.getWidth());
        assertEquals(cell.getHeight(), picture.getHeight());
    }

    @Test
    public void shareSendsContentUriOfTheSavedPicture() {
        open(null);
        tap("arts/art1.txt").findViewById(R.id.options_btn_share_art).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and the picture travels as
        // EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The picture is shared through a content URI from the app's provider, whose authority is
        // the package name followed by this suffix.
        assertEquals(activity.getPackageName() + ".com.renlazo.stylishnamedesign.provider", uri.getAuthority());
        String name = uri.getLastPathSegment();
        assertTrue(name.startsWith("MyStylishNameArt_share"));
        // Sharing also stores a record under the shared file's base name.
        assertTrue(Art.isNameArtExist(activity, name.substring(0, name.indexOf('.'))));
    }

    @Test
    public void inviteResultIdsAreRead() {
        open(null);
        tap("arts/art1.txt").findViewById(R.id.options_btn_invite_friends).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS", new String[]{"id1", "id2"});
        // Feeds back RESULT_OK with two invitation ids; the activity logs each id under the
        // NAME_ART tag.
        shadowOf(activity).receiveResult(invite, Activity.RESULT_OK, result);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NAME_ART")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("onActivityResult: sent invitation id1"));
        assertTrue(logged.contains("onActivityResult: sent invitation id2"));
    }

    @Test
    public void finishShowsLoadedInterstitial() {
        StandIn.fill = true;
        // StandIn.fill is set and the count is taken before open(), so any ad shown while opening
        // is included in the single expected rise.
        int shown = StandIn.shown;
        open(null);
        activity.finish();
        assertEquals(shown + 1, StandIn.shown);
    }
}
