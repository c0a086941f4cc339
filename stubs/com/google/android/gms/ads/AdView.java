/*
 * Stand-in for the Google Mobile Ads SDK (not served here): a banner view. It stays empty; a load
 * fails through the main looper unless a test set StandIn.fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No request is sent, unlike the SDK: the listener hears on the main looper of a "No fill"
     * failure unless StandIn.fill is set.
     */
    public void loadAd(AdRequest request) {
        StandIn.deliver(new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView ad) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (listener != null) {
                    listener.onAdFailedToLoad(error);
                }
            }
        }, this);
    }
}
