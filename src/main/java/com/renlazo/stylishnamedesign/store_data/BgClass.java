/*
 * Plain data that Gson reads and writes by field name; each type reads only some of the fields.
 */
package com.renlazo.stylishnamedesign.store_data;

/**
 * The background of an art. type 0: none; 1: the colour; 2: the bundled background with the
 * stable id (see DataUtil.getBGResIDForId); 3: the photo in the file at path.
 */
public class BgClass {
    public int type;
    public int id;
    public int color;
    public String path;
}
