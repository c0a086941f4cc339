package com.renlazo.stylishnamedesign;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

/**
 * Application-wide owner of the app open ad. It tracks the last started activity so the ad has a
 * host, and it tries to show the ad each time the process comes to the foreground.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private AppOpenAdManager adManager;
    private Activity currentActivity;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here in attachBaseContext, before any class outside the
        // primary dex file is loaded.
        MultiDex.install(this);
    }


    /**
     * Precondition: onCreate has run, because adManager is only assigned there. The listener fires
     * when the ad is dismissed, fails to show or was not ready. It does not fire when an ad is
     * already showing.
     */
    public void showAppOpenAd(Activity activity, final OnAdCompleteListener onAdCompleteListener) {
        adManager.showAdWithCallback(activity, onAdCompleteListener);
    }


    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    public void onActivityDestroyed(Activity activity) {

    }

    public void onActivityPaused(Activity activity) {

    }

    public void onActivityResumed(Activity activity) {

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public void onActivityStarted(Activity activity) {
        // Not updated while an ad is showing. currentActivity stays on the last activity started
        // before the ad took over.
        if (!adManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    public void onActivityStopped(Activity activity) {

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The callbacks read adManager, which is assigned at the end of this method. No activity
        // starts before Application.onCreate returns.
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // ProcessLifecycleOwner sends ON_START when the process's first activity starts, so
        // onMoveToForeground also runs on a cold launch.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adManager = new AppOpenAdManager();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        Log.d("onMOveToForeground", "onMoveToForeground");



        // Interval and duration are both 300 ms, so onFinish runs once after 300 ms.
        // currentActivity is read then, not at the ON_START event.
        new CountDownTimer(300,300){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Passes a no-op listener. If no ad is ready, this call only starts a load.
                adManager.showAd(currentActivity);

            }
        }.start();
    }

    /**
     * Holds at most one loaded app open ad. isLoading and isShowingAd keep loads and shows from
     * overlapping.
     */
    private class AppOpenAdManager {


        /**
         * Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
         */
        private long loadTime = 0;

        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        private boolean isShowingAd = false;

        /**
         * Constructor.
         */
        public AppOpenAdManager() {
        }

        /** Check if ad exists and can be shown. */
        private boolean isAdAvailable() {
            // An ad counts only for 4 hours after loadTime. An older ad is treated as unavailable,
            // so loadAd replaces it.
            return appOpenAd != null && isLoadedWithinHours(4);
        }



        /** Request an ad. */
        private void loadAd(final Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoading || isAdAvailable()) {
                return;
            }

            // Set before the request so any call during the load returns early. Both load
            // callbacks clear it.
            isLoading = true;


            AppOpenAd.load(
                    context,
                    "ca-app-pub-0000000000000000/1111111111", new AdRequest.Builder().build(),
                    1,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Called when an app open ad has loaded.
                            appOpenAd = ad;
                            isLoading = false;
                            // Epoch milliseconds, compared in isLoadedWithinHours.
                            loadTime = (new Date()).getTime();

                            Log.d("AppOpenAdManager", "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Called when an app open ad has failed to load.
                            isLoading = false;

                            // Nothing retries here. The next show request that finds no ad starts
                            // a new load.
                            Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    });
        }





        /**
         * Used for the foreground trigger, where nobody waits for completion.
         */
        private void showAd(Activity currentActivity){
            showAdWithCallback(currentActivity, new OnAdCompleteListener() {
                @Override
                public void onFinished() {

                }
            });
        }



        /** Shows the ad if one isn't already showing. */
        private void showAdWithCallback(final Activity activity, final OnAdCompleteListener onAdFullScreenContentCallback) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                // In this branch the listener is not invoked.
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                // onFinished runs before the load starts, so the caller continues at once instead
                // of waiting for an ad.
                onAdFullScreenContentCallback.onFinished();
                loadAd(activity);
                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");
            // Dismissal and show failure both clear appOpenAd and isShowingAd, call onFinished
            // once and preload the next ad.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowingAd = false;

                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                    onAdFullScreenContentCallback.onFinished();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowingAd = false;

                    Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    onAdFullScreenContentCallback.onFinished();
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when the app open ad is shown.
                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                }
            });
            // Set before show() so the activity the ad starts does not replace currentActivity in
            // onActivityStarted.
            isShowingAd = true;
            appOpenAd.show(activity);
        }


        /** Check if ad was loaded more than n hours ago. */
        private boolean isLoadedWithinHours(long numHours) {
            // Example: numHours 4 gives 4 * 3600000 = 14,400,000 ms. With loadTime still 0, the
            // difference is far larger, so the result is false.
            return (new Date()).getTime() - loadTime < numHours * 3600000L;
        }
    }

    /** Interface definition for a callback to be invoked when the ad flow is finished. */
    public interface OnAdCompleteListener {
        /** Method invoked when the ad is dismissed, fails to show or is not ready. */
        void onFinished();
    }
}
