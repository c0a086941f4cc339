/*
 * Holds the shared pose of a movable item (position, size, rotation and the corner points of its
 * box) and leaves drawing and hit testing to subclasses. The area test, the handle getters and the
 * centre getters read only the corner fields, which are never written here. The touch methods read
 * and write posX/posY, width, height and rotation. handleTouch keeps pinch state between events,
 * so it must see every event of a gesture, in order.
 */
package com.renlazo.stylishnamedesign;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Base of the items placed on a canvas or in a collage frame: a box at posX/posY with a size,
 * scale and rotation, and the four screen corners of its last drawn pose. Handles sit at the
 * corners: delete at the top left, rotate at the top right, resize at the bottom right.
 */
public abstract class CollageItem {
    protected float posX, posY;
    /** Degrees, clockwise. */
    protected float rotation;
    protected float width, height;
    protected float scaleX = 1, scaleY = 1;
    protected float initialScaleX = 1, initialScaleY = 1;
    protected float pivotX, pivotY;
    protected boolean pivotActive;
    protected boolean centerAnchored;
    protected boolean showControls;
    protected float halfWidth, halfHeight;
    protected float topLeftX, topLeftY, topRightX, topRightY;
    protected float bottomRightX, bottomRightY, bottomLeftX, bottomLeftY;
    /** A locked item is not moved by touch. */
    public boolean locked;

    public CollageItem(Context context) {
    }

    public abstract void drawSticker(Canvas canvas, Context context);

    public abstract boolean isPointInside(float x, float y);

    /**
     * The sum of the areas of the four triangles the point makes with the sides of the drawn box.
     * It equals width * height when the point is inside the box and grows outside it.
     */
    double distanceFromCenter(float x, float y) {
        // Each term is half the cross product of two edge vectors from the point. For a convex box
        // the four triangles tile it exactly when the point is inside. Example: a 10×10 box from
        // (0, 0) with the point at (15, 5) gives 25 + 25 + 25 + 75 = 150, more than the 100 it
        // gives inside.
        return triangleArea(x, y, topLeftX, topLeftY, topRightX, topRightY)
                + triangleArea(x, y, topRightX, topRightY, bottomRightX, bottomRightY)
                + triangleArea(x, y, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY)
                + triangleArea(x, y, bottomLeftX, bottomLeftY, topLeftX, topLeftY);
    }

    private static double triangleArea(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Half the absolute cross product of (p2 - p1) and (p3 - p1); the abs drops the winding,
        // so corner order does not matter.
        return Math.abs((x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1)) / 2.0;
    }

    /** Scales the item relative to its initial scale. */
    void scale(float f) {
    }

    protected void onMove(float x, float y) {
    }

    protected void onActionUp() {
    }

    /** Finger distance and angle (degrees) at the last event of a two-finger pinch; 0: no pinch. */
    private float pinchDistance, pinchAngle;
    /** Pointer 0 at the last down or move, where the views take their drag steps from. */
    private float lastTouchX, lastTouchY;

    /**
     * The item's own handling of a touch, before its view's handling: two fingers pinch the item
     * (scale and turn). Single-finger moves are the view's. On every move the views also move the
     * item by pointer 0's step, so the pinch scales and turns about pointer 0's last place: with
     * that step, the points of the item under both fingers follow the fingers. The item stays in
     * the views' terms: no pivot, posX/posY the unturned top-left and the centre at posX + width /
     * 2, posY + height / 2 (a centre-anchored item).
     */
    public void handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        // With one finger, or when a finger is lifting, the baseline is cleared. The next
        // two-finger move then only records a fresh distance and angle, instead of jumping from a
        // stale one.
        if (event.getPointerCount() > 1 && action != MotionEvent.ACTION_POINTER_UP) {
            // The vector from pointer index 0 to pointer index 1; its length and direction are
            // compared with the previous event's.
            float dx = event.getX(1) - event.getX(0);
            float dy = event.getY(1) - event.getY(0);
            float distance = (float) Math.hypot(dx, dy);
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            // Needs a baseline from the previous event and a non-zero current distance, so the
            // factor below is finite and not zero. A locked item still updates the baseline but is
            // not changed.
            if (action == MotionEvent.ACTION_MOVE && pinchDistance > 0 && distance > 0 && isTransformable()) {
                float factor = distance / pinchDistance;
                double turn = Math.toRadians(angle - pinchAngle);
                // The centre is taken relative to pointer 0's last place, turned by the finger
                // turn and scaled by factor. Example: centre (100, 0) from the anchor, factor 2
                // and a 90° turn give (0, 200).
                float cx = posX + width / 2 - lastTouchX;
                float cy = posY + height / 2 - lastTouchY;
                float centerX = lastTouchX + factor * (float) (cx * Math.cos(turn) - cy * Math.sin(turn));
                float centerY = lastTouchY + factor * (float) (cx * Math.sin(turn) + cy * Math.cos(turn));
                // posX/posY must be set after the size changes, since they use the new width and
                // height to put the centre at centerX/centerY.
                setWidth(width * factor);
                setHeight(height * factor);
                // A step across atan2's ±180° seam gives a difference near ±360, which leaves this
                // pose and the cos/sin above effectively unchanged.
                rotation += angle - pinchAngle;
                posX = centerX - width / 2;
                posY = centerY - height / 2;
            }
            // Stored on every multi-finger event, even when nothing was applied, so the next move
            // measures only its own step.
            pinchDistance = distance;
            pinchAngle = angle;
        } else {
            pinchDistance = 0;
        }
        // Recorded after the pinch, so the pinch above anchored on the previous place of pointer
        // 0; getX() without an index reads pointer index 0.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        }
    }

    /**
     * Only the lock flag decides; handleTouch checks this before applying a pinch.
     */
    public boolean isTransformable() {
        return !locked;
    }

    public float getX() {
        return posX;
    }

    public void setX(float x) {
        posX = x;
    }

    public float getY() {
        return posY;
    }

    public void setY(float y) {
        posY = y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getWidth() {
        return width;
    }

    public float getWidth2() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
    }

    /**
     * The handles are the corner fields, not posX/posY, so they follow the box's rotation.
     */
    public float getDeleteHandleX() {
        return topLeftX;
    }

    public float getDeleteHandleY() {
        return topLeftY;
    }

    public float getRotateHandleX() {
        return topRightX;
    }

    public float getRotateHandleY() {
        return topRightY;
    }

    public float getResizeHandleX() {
        return bottomRightX;
    }

    public float getResizeHandleY() {
        return bottomRightY;
    }

    /** The centre of the drawn box. */
    public float getCenterX() {
        // The midpoint of one diagonal, which is right at any rotation. It comes from the corner
        // fields, not from posX/posY and width/height.
        return (topLeftX + bottomRightX) / 2;
    }

    public float getCenterY() {
        return (topLeftY + bottomRightY) / 2;
    }
}
