/*
 * Decodes the chosen image to fit the screen, shows it in a CropView with rotate-left and
 * rotate-right buttons, and on Done passes the result back through static fields. The result
 * intent carries no data, so the caller reads croppedImage or cropData after RESULT_OK. Both
 * fields keep the last crop until the next Done overwrites them.
 */
package com.renlazo.stylishnamedesign;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import app.collage.CropView;
import utils.ImageUtils;

/**
 * Crops the image file named by the "image" extra. Done leaves the crop in croppedImage (and its
 * PNG bytes in cropData) with RESULT_OK; back cancels.
 */
public class CropActivity extends Activity {
    public static Bitmap croppedImage;
    public static byte[] cropData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_layout);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The screen's pixel width and height are passed as the target size for decoding.
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(getIntent().getStringExtra("image"), metrics.widthPixels, metrics.heightPixels);
        if (bitmap == null) {
            // An unreadable image is a cancelled crop.
            finish();
            return;
        }
        // The view is built in code and added to the layout's container; the listeners below
        // capture it as a final local.
        final CropView cropView = new CropView(this, bitmap);
        ((FrameLayout) findViewById(R.id.cropViewContainer)).addView(cropView);
        findViewById(R.id.cropRotateLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.rotateLeft();
            }
        });
        findViewById(R.id.cropRotateRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.rotateRight();
            }
        });
        findViewById(R.id.cropDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PNG bytes are decoded back into a bitmap, so croppedImage and cropData hold
                // the same pixels. Both are set before setResult and finish, so they are ready
                // when the caller is told.
                cropData = cropView.getCroppedPngBytes();
                croppedImage = BitmapFactory.decodeByteArray(cropData, 0, cropData.length);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
