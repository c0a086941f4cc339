/*
 * Draws a bitmap sticker on a canvas with its scale, rotation and horizontal flip, and keeps the
 * four on-screen corners of its box in corner fields it inherits. The constructor fits the bitmap
 * into a box and derives scaleX/scaleY and their initial values. drawSticker builds one matrix
 * with the flip for the bitmap and one without it to map the corners, then draws the border and
 * four control icons when controls are shown and the sticker is centre-anchored. For stickers not
 * anchored at the centre, onMove moves the transform onto a touch pivot and onActionUp folds it
 * back into posX/posY.
 */
package com.renlazo.stylishnamedesign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import utils.BitmapUtils;
import utils.ImageUtils;

public class BitmapSticker extends CollageItem {
    private float halfIconSize;
    private Matrix tempMatrix = new Matrix();
    /**
     * Receives the transformed corners in the same order as sourcePoints: top-left, top-right,
     * bottom-right, bottom-left, as x,y pairs.
     */
    private float[] mappedPoints = new float[8];
    // Corners of the unscaled bitmap
    private float[] sourcePoints;
    private Paint borderPaint = new Paint();
    private int scaleIconRes = R.drawable.scale_text;
    private int deleteIconRes = R.drawable.delete_text;
    private int rotateIconRes = R.drawable.rotate_text;
    private int flipIconRes = R.drawable.flip_text;
    /**
     * Used as the x scale factor when drawing: 1 draws as is, -1 mirrors about the bitmap's
     * centre.
     */
    private int flip = 1;
    private Paint bitmapPaint = new Paint();
    private Bitmap bitmap;
    private boolean selected;
    private int layerIndex;
    private String tag;

    public BitmapSticker(Context context, float left, float top, Bitmap bitmap, boolean centerAnchored) {
        this(context, left, top, bitmap, centerAnchored, 0);
    }

    public BitmapSticker(Context context, float left, float top, Bitmap bitmap, boolean centerAnchored, int layerIndex) {
        this(context,
                left,
                top,
                bitmap,
                ImageUtils.dpToPx(70, context),
                ImageUtils.dpToPx(70, context),
                centerAnchored, layerIndex, true);
    }

    public BitmapSticker(Context context, float left, float top, Bitmap bitmap, float boxWidth, float boxHeight, boolean centerAnchored, int layerIndex, boolean isRotatable) {
        super(context);
        float ratio = 0.2f;
        this.layerIndex = layerIndex;
        this.centerAnchored = centerAnchored;
        width = boxWidth;
        height = boxHeight;

        if (isRotatable) {
            // Integer division: a 300x100 bitmap gives max(3, 0) = 3 and takes the wide branch,
            // while 250x100 gives max(2, 0) = 2 and does not.
            int aspectRatio = Math.max(Math.abs(bitmap.getWidth() / bitmap.getHeight()), Math.abs(bitmap.getHeight() / bitmap.getWidth()));
            if (aspectRatio > 2) {
                // Long bitmaps get a box three times as wide, then the shorter side is cut to keep
                // the bitmap's proportions: with a 70 px box and a 600x200 bitmap, width becomes
                // 210 and height 200 * 210 / 600 = 70.
                width *= 3;
                height = width;

                if (bitmap.getWidth() > bitmap.getHeight()) {
                    float wdf = bitmap.getHeight() * width;
                    height = wdf / bitmap.getWidth();
                } else {
                    float wdf = bitmap.getWidth() * height;
                    width = wdf / bitmap.getHeight();
                }
                boxWidth = width;
                ratio = 0.2f;
            } else {
                // Keeps the box height and sets the width from the bitmap's proportions: a 200x100
                // bitmap in a 70 px box gets a width of 140, and with ratio 0.4 a half width of
                // 56.
                boxWidth = bitmap.getWidth() * height / bitmap.getHeight();
                width = boxWidth;
                ratio = 0.4f;
            }

        }

        setHalfWidth(boxWidth * ratio);
        setHalfHeight(height * ratio);
        // Half the control icon's width sets how far isPointInside widens and narrows its touch
        // band.
        halfIconSize = BitmapUtils.loadBitmap(context, scaleIconRes).getWidth() / 2;

        posX = left;
        posY = top;

        this.bitmap = bitmap;
        scaleY = height / bitmap.getHeight();
        scaleX = width / bitmap.getWidth();
        // The initial scales are the base that scale(f) multiplies.
        initialScaleY = scaleY;
        initialScaleX = scaleX;

        borderPaint.setStrokeWidth(ImageUtils.dpToPxInt(context, 1));
        borderPaint.setColor(0xffaf21ef);
        // Must run after bitmap is set, since sourcePoints is built from its size.
        resetCorners();
    }

    public void drawSticker(Canvas canvas, Context context) {
        if (bitmap == null) {
            return;
        }

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);

        Matrix bitmapMatrix = new Matrix();
        // With a pivot the sticker is translated first; centre-anchored stickers then scale from
        // posX/posY and rotate about the box centre, others scale and rotate about pivotX/pivotY
        // set in onMove.
        if (pivotActive) {
            bitmapMatrix.preTranslate(posX, posY);
            if (centerAnchored) {
                bitmapMatrix.postScale(flip, 1, posX + bitmap.getWidth() / 2, posY + bitmap.getHeight() / 2);
                bitmapMatrix.postScale(scaleX, scaleY, posX, posY);

                bitmapMatrix.postRotate(rotation, posX + width / 2f, posY + height / 2f);
            } else {
                bitmapMatrix.postScale(flip, 1, posX + bitmap.getWidth() / 2, posY + bitmap.getHeight() / 2);
                bitmapMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
                bitmapMatrix.postRotate(rotation, pivotX, pivotY);
            }
        } else {
            // Without a pivot, scaling and rotation happen around the origin and the result is
            // moved to posX/posY last; centre-anchored stickers turn about the scaled box centre,
            // others about their top-left corner.
            if (centerAnchored) {
                Log.d("Name Art", "isToDrawBaoundry   : " + scaleX +"  " + scaleY);
                bitmapMatrix.preScale(flip, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                bitmapMatrix.postScale(scaleX, scaleY);
                bitmapMatrix.postRotate(rotation, width / 2f, height / 2f);
            } else {
                bitmapMatrix.preScale(flip, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                bitmapMatrix.postScale(scaleX, scaleY);
                bitmapMatrix.postRotate(rotation);
                Log.d("Name Art", "draw: " + scaleX +"  " + scaleY);
            }
            bitmapMatrix.postTranslate(posX, posY);
        }

        canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);

        // Same transform without the flip, used to place the border and icons
        Matrix frameMatrix = new Matrix();

        if (pivotActive) {
            frameMatrix.preTranslate(posX, posY);

            if (centerAnchored) {
                frameMatrix.preScale(scaleX, scaleY);
                frameMatrix.postRotate(rotation, posX + width / 2f, posY + height / 2f);
            } else {
                frameMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
                frameMatrix.postRotate(rotation, pivotX, pivotY);

            }

        } else {
            if (centerAnchored) {
                frameMatrix.preScale(scaleX, scaleY);
                frameMatrix.postRotate(rotation, width / 2f, height / 2f);
            } else {
                frameMatrix.preScale(scaleX, scaleY);
                frameMatrix.postRotate(rotation);
            }
            frameMatrix.postTranslate(posX, posY);

        }
        // Maps the unscaled bitmap corners through the flip-free transform, so the stored corners
        // follow the box on screen whatever the flip.
        frameMatrix.mapPoints(mappedPoints, sourcePoints);

        topLeftX = mappedPoints[0];
        topLeftY = mappedPoints[1];
        topRightX = mappedPoints[2];
        topRightY = mappedPoints[3];
        bottomRightX = mappedPoints[4];
        bottomRightY = mappedPoints[5];
        bottomLeftX = mappedPoints[6];
        bottomLeftY = mappedPoints[7];

        borderPaint.setStyle(Paint.Style.STROKE);

        // The border and icons are drawn only for centre-anchored stickers.
        if (showControls) {
            frameMatrix.reset();

            if (centerAnchored) {
                Path path = new Path();
                path.moveTo(topLeftX, topLeftY);
                path.lineTo(topRightX, topRightY);
                path.lineTo(bottomRightX, bottomRightY);
                path.lineTo(bottomLeftX, bottomLeftY);
                path.lineTo(topLeftX, topLeftY);
                canvas.drawPath(path, borderPaint);

                Bitmap bitmapScale = BitmapUtils.loadBitmap(context, scaleIconRes);
                Bitmap bitmapRotate = BitmapUtils.loadBitmap(context, rotateIconRes);
                Bitmap bitmapDelete = BitmapUtils.loadBitmap(context, deleteIconRes);
                Bitmap bitmapFlip = BitmapUtils.loadBitmap(context, flipIconRes);
                Matrix matrix = new Matrix();


                // Each icon is moved back by half its size so it sits over its corner, then turned
                // with the sticker about that corner: scale at bottom-right, rotate at top-right,
                // delete at top-left, flip at bottom-left.
                matrix.preTranslate(bottomRightX - (bitmapScale.getWidth() >> 1), bottomRightY - (bitmapScale.getHeight() >> 1));
                matrix.postRotate(rotation, bottomRightX, bottomRightY);
                canvas.drawBitmap(bitmapScale, matrix, null);

                matrix.reset();
                matrix.preTranslate(topRightX - (bitmapRotate.getWidth() >> 1), topRightY - (bitmapRotate.getHeight() >> 1));
                matrix.postRotate(rotation, topRightX, topRightY);
                canvas.drawBitmap(bitmapRotate, matrix, null);


                matrix.reset();
                matrix.preTranslate(topLeftX - (bitmapDelete.getWidth() >> 1), topLeftY - (bitmapDelete.getHeight() >> 1));
                matrix.postRotate(rotation, topLeftX, topLeftY);
                canvas.drawBitmap(bitmapDelete, matrix, null);

                matrix.reset();
                matrix.preTranslate(bottomLeftX - (bitmapFlip.getWidth() >> 1), bottomLeftY - (bitmapFlip.getHeight() >> 1));
                matrix.postRotate(rotation, bottomLeftX, bottomLeftY);
                canvas.drawBitmap(bitmapFlip, matrix, null);
            }
        }
    }

    public void flipHorizontal() {
        flip = -1 * flip;

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getFlip() {
        return flip;
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public boolean isPointInside(float x, float y) {
        float delta = halfIconSize;

        double dist = distanceFromCenter(x, y);
        // True only when the value from distanceFromCenter lies in a band around width * height,
        // widened and narrowed by halfIconSize on each side.
        return dist >= (width - delta) * (height - delta) && dist <= (width + delta) * (height + delta);
    }

    public void resetCorners() {
        topLeftX = posX;
        topLeftY = posY;
        topRightX = posX + width;
        topRightY = posY;
        bottomRightX = width + posX;
        bottomRightY = posY + height;
        bottomLeftX = posX;
        bottomLeftY = posY + height;

        sourcePoints = new float[]{0f, 0f, bitmap.getWidth(), 0f, bitmap.getWidth(), bitmap.getHeight(), 0f, bitmap.getHeight()};

    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    @Override
    public void scale(float f) {

        // Uses the superclass setters so initialScaleX/initialScaleY stay fixed; the overrides
        // below would reset them and make each scale compound on the last. scaleX and scaleY are
        // then re-derived from the width and height fields.
        super.setWidth(bitmap.getWidth() * initialScaleX * (f));
        super.setHeight(bitmap.getHeight() * initialScaleY * (f));
        scaleX = width / bitmap.getWidth();
        scaleY = height / bitmap.getHeight();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    protected void onActionUp() {
        if (centerAnchored) {
            return;
        }
        pivotX = 0;
        pivotY = 0;
        posX = topLeftX;
        posY = topLeftY;
    }

    @Override
    protected void onMove(float x, float y) {
        super.onMove(x, y);

        if (centerAnchored) {
            return;
        }
        // Map the top-left corner back into unrotated, unscaled space around the new pivot
        tempMatrix.reset();
        float[] point = new float[2];
        // Undoing rotation and scale about the touch point lets the pivot branch of drawSticker
        // put the corner back in place. With rotation 90, scale 2, pivot (100,100) and top-left
        // (100,140), the inverse rotation gives (140,100), halving the offset gives (120,100), and
        // translating, scaling and rotating forward returns (100,140).
        tempMatrix.preRotate(360f - rotation, x, y);
        tempMatrix.postScale(1f / scaleX, 1f / scaleY, x, y);
        tempMatrix.mapPoints(point, new float[]{topLeftX, topLeftY});
        posX = point[0];
        posY = point[1];
        pivotX = x;
        pivotY = y;
    }

    public float getHalfHeight() {
        return halfHeight;
    }

    public void setHalfHeight(float halfHeight) {
        this.halfHeight = halfHeight;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public float getHalfWidth() {
        return halfWidth;
    }

    public void setHalfWidth(float halfWidth) {
        this.halfWidth = halfWidth;
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        scaleX = this.width / bitmap.getWidth();
        // Setting the width directly also resets initialScaleX, so later scale(f) calls are
        // relative to this size.
        initialScaleX = scaleX;
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        scaleY = this.height / bitmap.getHeight();
        initialScaleY = scaleY;
    }
}
