/*
 * Stand-in for the Google Mobile Ads SDK (not served here): the switch and delivery that every
 * stand-in ad shares. There is no network, so every load fails ("No fill") through the main looper,
 * unless a test's own call sets fill to true.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    /** Set only by a test: loads then fill. */
    public static boolean fill = false;
    /** Full-screen ads shown so far. */
    public static int shown = 0;

    private StandIn() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static <T> void deliver(final AdLoadCallback<T> callback, final T ad) {
        final boolean filled = fill;
        post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                }
            }
        });
    }

    /** Shows a full-screen ad: shown now, then dismissed on the main looper as if the user closed it. */
    public static void show(final FullScreenContentCallback callback, Runnable reward) {
        // Unlike the SDK, which opens a screen and waits on the user, the ad counts as shown and
        // rewarded at once, then dismissed on the main looper.
        shown++;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (reward != null) {
            reward.run();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
