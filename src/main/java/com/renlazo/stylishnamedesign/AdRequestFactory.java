/*
 * Builds a default ad request with the Google Mobile Ads builder, setting no extras, keywords or
 * targeting.
 */
package com.renlazo.stylishnamedesign;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {

    /**
     * Returns a new object on every call; nothing is cached.
     */
    public static AdRequest createAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

}
