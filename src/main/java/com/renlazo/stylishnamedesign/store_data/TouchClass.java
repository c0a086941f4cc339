package com.renlazo.stylishnamedesign.store_data;

/** One paint stroke: its tool, colour, size and the points it passed through (x, y pairs). */
public class TouchClass {
    public int mode;
    public int color;
    public float size;
    public float smooth;
    public int style;
    public float[] points = new float[0];
}
