/*
 * Stand-in for the GPUImage renderer. TODO(issue 7): keep the image and apply the filters on the CPU.
 */
package com.renlazo.stylishnamedesign.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import java.io.File;

import effects.ImageFilter;
import rotation.ImageRotation;

public class GPUImage {
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    private Bitmap bitmap;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
    }

    public Bitmap getCurrentBitmap() {
        return bitmap;
    }

    public void setFilter(ImageFilter filter) {
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageUri(Uri uri) {
    }

    public void setImageFile(File file) {
    }

    public void resetImage() {
        bitmap = null;
    }

    public void setRotation(ImageRotation rotation) {
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public Bitmap getBitmapWithFilterApplied() {
        return bitmap;
    }
}
