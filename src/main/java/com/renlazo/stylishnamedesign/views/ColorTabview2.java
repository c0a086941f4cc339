/*
 * Draws ColorPalette.colors as a grid of seven columns, filled row by row from the left. On
 * ACTION_UP it maps the position back through the same cell arithmetic and reports that colour to
 * the listener. Every touch event is consumed, so the view receives the whole gesture.
 */
package com.renlazo.stylishnamedesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import listeners.OnView2ClickListener;
import utils.ColorPalette;

/** A grid of the palette's colours; a tap reports the colour under the finger. */
public class ColorTabview2 extends View {
    private static final int COLUMNS = 7;
    private OnView2ClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorTabview2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnView2ClickListener(OnView2ClickListener listener) {
        this.listener = listener;
    }

    private int rows() {
        // Ceiling division: 30 colours give (30 + 6) / 7 = 5 rows, the last holding two.
        return (ColorPalette.colors.length + COLUMNS - 1) / COLUMNS;
    }

    /** The palette index of the cell at (x, y), or -1. */
    private int indexAt(float x, float y) {
        // Example: on a 700×500 view with 5 rows, (250, 150) gives column 2, row 1, index 9.
        int column = (int) (x * COLUMNS / getWidth());
        int row = (int) (y * rows() / getHeight());
        int index = row * COLUMNS + column;
        // Negative x and y are checked apart, because the int cast truncates toward zero and -0.5
        // would land in cell 0. The index check drops the empty cells of the last row.
        return x < 0 || y < 0 || column >= COLUMNS || index >= ColorPalette.colors.length ? -1 : index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift selects, so the colour is the one under the finger where it leaves the
        // screen, wherever it went down.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = indexAt(event.getX(), event.getY());
            if (index >= 0 && listener != null) {
                listener.onColorSelected(ColorPalette.colors[index]);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) COLUMNS, h = getHeight() / (float) rows();
        for (int i = 0; i < ColorPalette.colors.length; i++) {
            paint.setColor(ColorPalette.colors[i]);
            float left = (i % COLUMNS) * w, top = (i / COLUMNS) * h;
            // A 2 px inset on each side leaves a 4 px gap between neighbouring cells.
            canvas.drawRect(left + 2, top + 2, left + w - 2, top + h - 2, paint);
        }
    }
}
