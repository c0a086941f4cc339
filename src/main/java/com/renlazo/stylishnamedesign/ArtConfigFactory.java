package com.renlazo.stylishnamedesign;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import java.util.Random;

public class ArtConfigFactory {
    private final static Random rand = new Random();

    /**
     * Returns a new object on every call; nothing is cached.
     */
    public static AdRequest createDefaultConfig(Context context) {
        return new AdRequest.Builder().build();
    }

}
