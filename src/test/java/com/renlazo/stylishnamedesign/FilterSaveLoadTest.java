/*
 * Robolectric tests, run with native graphics, that drive CreateTextActivity through loading,
 * filtering, saving and sharing name art. Each test builds the editor from an intent, which may
 * name a saved or asset art record. It idles the main looper so layout and loading finish, then
 * opens the filter screen and reads the filtered bitmap from the GL view. Saving writes a JPEG
 * into a public pictures folder and a record under the same base name, and lastSaved ties the two
 * together. Call order matters: the filter screen must be shown before save or share, and a save
 * made earlier writes nothing.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import com.google.gson.Gson;
import com.renlazo.stylishnamedesign.gles.MyGLESView;
import com.renlazo.stylishnamedesign.store_data.Art;
import com.renlazo.stylishnamedesign.store_data.NameArtClass;
import com.renlazo.stylishnamedesign.store_data.StickersAndTextClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import collage.StickerCanvas;
import filter.FilterUtils;
import utils.ColorPalette;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the colour checks on filtered output and
 * saved JPEGs compare actual rendering.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterSaveLoadTest {
    /**
     * One application context serves both the Art record store and the intents. Gson is used only
     * to compare two records by their JSON text.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    /**
     * On Android the public folders lie in external storage and FileProvider reads its roots once
     * per process; Robolectric gives the two separate folders, new for each test.
     */
    @Before
    public void startProcess() throws Exception {
        AppProcess.createProviders();
    }

    /**
     * Runs main-looper tasks due within one second of simulated time, so posted work such as
     * layout passes and record loading has finished before a test reads views or pixels.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * With a null path only collageType is set, which gives an empty editor. With a path, the
     * extras mark that a record exists, name it, say whether to read it from assets, and pass the
     * user's text. setup() drives the activity to resumed, and the idle lets posted loading run.
     */
    private CreateTextActivity open(String path, boolean fromAssets, String userText) {
        Intent intent = new Intent(context, CreateTextActivity.class).putExtra("collageType", "mannualCollage");
        if (path != null) {
            intent.putExtra("is path there", true).putExtra("path_string", path)
                    .putExtra("from_assets", fromAssets).putExtra("user_text", userText);
        }
        CreateTextActivity activity = Robolectric.buildActivity(CreateTextActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** An editor opened on a saved art with a plain blue background. */
    private CreateTextActivity openBlue() {
        NameArtClass art = new NameArtClass();
        art.bg.type = 1;
        // The filter checks compare against this ARGB colour, whose channels are red 0x33, green
        // 0x66 and blue 0xCC (204).
        art.bg.color = 0xFF3366CC;
        // The record is stored under the base name "blue"; open then reads it from app storage
        // because fromAssets is false.
        Art.saveNameArt(context, art, "blue");
        return open("blue", false, null);
    }

    /** 0: background layer, 3: the sticker and text layer. */
    private static StickerCanvas layer(CreateTextActivity activity, int index) {
        // The children of editingLayout are cast to StickerCanvas by position, so the layer order
        // in the layout must stay as the index comment says.
        return (StickerCanvas) ((ViewGroup) activity.findViewById(R.id.editingLayout)).getChildAt(index);
    }

    private static Bitmap filterScreen(CreateTextActivity activity) {
        // The null argument stands where a clicked View would be passed. The idle lets the GL
        // image be built before picture() reads it.
        activity.showFilterScreen(null);
        idle();
        return picture(activity);
    }

    private static Bitmap picture(CreateTextActivity activity) {
        // Returns the bitmap with the currently selected filter applied, so it reflects the last
        // filter button clicked.
        return ((MyGLESView) activity.findViewById(R.id.filterViewCenterImageView)).getGPUImage().getBitmapWithFilterApplied();
    }

    private static int centre(Bitmap bitmap) {
        // On a flat single-colour background every unfiltered pixel is equal, so the centre stands
        // for the whole picture; a vignette leaves it nearly unchanged.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static File pictures() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StylishNameArtStudio");
    }

    /** The base name of the newest picture saved. */
    private static String lastSaved() {
        // File.list() returns null when the folder does not exist, so this is only called after a
        // save has created it. Taking the last sorted name relies on saved names sorting in the
        // order they were written.
        String[] names = pictures().list();
        Arrays.sort(names);
        String name = names[names.length - 1];
        // Cuts at the first dot, so "X.jpg" gives "X", which is also the key of the saved record.
        return name.substring(0, name.indexOf('.'));
    }

    @Test
    public void eachFilterChangesThePictureAsItsNameSays() {
        CreateTextActivity activity = openBlue();
        int original = centre(filterScreen(activity));
        assertEquals(0xFF3366CC, original);
        // The array is one longer than the id list and is indexed by the ids themselves. It
        // therefore assumes the ids run from 1 to FILTER_IDS.length, for example six ids 1..6 in
        // an array of 7, and leaves px[0] unused.
        int[] px = new int[FilterUtils.FILTER_IDS.length + 1];
        for (int id : FilterUtils.FILTER_IDS) {
            // Filter ids double as view ids, so each click selects that filter before the centre
            // pixel is read.
            activity.findViewById(id).performClick();
            px[id] = centre(picture(activity));
        }
        // Filter 1 leaves the pixel unchanged. Filter 2 makes all channels equal (grey). Filter 3
        // orders red above green above blue. Filter 4 widens blue's lead over red. Filter 5 raises
        // red and lowers blue, and filter 6 does the reverse.
        assertEquals(original, px[1]);
        assertTrue(Color.red(px[2]) == Color.green(px[2]) && Color.green(px[2]) == Color.blue(px[2]));
        assertTrue(Color.red(px[3]) > Color.green(px[3]) && Color.green(px[3]) > Color.blue(px[3]));
        assertTrue(Color.blue(px[4]) - Color.red(px[4]) > Color.blue(original) - Color.red(original));
        assertTrue(Color.red(px[5]) > Color.red(original) && Color.blue(px[5]) < Color.blue(original));
        assertTrue(Color.red(px[6]) < Color.red(original) && Color.blue(px[6]) > Color.blue(original));
    }

    @Test
    public void vignetteDarkensTheEdges() {
        CreateTextActivity activity = openBlue();
        filterScreen(activity);
        // The vignette button shows its slider panel; the idle lets that panel lay out so the
        // slider's width is not zero.
        activity.findViewById(R.id.naFilterVignette).performClick();
        idle();
        View slider = activity.findViewById(R.id.vignetteSlider);
        // A single ACTION_DOWN at the slider's right end, with y 1, sets it to its maximum; no
        // ACTION_UP is needed for the picture to change.
        slider.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, slider.getWidth(), 1, 0));
        Bitmap picture = picture(activity);
        // The centre's blue must stay within 2 of 204, while the corner pixel (1, 1) falls below
        // 60, showing that only the edges darken.
        assertEquals(Color.blue(0xFF3366CC), Color.blue(centre(picture)), 2);
        assertTrue(Color.blue(picture.getPixel(1, 1)) < 60);
    }

    @Test
    public void saveWritesPictureAndRecordUnderOneNameAndShowsTheDialog() {
        CreateTextActivity activity = openBlue();
        Bitmap shown = filterScreen(activity);
        // save(null) runs the save, and the idle lets the file write finish and the after-save
        // dialog appear.
        activity.save(null);
        idle();
        String base = lastSaved();
        assertTrue(base.startsWith("MyStylishNameArt"));
        // The JPEG's base name is also the key of the art record, so one name finds both.
        assertTrue(Art.isNameArtExist(context, base));
        Bitmap saved = BitmapFactory.decodeFile(new File(pictures(), base + ".jpg").getPath());
        // Only the width is compared, because JPEG encoding alters pixel values while keeping the
        // size.
        assertEquals(shown.getWidth(), saved.getWidth());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.afterSaveMainImage));
        // Dismissing the after-save dialog is what finishes the editor.
        dialog.dismiss();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveBeforeTheFilterScreenWritesNothingAndClosesTheSpinner() {
        CreateTextActivity activity = openBlue();
        // No filter screen has been shown yet, so save leaves the pictures folder uncreated. The
        // latest dialog is the progress spinner, which must already be closed again.
        activity.save(null);
        idle();
        assertFalse(pictures().exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareSendsAContentImage() throws Exception {
        AppProcess.createProviders();
        CreateTextActivity activity = openBlue();
        filterScreen(activity);
        activity.share(null);
        idle();
        // Share starts a chooser and leaves the editor open. The wrapped send intent carries a
        // JPEG as a content URI that must open through the app's own content resolver, which needs
        // the providers set up above.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
        assertFalse(activity.isFinishing());
    }

    /** Paint strokes are not covered here: PaintView is issue 6's, whose tests round-trip them. */
    @Test
    public void savedArtReopensAsItWasSaved() {
        // An empty editor. Background 8 of the palette is a picture, and it is saved as bg type 2.
        CreateTextActivity first = open(null, false, null);
        layer(first, 0).setBackgroundImage(null, ColorPalette.BACKGROUNDS[8], true);
        StickerCanvas stickers = layer(first, 3);
        TextSticker text = new TextSticker("Ann", stickers.getWidth(), stickers.getHeight(), first);
        text.setTypefacePath("fonts/font8.ttf");
        // Fill and stroke are set as small values, 7 and 4, and are saved unchanged, while the
        // text colour is a full ARGB value.
        text.setFillColor(7);
        text.setStrokeColor(4);
        text.setTextColor(0xFFD81B60);
        stickers.addText(text);
        // HEARTS[1] is saved under the drawable name "heart2", so the saved names count from one
        // while the palette index counts from zero.
        stickers.addSticker(ColorPalette.HEARTS[1]);
        filterScreen(first);
        // The view with id 3 is filter 3, which the record keeps as filter.id.
        first.findViewById(3).performClick();
        first.save(null);
        idle();
        NameArtClass saved = Art.getNameArt(context, lastSaved());
        assertEquals(2, saved.bg.type);
        assertEquals(3, saved.filter.id);
        // Items are saved in the order they were added: the text first, then the sticker.
        StickersAndTextClass savedText = saved.stickersAndTexts[0];
        assertEquals(7, savedText.fillColor);
        assertEquals(4, savedText.strokeColor);
        assertEquals("heart2", saved.stickersAndTexts[1].drawable);

        // Reopened and saved again unchanged, the art gives the same record.
        CreateTextActivity second = open(lastSaved(), false, null);
        filterScreen(second);
        second.save(null);
        idle();
        // Comparing the whole JSON text checks every field, including positions and colours, so
        // any drift in the load/save path fails here.
        assertEquals(gson.toJson(saved), gson.toJson(Art.getNameArt(context, lastSaved())));
    }

    @Test
    public void templatesLoadWithTheUsersWordsScaledToTheCanvas() throws Exception {
        String[] words = {"Ann", "Lee"};
        // Every file under the "arts" assets folder is a template, and at least two are needed.
        String[] templates = context.getAssets().list("arts");
        assertTrue(templates.length >= 2);
        for (String name : templates) {
            NameArtClass template = Art.getNameArt(context, "arts/" + name, context.getAssets());
            // The user's text has a double space inside and a trailing space; the expected values
            // below show it being split into single words.
            CreateTextActivity activity = open("arts/" + name, true, "Ann  Lee ");
            StickersAndTextClass[] items = layer(activity, 3).getStickersAndTextClassArray();
            assertEquals(name, template.stickersAndTexts.length, items.length);
            // Template positions are expected to be scaled by the background layer's width over
            // 1048. For example, a 524-pixel layer gives a factor of 0.5, which moves x 300 to
            // 150.
            float factor = layer(activity, 0).getWidth() / 1048f;
            int texts = 0, k = 0;
            for (StickersAndTextClass item : template.stickersAndTexts) {
                // The texts are counted first, because a template with exactly one text is handled
                // differently.
                texts += item.isText ? 1 : 0;
            }
            for (int i = 0; i < items.length; i++) {
                // A tolerance of half a pixel allows for rounding in the scaling.
                assertEquals(name, template.stickersAndTexts[i].x * factor, items[i].x, 0.5);
                if (items[i].isText) {
                    // A single text gets both words joined by one space. Otherwise the first two
                    // texts take one word each, in order, and any later text keeps the template's
                    // own words; k counts the texts seen so far.
                    String expected = texts == 1 ? "Ann Lee" : k < 2 ? words[k] : template.stickersAndTexts[i].text;
                    assertEquals(name, expected, items[i].text);
                    assertEquals(name, template.stickersAndTexts[i].fillColor, items[i].fillColor);
                    k++;
                }
            }
            // The background type comes from the template unchanged.
            assertEquals(name, template.bg.type, layer(activity, 0).getBgClass().type);
        }
    }

    @Test
    public void aMissingRecordLoadsNothing() {
        // No record exists under this name, so the editor opens without throwing, with no items
        // and no background.
        CreateTextActivity activity = open("MyStylishNameArtMissing", false, null);
        assertEquals(0, layer(activity, 3).getStickersAndTextClassArray().length);
        assertFalse(layer(activity, 0).hasBackground());
    }
}
