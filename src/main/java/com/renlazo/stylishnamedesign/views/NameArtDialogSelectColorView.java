/*
 * Reads android:color once at inflation, black if absent, and draws it as a filled circle. The
 * radius is 70% of half the shorter side. -1 draws a sweep-gradient rainbow, and -2 draws a grey
 * circle with a black plus. Because -1 is also opaque white's int value, a white android:color
 * shows the rainbow.
 */
package com.renlazo.stylishnamedesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import utils.ColorPalette;

/**
 * A colour swatch of the text editor, its colour from android:color. -1 shows the rainbow, -2 the
 * custom colour picker. The selected swatch is ringed.
 */
public class NameArtDialogSelectColorView extends View {
    private int color;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NameArtDialogSelectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.color});
        color = a.getColor(0, Color.BLACK);
        a.recycle();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Example: a 100×80 view gives r = 40 × 0.7 = 28, and the selection ring is drawn at
        // radius 35 with a 5.6 px stroke.
        float r = Math.min(cx, cy) * 0.7f;
        paint.setStyle(Paint.Style.FILL);
        // The paint is reused, and a shader overrides its colour, so the shader is cleared before
        // every fill.
        paint.setShader(null);
        if (color == -1) {
            paint.setShader(new SweepGradient(cx, cy, ColorPalette.RAINBOW_COLORS, null));
        } else if (color == -2) {
            paint.setColor(Color.LTGRAY);
        } else {
            paint.setColor(color);
        }
        canvas.drawCircle(cx, cy, r, paint);
        // Cleared again so the plus and the ring below are drawn in plain colours, not in the
        // gradient.
        paint.setShader(null);
        if (color == -2) {
            paint.setColor(Color.BLACK);
            // The style is still FILL here; drawLine ignores the style and uses this stroke width.
            paint.setStrokeWidth(r / 4);
            canvas.drawLine(cx - r / 2, cy, cx + r / 2, cy, paint);
            canvas.drawLine(cx, cy - r / 2, cx, cy + r / 2, paint);
        }
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 5);
            paint.setColor(0xFF6A1B9A);
            // A radius of 1.25 r keeps the ring outside the filled circle with a gap.
            canvas.drawCircle(cx, cy, r * 1.25f, paint);
        }
    }
}
