/*
 * Plain Gson data for one item, read and written by field name. flip starts at 1 and alpha at 255,
 * full opacity.
 */
package com.renlazo.stylishnamedesign.store_data;

/**
 * One sticker or text of an art. A text keeps its style, with fillColor holding its font index and
 * strokeColor its colour index in the text editor; a sticker keeps its drawable by name.
 */
public class StickersAndTextClass {
    public boolean isText;
    /**
     * DataUtil.updateDimensions scales x, y, width and height, but not rotation.
     */
    public float x, y, width, height, rotation;
    public int flip = 1;
    public String drawable;
    public String text;
    public String typefacePath;
    public int textColor;
    public int alpha = 255;
    public int shadowColor;
    public float shadowRadius;
    public float textSize;
    public int fillColor;
    public int strokeColor;
}
