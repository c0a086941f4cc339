/*
 * Stand-in for GPUImage (the GPU image renderer's entry class). It keeps the image and applies the
 * filter on the CPU with android.graphics (see effects.ImageFilter), so getBitmapWithFilterApplied
 * gives the filtered picture. Like the real one it renders on its GLSurfaceView when asked; its
 * renderer draws the filtered picture with OpenGL ES 1.1's draw_texture.
 */
package com.renlazo.stylishnamedesign.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import effects.ImageFilter;
import rotation.ImageRotation;

public class GPUImage {
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    private final Context context;
    private GLSurfaceView glSurfaceView;
    private volatile Bitmap bitmap;
    private volatile ImageFilter filter = new ImageFilter();
    private volatile ScaleType scaleType = ScaleType.CENTER_CROP;

    public GPUImage(Context context) {
        this.context = context;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        // No client version is set, so the view keeps the default OpenGL ES 1.x context that
        // draw_texture needs, where GPUImage asks for ES 2.0 for its shaders.
        glSurfaceView = view;
        view.setRenderer(new Renderer());
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public Bitmap getCurrentBitmap() {
        return bitmap;
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        requestRender();
    }

    public void setImageUri(Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.e("GPUImage", "setImageUri", e);
        }
    }

    public void setImageFile(File file) {
        setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public void resetImage() {
        bitmap = null;
        requestRender();
    }

    /** Only NORMAL exists here, so the picture is always shown upright. */
    public void setRotation(ImageRotation rotation) {
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** The image drawn through the filter, or null with no image. */
    public Bitmap getBitmapWithFilterApplied() {
        Bitmap image = bitmap;
        return image == null ? null : filter.apply(image);
    }

    private void requestRender() {
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }

    private class Renderer implements GLSurfaceView.Renderer {
        private final int[] texture = new int[1];
        private int width, height;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            gl.glGenTextures(1, texture, 0);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
            this.width = width;
            this.height = height;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            // The filter runs on the CPU and its result is uploaded again at every frame, where
            // GPUImage uploads the image once and filters it in a shader.
            Bitmap shown = getBitmapWithFilterApplied();
            if (shown == null) {
                return;
            }
            int w = shown.getWidth(), h = shown.getHeight();
            float scale = scaleType == ScaleType.CENTER_CROP
                    ? Math.max(width / (float) w, height / (float) h)
                    : Math.min(width / (float) w, height / (float) h);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, shown, 0);
            // The crop rectangle starts at the bottom row: GL's y axis points up.
            ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, new int[]{0, h, w, -h}, 0);
            ((GL11Ext) gl).glDrawTexfOES((width - w * scale) / 2, (height - h * scale) / 2, 0, w * scale, h * scale);
        }
    }
}
