/*
 * Robolectric tests of the manual collage editor's sticker layer and background layer. setUp
 * builds CreateTextActivity and keeps its controller so that one test can recreate it. tap, drag
 * and pick send raw touch events or click a row of the sticker dialog, and RewardTest reuses tap.
 * layer(i) is child i of editingLayout: 0 is the background canvas, 1 the collage view whose
 * colour is read, and 3 the top sticker canvas. FakeMedia answers the gallery lookup that turns a
 * picked content URI into a file path.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import com.renlazo.stylishnamedesign.store_data.StickersAndTextClass;

import collage.StickerCanvas;
import utils.ColorPalette;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerBackgroundTest {
    private ActivityController<CreateTextActivity> controller;
    private CreateTextActivity activity;

    @Before
    public void setUp() throws Exception {
        AppProcess.createProviders();
        controller = Robolectric.buildActivity(CreateTextActivity.class,
                new Intent().putExtra("collageType", "mannualCollage")).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    static void tap(View v) {
        // A down and an up at the same point with no move in between, so the view treats it as a
        // tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Draws the view first: its items' corners are those of their last drawing. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // A single MOVE takes the whole offset at once, so the handler sees the full delta in one
        // step.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Taps row i of the open sticker dialog. */
    static void pick(int i) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.stickersDialogListView);
        // The row is built from the adapter and clicked directly; its click listener is attached
        // when the row is built.
        list.getAdapter().getView(i, null, list).performClick();
    }

    private View layer(int i) {
        return ((ViewGroup) activity.findViewById(R.id.editingLayout)).getChildAt(i);
    }

    @Test
    public void stickerIsAddedMovedResizedRotatedFlippedAndDeleted() {
        tap(activity.findViewById(R.id.naBtnHeart));
        pick(1);
        StickerCanvas canvas = (StickerCanvas) layer(3);
        StickersAndTextClass s = canvas.getStickersAndTextClassArray()[0];
        assertEquals("heart2", s.drawable);
        // The new heart2 is centred across the canvas, within 1 px.
        assertEquals(canvas.getWidth() / 2f, s.x + s.width / 2, 1);

        // Dragging the bottom-right corner out by (15, 15) adds 30 to the width, so the resize
        // grows both sides about the centre.
        drag(canvas, s.x + s.width, s.y + s.height, s.x + s.width + 15, s.y + s.height + 15);
        StickersAndTextClass r = canvas.getStickersAndTextClassArray()[0];
        assertEquals(s.width + 30, r.width, 0.5);
        float cx = r.x + r.width / 2, cy = r.y + r.height / 2;
        // A drag starting at the centre moves the sticker by the drag offset, here 20 across.
        drag(canvas, cx, cy, cx + 20, cy + 10);
        assertEquals(r.x + 20, canvas.getStickersAndTextClassArray()[0].x, 0.5);

        cx += 20;
        cy += 10;
        // For a square sticker the corner lies width / √2 from the centre; a width of 100 gives
        // about 70.7.
        float radius = (float) (r.width / Math.sqrt(2));
        // Moves the top-right corner, at −45° from the centre, to the same distance straight right
        // of it, which is a 45° turn.
        drag(canvas, cx + r.width / 2, cy - r.height / 2, cx + radius, cy);
        tap(activity.findViewById(R.id.naBtnFlip));
        StickersAndTextClass turned = canvas.getStickersAndTextClassArray()[0];
        assertEquals(45, turned.rotation, 0.5);
        assertEquals(-1, turned.flip);

        // The delete handle, the top-left corner, now sits straight above the centre.
        drag(canvas, cx, cy - radius, cx, cy - radius);
        // The press and release on the delete handle, with no movement, removed the only sticker.
        assertEquals(0, canvas.getStickersAndTextClassArray().length);
    }

    private int collageColor() {
        // The collage layer's background is expected to be a ColorDrawable; any other background
        // makes this cast fail.
        return ((ColorDrawable) layer(1).getBackground()).getColor();
    }

    /** The pixel of the top layer where the normal logo is drawn and the small one is not. */
    private int logoPixel() {
        StickerCanvas canvas = (StickerCanvas) layer(3);
        canvas.setPrintLogo(true);
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        // Turns on logo printing and draws the top layer; the point 130 px from the right and 20
        // px from the bottom falls inside the normal logo but outside the small one.
        return bitmap.getPixel(canvas.getWidth() - 130, canvas.getHeight() - 20);
    }

    @Test
    public void colourAndBundledBackgrounds() {
        StickerCanvas background = (StickerCanvas) layer(0);
        tap(activity.findViewById(R.id.naBtnTextureBg));
        pick(8);
        // Row 8 sets a bundled background, type 2, clears the collage colour and leaves the logo
        // pixel empty.
        assertEquals(2, background.getBgClass().type);
        assertEquals(Color.TRANSPARENT, collageColor());
        assertEquals(Color.TRANSPARENT, logoPixel());

        tap(activity.findViewById(R.id.naBtnTextureBg));
        pick(3);
        View colors = ShadowDialog.getLatestDialog().findViewById(R.id.colorView);
        // The dialog's colour view is laid out by hand at 700 x 300, so that an UP event at x 450
        // lands on palette entry 4; the view acts on the UP alone.
        colors.layout(0, 0, 700, 300);
        colors.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 450, 10, 0));
        assertEquals(1, background.getBgClass().type);
        assertEquals(ColorPalette.colors[4], background.getBgClass().color);
        assertNotEquals(Color.TRANSPARENT, logoPixel());
    }

    /** Feeds the editor the result of the activity it started last. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the last activity started for a result and calls onActivityResult directly with
        // its request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(started.requestCode, resultCode, data);
        return started.intent;
    }

    @Test
    public void cameraPhotoThroughCropThenCancelledGalleryPick() throws Exception {
        tap(activity.findViewById(R.id.naBtnTextureBg));
        pick(1);
        // Peeking leaves the camera intent queued; row 1 of the background dialog starts it.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).peekNextStartedActivity().getAction());
        // The camera app may make Android recreate the editor before the picture comes back.
        controller.recreate();
        // recreate() makes a new activity instance, so the reference is refreshed before the
        // result is delivered.
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        // The camera result arrives at the recreated editor with request code 1 and no data, so
        // the editor must find the photo without the intent.
        activity.onActivityResult(1, Activity.RESULT_OK, null);

        Intent cropIntent = shadowOf(activity).getNextStartedActivity();
        // The crop intent's "image" extra is a file path; the test writes a 400 x 300 solid blue
        // PNG there.
        try (OutputStream out = new FileOutputStream(cropIntent.getStringExtra("image"))) {
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.cropDone).performClick();
        StickerCanvas background = (StickerCanvas) layer(0);
        // The crop's result code is passed back under request code 100; the background becomes
        // type 3, and its centre pixel shows the blue photo.
        activity.onActivityResult(100, shadowOf(crop).getResultCode(), null);
        assertEquals(3, background.getBgClass().type);
        Bitmap drawn = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(drawn));
        assertEquals(Color.BLUE, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));

        tap(activity.findViewById(R.id.naBtnTextureBg));
        pick(2);
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled gallery pick changes nothing: the collage colour stays transparent, and the
        // photo background stays type 3.
        assertEquals(Color.TRANSPARENT, collageColor());
        assertEquals(3, background.getBgClass().type);
    }

    /**
     * A provider whose query returns a one-row cursor whose DATA column holds the static path,
     * whatever the URI or projection; its other operations do nothing. The path is static because
     * Robolectric creates the provider instance itself.
     */
    public static class FakeMedia extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPickGoesToCropWithItsFile() throws Exception {
        FakeMedia.path = new File(activity.getCacheDir(), "picked.png").getAbsolutePath();
        Robolectric.buildContentProvider(FakeMedia.class).create("fake.media");
        tap(activity.findViewById(R.id.naBtnTextureBg));
        pick(2);
        answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://fake.media/images/7")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The editor turned the picked URI into a path through the DATA column and passed that
        // path on to the crop; the file itself is never written.
        assertEquals(FakeMedia.path, crop.getStringExtra("image"));
    }
}
