/*
 * Gson data whose initialisers give empty arrays and a blank background and filter. An art read
 * without those keys still has every part except artInfo non-null.
 */
package com.renlazo.stylishnamedesign.store_data;

/**
 * One saved name art: the size it was made at, its background, stickers and texts, filter and
 * paint strokes. Stored as JSON by Art.
 */
public class NameArtClass {
    public ArtInfo artInfo;
    public BgClass bg = new BgClass();
    public StickersAndTextClass[] stickersAndTexts = new StickersAndTextClass[0];
    public FilterClass filter = new FilterClass();
    public TouchClass[] touchClasses = new TouchClass[0];
}
