/*
 * Gson writes and reads these fields by name, so renaming them breaks saved files.
 */
package com.renlazo.stylishnamedesign.store_data;

/** The size of the editing area the art was saved from. */
public class ArtInfo {
    public int width;
    public int height;
}
