/*
 * A thin progress bar that fills from empty to full over two seconds after the view is attached,
 * then fires onLoadingComplete, which subclasses override. Attaching starts the clock and posts
 * the completion; detaching removes the pending completion. onDraw keeps requesting frames until
 * the bar is full.
 */
package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import utils.ImageUtils;

/**
 * A short loading animation: a bar that fills once it is attached, then onLoadingComplete is
 * called once. Detaching it cancels the loading.
 */
public class LoadingView extends View {
    private static final long DURATION = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long start;
    /**
     * Stays true after completion, so a later reattach repaints the bar but never calls
     * onLoadingComplete a second time.
     */
    private boolean done;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (!done) {
                done = true;
                onLoadingComplete();
            }
        }
    };

    public LoadingView(Context context) {
        super(context);
        paint.setColor(0xFF6A1B9A);
    }

    /** Called once when the loading is over. */
    public void onLoadingComplete() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The time is taken again here, so each attach restarts the bar from empty.
        start = SystemClock.uptimeMillis();
        postDelayed(complete, DURATION);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(complete);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever width the parent allows and a fixed height of 8 dp.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), ImageUtils.dpToPxInt(getContext(), 8));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fraction of the two seconds that has passed, capped at 1: after 500 ms the bar
        // covers a quarter of the width.
        float progress = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION);
        canvas.drawColor(0xFFE1BEE7);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        if (progress < 1f) {
            postInvalidateOnAnimation();
        }
    }
}
