/*
 * Splash screen that hosts a loading view. When loading completes, it opens the home screen and
 * then asks MyApplication to show an app open ad against this activity.
 */
package com.renlazo.stylishnamedesign;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import views.LoadingView;

public class SplashActivity extends AppCompatActivity {
    private void setupLoadingView(){
        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.llLoadingViewStart);
        // onLoadingComplete posts its work to the UI thread, so starting the activity and showing
        // the ad run there whichever thread calls it.
        final LoadingView loadingView = new LoadingView(this) {
            @Override
            public void onLoadingComplete() {

                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        final Application application = getApplication();
                        // If the application is not an instance of MyApplication, log an error message and
                        // start the home activity without showing the app open ad.
                        if (!(application instanceof MyApplication)) {
                            Log.e("SplashActivity", "Failed to cast application to MyApplication.");
                            startHomeActivity();
                            return;
                        }
                        // Home is started first, so it opens whether or not an ad is ready. If no
                        // ad is loaded, MyApplication calls this empty listener and starts loading
                        // one.
                        startHomeActivity();
                        // Show the app open ad.
                        ((MyApplication) application)
                                .showAppOpenAd(
                                        SplashActivity.this,
                                        new MyApplication.OnAdCompleteListener() {
                                            @Override
                                            public void onFinished() {

                                            }
                                        });


                    }
                });





            }
        };

        parentLayout.addView(loadingView);

    }

    /**
     * Finishes the splash, so going back from home does not return here.
     */
    public void startHomeActivity() {
        Intent i = new Intent(this, NameArtHomeActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setupLoadingView();
    }
}
