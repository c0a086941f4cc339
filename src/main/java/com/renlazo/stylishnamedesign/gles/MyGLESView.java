/*
 * A FrameLayout that hosts a GLSurfaceView, which a GPUImage instance renders into. Setters pass
 * the image, filter, rotation and scale type on to GPUImage, and the filter and rotation setters
 * also request a redraw. onMeasure fits the view to the current bitmap's aspect within the
 * parent's bounds; with no bitmap it falls back to a set width-to-height ratio. In the layout
 * editor nothing is created, so surfaceView and gpuImage stay null there.
 */
package com.renlazo.stylishnamedesign.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import effects.ImageFilter;

import rotation.ImageRotation;

import java.io.File;

public class MyGLESView extends FrameLayout {

    /**
     * Width divided by height; 0 means no ratio is set and the parent's specs are used.
     */
    private float ratio = 0.0f;
    private GPUImage gpuImage;
    private ImageFilter filter;
    private GLSurfaceView surfaceView;

    public MyGLESView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {

        if (isInEditMode()) {
            return;
        }
        // The GL view is created before GPUImage so it can be attached to it right away.
        surfaceView = new GLRenderView(context, attrs);
        addView(surfaceView);

        gpuImage = new GPUImage(getContext());
        gpuImage.setGLSurfaceView(surfaceView);

    }

    public void requestSurfaceRender() {
        surfaceView.requestRender();
    }


    public ImageFilter getFilter() {
        return filter;
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A loaded bitmap takes precedence. Then a non-zero ratio is used, and otherwise the
        // parent's specs are passed unchanged. The layout editor has no gpuImage.
        if (!isInEditMode() && gpuImage.getCurrentBitmap() != null) {
            final int initialViewWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int initialViewHeight = MeasureSpec.getSize(heightMeasureSpec);
            final float widthCalculation = (float) initialViewWidth / (float) gpuImage.getCurrentBitmap().getWidth();
            final float heightCalculation = (float) initialViewHeight / (float) gpuImage.getCurrentBitmap().getHeight();


            // The smaller scale keeps the whole bitmap inside the bounds. For example, bounds of
            // 1080x1920 and a 500x1000 bitmap give 2.16 and 1.92, so 1.92 is used and the size
            // becomes 960x1920.
            final float minCalculation = Math.min(widthCalculation, heightCalculation);

            final float viewWidth = minCalculation * gpuImage.getCurrentBitmap().getWidth();
            final float viewHeight = minCalculation * gpuImage.getCurrentBitmap().getHeight();


            Log.d("DEBUG", "On Measure : Ratio is : " + viewWidth + "   " + viewHeight + "  Min " + minCalculation);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) viewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) viewHeight, MeasureSpec.EXACTLY));
        } else if (ratio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            final int newWidth, newHeight;
            // Fits the ratio inside the bounds. For example, width 1080, height 1920 and ratio 1.5
            // give 720 < 1920, so the size becomes 1080x720.
            if (width / ratio < height) {
                newWidth = width;
                newHeight = Math.round(width / ratio);
            } else {
                newHeight = height;
                newWidth = Math.round(height * ratio);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setFilter(final ImageFilter filter) {
        // Kept so getFilter can return the filter last set here.
        this.filter = filter;
        gpuImage.setFilter(this.filter);
        requestSurfaceRender();
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImageBitmap(bitmap);
    }

    /**
     * Sets image on the view from the Uri
     *
     * @param uri URI of new image
     */
    public void setImage(final Uri uri) {
        gpuImage.setImageUri(uri);
    }

    public void setImage(final File file) {
        gpuImage.setImageFile(file);
    }

    public void setRatio(final float ratio) {
        Log.d("DEBUG", "setRatio : " + ratio);
        this.ratio = ratio;
        // Requesting layout runs onMeasure again with the new ratio.
        surfaceView.requestLayout();
        gpuImage.resetImage();
    }

    public void setRotation(final ImageRotation rotation) {
        gpuImage.setRotation(rotation);
        requestSurfaceRender();
    }

    public void setScaleType(final GPUImage.ScaleType scaleType) {
        gpuImage.setScaleType(scaleType);
    }

    /**
     * Only defers measuring to GLSurfaceView; sizing is decided by the enclosing view.
     */
    private class GLRenderView extends GLSurfaceView {
        public GLRenderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
