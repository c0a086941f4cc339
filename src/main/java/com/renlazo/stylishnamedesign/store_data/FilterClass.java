/*
 * Plain Gson data; a key missing from the JSON keeps its initial value here.
 */
package com.renlazo.stylishnamedesign.store_data;

/** The filter and vignette of an art; the defaults mean none. */
public class FilterClass {
    public int id = 1;
    public float vignetteStart = 1;
    public float vignetteEnd = 1;
}
