/*
 * Keeps a position from 0 to 100 and maps it to a thumb centre between r and width - r, where r is
 * a third of the height, so the thumb never leaves the view. Every touch event (down, move or up)
 * moves the thumb to the finger and reports the clamped position.
 */
package com.renlazo.stylishnamedesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import listeners.OnPositionChangeListener;

/** A horizontal slider from 0 to 100 that reports each position its thumb is dragged to. */
public class NameArtPopUpSliderView extends View {
    private float position;
    private OnPositionChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NameArtPopUpSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumb(float position) {
        // Clamping here covers both touches past the ends and values set from code.
        this.position = Math.max(0, Math.min(100, position));
        invalidate();
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return getHeight() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        // The inverse of the drawing formula. Example: width 300 and height 60 give r = 20, and a
        // touch at x = 150 gives 130 / 260 × 100 = 50.
        setThumb((event.getX() - r) / (getWidth() - 2 * r) * 100);
        if (listener != null) {
            // Reports the clamped field, not the raw value, so listeners only see values from 0 to
            // 100.
            listener.onPositionChange(position);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), cy = getHeight() / 2f;
        float x = r + (getWidth() - 2 * r) * position / 100;
        // The track's stroke is a third of the thumb radius. The grey full track is drawn first,
        // and the filled part is drawn over it up to the thumb.
        paint.setStrokeWidth(r / 3);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(r, cy, getWidth() - r, cy, paint);
        paint.setColor(0xFF6A1B9A);
        canvas.drawLine(r, cy, x, cy, paint);
        canvas.drawCircle(x, cy, r, paint);
    }
}
