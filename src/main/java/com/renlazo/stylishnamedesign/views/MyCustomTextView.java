/*
 * Sets a typeface loaded from an asset path, taking the path from a String tag when inflated from
 * XML. A null path leaves the current typeface.
 */
package com.renlazo.stylishnamedesign.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view in a font from the assets; a font sample shows the font named by its tag. */
public class MyCustomTextView extends TextView {

    public MyCustomTextView(Context context) {
        super(context);
    }

    public MyCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getTag() instanceof String) {
            setFontType((String) getTag());
        }
    }

    public void setFontType(String assetPath) {
        if (assetPath != null) {
            // A new Typeface is created from the asset on every call; nothing is cached here.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
        }
    }
}
