/*
 * Draws a horizontal row of dots, one per page, with the current page's dot filled. The page count
 * is fixed when the view is constructed, either 8 or the size of ColorPalette.colors. onMeasure
 * sizes the view to fit the row exactly, onDraw lays the dots out left to right, and
 * setCurrentPage redraws the row.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.renlazo.stylishnamedesign.R;

import utils.ColorPalette;
import utils.ImageUtils;

public class PageIndicator extends View {

    private Bitmap filledDot;
    private Bitmap emptyDot;
    private Rect dotRect = null;
    private int currentPage = 0;
    private int dotRadius = 0;
    private int dotSpacing = 0;
    private int pageCount = 0;
    boolean useFixedCount;

    public PageIndicator(Context context, boolean useFixedCount) {
        super(context);
        this.useFixedCount = useFixedCount;
        initDots();
    }

    private void initDots() {
        pageCount = useFixedCount ? 8 : ColorPalette.colors.length;

        filledDot = BitmapFactory.decodeResource(getResources(), R.drawable.dot_main_fill);
        emptyDot = BitmapFactory.decodeResource(getResources(), R.drawable.dot_main_empty);

        dotRect = new Rect();
        dotRadius = ImageUtils.dpToPxInt(getContext(), 3.5f);
        dotSpacing = ImageUtils.dpToPxInt(getContext(), 3.5f);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            canvas.drawColor(0xFF0000);
            return;
        }

        int currentLeft = dotRadius;

        for (int i = 0; i < pageCount; i++) {
            // Each bitmap is stretched into a box two radii wide and the full view height, and the
            // centre advances by one diameter plus the spacing.
            dotRect.set(currentLeft - dotRadius, 0, currentLeft + dotRadius, getHeight());
            canvas.drawBitmap((i == currentPage) ? filledDot : emptyDot, null, dotRect, null);
            currentLeft += (dotRadius * 2 + dotSpacing);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the sum of all diameters plus the gaps between them. With a radius and spacing
        // of 7 px and 8 pages, that is 8 * 14 + 7 * 7 = 161 wide and 14 tall.
        setMeasuredDimension((dotRadius * pageCount * 2) + (dotSpacing * (pageCount - 1)), dotRadius * 2);
    }

    public void setCurrentPage(int page) {
        // No range check is applied; a page outside 0 to pageCount - 1 matches no dot, so every
        // dot draws empty.
        currentPage = page;
        invalidate();

    }
}
