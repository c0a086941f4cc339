package com.renlazo.stylishnamedesign;

import android.content.Context;

import java.util.Random;

public class ArtConfigFactory {
    private final static Random rand = new Random();

    /**
     * Returns a new object on every call; nothing is cached.
     */
    public static z1.f_2 createDefaultConfig(Context context) {
        return new z1.f_2.a_2().c();
    }

}
