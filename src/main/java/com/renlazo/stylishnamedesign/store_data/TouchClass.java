/*
 * Plain Gson data for one stroke. points starts empty, so DataUtil.updateDimensions can loop over
 * it even when the key is missing.
 */
package com.renlazo.stylishnamedesign.store_data;

/**
 * One paint stroke: its tool (mode: PaintView.MODE_PAINT, MODE_ERASE or MODE_MAGIC), colour, size
 * in pixels, edge softness (smooth 0..100, a share of the size), magic brush style and the points
 * it passed through (x, y pairs).
 */
public class TouchClass {
    public int mode;
    public int color;
    public float size;
    public float smooth;
    public int style;
    public float[] points = new float[0];
}
