/*
 * Measures the top and bottom children at the heights they ask for and gives the middle one the
 * full width and exactly the height left over. It then lays the three out edge to edge. It works
 * on children 0, 1 and 2 only; any others are neither measured nor placed.
 */
package com.renlazo.stylishnamedesign.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stacks three children: the first at the top and the third at the bottom at their own heights,
 * the second filling the height between them.
 */
public class ThreeLayoutViewGroup extends ViewGroup {

    public ThreeLayoutViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View top = getChildAt(0), middle = getChildAt(1), bottom = getChildAt(2);
        measureChild(top, widthMeasureSpec, heightMeasureSpec);
        measureChild(bottom, widthMeasureSpec, heightMeasureSpec);
        // Clamped at zero, so a top and bottom taller than the group leave the middle no height.
        // Example: a 1000 px group with a 120 px top and a 200 px bottom gives the middle 680 px.
        int rest = Math.max(0, height - top.getMeasuredHeight() - bottom.getMeasuredHeight());
        middle.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rest, MeasureSpec.EXACTLY));
        // Takes the sizes of both specs whatever their mode, so the group fills what its parent
        // offers.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View top = getChildAt(0), middle = getChildAt(1), bottom = getChildAt(2);
        int y = top.getMeasuredHeight();
        top.layout(0, 0, r - l, y);
        middle.layout(0, y, r - l, y + middle.getMeasuredHeight());
        // The bottom is pinned to the group's lower edge. The middle ends where the bottom starts
        // only when the clamp above was not needed.
        bottom.layout(0, b - t - bottom.getMeasuredHeight(), r - l, b - t);
    }
}
