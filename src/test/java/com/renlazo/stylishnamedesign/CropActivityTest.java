/*
 * Checks CropActivity's rotation, touch handling and cropping on real pixels, using Robolectric's
 * native graphics so bitmaps hold actual colours. Each test writes a two-colour PNG to the cache
 * directory and opens the activity with that path in the image extra. It then works the buttons or
 * the crop view and, after Done, reads the result from the static CropActivity.croppedImage.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** Opens CropActivity on a picture with a red top half and a blue bottom half. */
    private CropActivity open(int width, int height) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(picture);
        // Clipping to the top half before drawColor paints only those rows red; for 400 by 200,
        // rows 0 to 99 turn red and rows 100 to 199 stay blue.
        canvas.clipRect(0, 0, width, height / 2);
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("image", file.getAbsolutePath())).setup().get();
        // Lets posted loading and layout work finish before the test presses anything.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void rotatedRightCropHasTheTopOnTheRight() throws Exception {
        CropActivity activity = open(400, 200);
        // After a right turn, the picture's red top must face right and its blue bottom face left,
        // as the colour checks below assert.
        activity.findViewById(R.id.cropRotateRight).performClick();
        // A drag that starts below the crop box leaves the box where it is.
        View cropView = ((ViewGroup) activity.findViewById(R.id.cropViewContainer)).getChildAt(0);
        // The down point is the view's centre moved 65 px down, and the drag ends 40 px to its
        // left.
        float x = cropView.getWidth() / 2f, y = cropView.getHeight() / 2f + 65;
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - 40, y, 0));
        activity.findViewById(R.id.cropDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap crop = CropActivity.croppedImage;
        // Sampling the middle row at a quarter and at three quarters of the width checks both
        // halves of the rotated crop.
        assertEquals(Color.BLUE, crop.getPixel(crop.getWidth() / 4, crop.getHeight() / 2));
        assertEquals(Color.RED, crop.getPixel(crop.getWidth() * 3 / 4, crop.getHeight() / 2));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void wideImageOnADenseScreenCrops() throws Exception {
        // A 4:1 picture on an xhdpi screen, cropped with the default box: red in the top row and
        // blue in the bottom row show the crop reaches into both halves.
        open(600, 150).findViewById(R.id.cropDone).performClick();
        Bitmap crop = CropActivity.croppedImage;
        assertEquals(Color.RED, crop.getPixel(crop.getWidth() / 2, 0));
        assertEquals(Color.BLUE, crop.getPixel(crop.getWidth() / 2, crop.getHeight() - 1));
    }
}
