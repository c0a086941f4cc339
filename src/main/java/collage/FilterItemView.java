/*
 * Draws its image inside a fixed square with equal padding on every side, and paints a border over
 * that padding band while setFilterFocus is on, redrawing at once.
 */
package collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import utils.ImageUtils;

/** A filter thumbnail of the filter strip, framed while its filter is the chosen one. */
public class FilterItemView extends ImageView {
    private final int size;
    private final Paint borderPaint = new Paint();
    private boolean filterFocus;

    public FilterItemView(Context context) {
        super(context);
        // The cell is always 72dp square, whatever the parent's measure specs ask for, as
        // onMeasure shows.
        size = ImageUtils.dpToPxInt(context, 72);
        int padding = ImageUtils.dpToPxInt(context, 4);
        setPadding(padding, padding, padding, padding);
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is as wide as the padding, so the border covers exactly the band between the
        // edge and the image.
        borderPaint.setStrokeWidth(padding);
        borderPaint.setColor(0xFFFFC107);
    }

    public void setFilterFocus(boolean filterFocus) {
        this.filterFocus = filterFocus;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (filterFocus) {
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the view instead of clipping its outer half.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}
