/*
 * Checks the collection screen that lists saved pictures. Tests write small JPEGs with chosen
 * modification times into folders under the public Pictures directory, open MyCollectionActivity
 * and inspect the list adapter, the save dialog that a row tap opens, and the intents that dialog
 * starts. Providers are rebuilt before each test so share links resolve against this test's
 * storage. StandIn.fill is reset afterwards so interstitial fill does not carry over.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.StandIn;
import com.renlazo.stylishnamedesign.store_data.Art;
import com.renlazo.stylishnamedesign.store_data.NameArtClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Set by open and read by tap and by the tests that check started intents.
     */
    private MyCollectionActivity activity;

    @Before
    public void setUp() throws Exception {
        AppProcess.createProviders();
    }

    @After
    public void tearDown() {
        StandIn.fill = false;
    }

    /**
     * Writes a 40 by 30 JPEG under Pictures/folder, creating the folders, and sets its
     * modification time so the test decides the listing order. The folder may contain a slash to
     * make a nested folder.
     */
    private static File jpeg(String folder, String name, long modified) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    private ListAdapter open() {
        activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // One second of looper time lets posted work such as the listing finish before the adapter
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ((ListView) activity.findViewById(R.id.listView1)).getAdapter();
    }

    /** Taps the row of the picture at position and returns the save dialog it opens. */
    private Dialog tap(ListAdapter adapter, int position) {
        ListView list = activity.findViewById(R.id.listView1);
        // Builds a fresh row view for the position and clicks it, as a tap on that row would.
        adapter.getView(position, null, list).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsBothFoldersNewestFirstAndEmptyViewWhenNone() throws Exception {
        assertEquals(0, open().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyCollectionView).getVisibility());

        File studio = jpeg("StylishNameArtStudio", "MyStylishNameArt1.jpg", 1000000000L);
        File gallery = jpeg("StylishNameArtGallery", "MyStylishNameArt2.jpg", 2000000000L);
        // This picture in the CameraPics subfolder is the newest, yet the count of 2 shows that
        // files in the subfolder are not listed.
        jpeg("StylishNameArtStudio/CameraPics", "camera.jpg", 3000000000L);
        ListAdapter adapter = open();
        assertEquals(2, adapter.getCount());
        // Newest first across both folders: the gallery file (2000000000) comes before the studio
        // file (1000000000).
        assertEquals(gallery.getAbsolutePath(), adapter.getItem(0));
        assertEquals(studio.getAbsolutePath(), adapter.getItem(1));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyCollectionView).getVisibility());
        View row = adapter.getView(1, null, (ViewGroup) activity.findViewById(R.id.listView1));
        assertNotNull(((ImageView) row).getDrawable());
    }

    @Test
    public void tapShowsEditOnlyWithRecordAndEditOpensEditorWithName() throws Exception {
        jpeg("StylishNameArtStudio", "MyStylishNameArtNoRecord.jpg", 1000000000L);
        jpeg("StylishNameArtGallery", "MyStylishNameArtRecord.jpg", 2000000000L);
        // Only this file gets a saved NameArtClass record under its base name, so only its dialog
        // may offer Edit.
        Art.saveNameArt(RuntimeEnvironment.getApplication(), new NameArtClass(), "MyStylishNameArtRecord");
        ListAdapter adapter = open();

        // Position 1 is the older file, the one without a record, because rows are ordered newest
        // first.
        Dialog dialog = tap(adapter, 1);
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonEditArtLinearLayout).getVisibility());
        assertNotNull(((ImageView) dialog.findViewById(R.id.afterSaveMainImage)).getDrawable());
        ViewGroup ad = dialog.findViewById(R.id.saveDialogAdView);
        // With fill off, the ad container's first child stays hidden.
        assertEquals(View.GONE, ad.getChildAt(0).getVisibility());
        dialog.dismiss();

        dialog = tap(adapter, 0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonEditArtLinearLayout).getVisibility());
        dialog.findViewById(R.id.buttonEditArt).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateTextActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the record's base name without the .jpg extension, not the file
        // path.
        assertTrue(edit.getBooleanExtra("is path there", false));
        assertEquals("MyStylishNameArtRecord", edit.getStringExtra("path_string"));
        assertEquals("mannualCollage", edit.getStringExtra("collageType"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsContentUriAndInviteAsksForResult() throws Exception {
        File file = jpeg("StylishNameArtStudio", "MyStylishNameArt3.jpg", 1000000000L);
        Dialog dialog = tap(open(), 0);

        dialog.findViewById(R.id.buttonInviteFromSave).performClick();
        // Invite starts an activity for a result with request code 5467.
        assertEquals(5467, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        dialog.findViewById(R.id.imageButtonShareCollage).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream must be a content URI under the app's
        // FileProvider authority that ends in the file's name.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName() + ".com.renlazo.stylishnamedesign.provider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
    }

    @Test
    public void createOpensEditorAndShowsFilledInterstitial() {
        StandIn.fill = true;
        int shown = StandIn.shown;
        // With no pictures the empty view shows; its second child is clicked next as the create
        // button.
        open();
        ((ViewGroup) activity.findViewById(R.id.emptyCollectionView)).getChildAt(1).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateTextActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("mannualCollage", create.getStringExtra("collageType"));
        assertTrue(activity.isFinishing());
        // Compared with the count taken before, because this class never resets StandIn.shown.
        assertEquals(shown + 1, StandIn.shown);
    }
}
