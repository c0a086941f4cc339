/*
 * Shows the user's saved creations in a list. Tapping an item opens a full-screen dialog with the
 * image, a medium rectangle ad, and buttons to edit, share, invite, rate and browse more apps.
 * onCreate sets the layout, locks portrait, starts loading the interstitial and the banner, and
 * only then builds the list. The interstitial is shown from finish(), so any path that ends this
 * screen, the create button included, tries to show it. The ad reference is cleared once the ad
 * has been shown.
 */
package com.renlazo.stylishnamedesign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlazo.stylishnamedesign.store_data.Art;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.appinvite.AppInviteInvitation;

import helpers.CollectionAdapter;
import utils.ImageUtils;

public class MyCollectionActivity extends Activity {

    private TextView headerTextView;
    /**
     * Set by the load callback. It is cleared when the ad shows or fails to load, and
     * showInterstitialAd checks it for null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Passed to the adapter, and it decides whether the header text is replaced.
     */
    private boolean showHeader;
    private LinearLayout emptyCollectionView;


    /**
     * Builds the list adapter, whose onImageClick override creates the preview dialog for the
     * tapped item.
     */
    private void setupCollectionList() {

        // If the running package name differs from the expected one, the list keeps no adapter and
        // stays empty.
        if (!getPackageName().equals("com.renlazo.stylishnamedesign")){
            return;
        }

        headerTextView = findViewById(R.id.headerTextView1);
        if (showHeader) {
            headerTextView.setText("Collage Collection");
        }
        ListView listView = (ListView) findViewById(R.id.listView1);
        CollectionAdapter imageAdapter = new CollectionAdapter(getApplicationContext(), 0, showHeader, emptyCollectionView) {
            @Override
            public void onImageClick(final String uiLocation, final Uri filepath,
                          final Drawable fileimage) {
                // Uses a translucent full-screen theme with no title bar, so the save dialog
                // layout covers the screen.
                final Dialog dialog = new Dialog(MyCollectionActivity.this,
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);


                dialog.setContentView(R.layout.save_dialog);

                final LinearLayout adContainer = (LinearLayout) dialog.findViewById(R.id.saveDialogAdView);
                final AdView adView =
                        new AdView(MyCollectionActivity.this);

                adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                // Kept GONE until onAdLoaded, so an empty ad box takes no space in the dialog.
                adView.setVisibility(View.GONE);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                        adView.requestLayout();
                    }
                });
                // Unlike the banner below, this request is built by AdRequestFactory for this
                // activity.
                adView.loadAd(AdRequestFactory.createAdRequest(MyCollectionActivity.this));

                // Each dialog adds its own new AdView, because a fresh dialog and container are
                // created on every tap.
                adContainer.addView(adView);




                ImageView iv = (ImageView) dialog
                        .findViewById(R.id.afterSaveMainImage);

                iv.setImageDrawable(fileimage);
                // Takes the text after the last slash up to the first dot. For example,
                // "dir/myart.png" gives "myart". That name is then looked up as stored name art.
                final String fileName = uiLocation.substring(uiLocation.lastIndexOf('/') + 1, uiLocation.indexOf('.'));
                // The edit row is shown only when Art reports stored art under this name;
                // otherwise the row is hidden.
                if (Art.isNameArtExist(getContext(), fileName)) {

                    dialog.findViewById(R.id.buttonEditArtLinearLayout).setVisibility(View.VISIBLE);
                    final ImageView editArtButton = (ImageView) dialog.findViewById(R.id.buttonEditArt);

                    editArtButton.setVisibility(View.VISIBLE);
                    editArtButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            // Reopens the editor in manual mode with the stored name in
                            // path_string. The dialog is dismissed first, so it is not left
                            // showing behind the editor.
                            Intent i = new Intent(MyCollectionActivity.this, CreateTextActivity.class);
                            i.putExtra("is path there", true);
                            i.putExtra("path_string", fileName);
                            i.putExtra("collageType", "mannualCollage");
                            dialog.dismiss();
                            startActivity(i);
                        }
                    });
                } else {
                    dialog.findViewById(R.id.buttonEditArtLinearLayout).setVisibility(View.GONE);
                }

                ImageView buttonShare = (ImageView) dialog
                        .findViewById(R.id.imageButtonShareCollage);
                buttonShare.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sends the image Uri as a stream with fixed promo text, typed as JPEG,
                        // through a chooser titled with share_collage.
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                filepath);
                        shareIntent
                                .putExtra(
                                        Intent.EXTRA_TEXT,
                                        "Created by this awesome app https://app-share.example/link");
                        shareIntent.setType("image/jpeg");
                        dialog.dismiss();
                        startActivity(Intent
                                .createChooser(
                                        shareIntent,
                                        getResources().getString(
                                                R.string.share_collage)));

                    }
                });
                dialog.findViewById(R.id.buttonInviteFromSave).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Resources resources = getResources();
                        // Builds an android.resource Uri for the app icon from its package, type
                        // and entry names. It becomes the custom image of the invitation.
                        Uri uriToImage =
                                Uri.parse("android.resource://"
                                        + resources.getResourcePackageName(R.drawable.icon)
                                        + '/' + resources.getResourceTypeName(R.drawable.icon) + '/' +
                                        resources.getResourceEntryName(R.drawable.icon));

                        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                                .setMessage(getString(R.string.invitation_message))
                                .setCustomImage(uriToImage)
                                .setCallToActionText(getString(R.string.invitation_cta))
                                .build();
                        startActivityForResult(intent, 5467);
                    }
                });

                final ImageButton rate = (ImageButton) dialog.findViewById(R.id.imageButtonRateApp);
                rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The boolean picks which store page opens: true for the rate button here,
                        // false for the more-apps button below.
                        ImageUtils.openStorePage(MyCollectionActivity.this, true);
                    }
                });

                final ImageButton moreApps = (ImageButton) dialog.findViewById(R.id.imageButtonMoreApps);
                moreApps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageUtils.openStorePage(MyCollectionActivity.this, false);
                    }
                });

                dialog.show();

                return;
            }
        };
        listView.setAdapter(imageAdapter);


    }

    /**
     * Adds a banner sized by ImageUtils.getBannerAdSize. It stays hidden until the ad loads, so
     * the layout keeps no blank space before then.
     */
    private void loadBannerAd() {
        LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.adViewLayout);
        final AdView adView =
                new AdView(this);

        adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");

        adView.setAdSize(ImageUtils.getBannerAdSize(this));
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adView.requestLayout();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        adContainer.addView(adView);
    }
    /**
     * Loading is asynchronous, so interstitialAd stays null until onAdLoaded runs. A finish()
     * before that shows nothing.
     */
    private void loadInterstitialAd() {


        InterstitialAd.load(
                this,
                "ca-app-pub-0000000000000000/3333333333", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;

                        // Callbacks are attached only after a successful load, because they need
                        // the loaded ad object.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when the ad is shown.
                                Log.d("TAG", "The ad was shown.");
                                // Cleared as soon as the ad appears, so each loaded ad is shown at
                                // most once.
                                interstitialAd = null;
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, so showInterstitialAd does nothing.
                        interstitialAd = null;
                    }
                });
    }


    /**
     * Opens the editor in manual mode and closes this screen. The overridden finish() also tries
     * the interstitial.
     */
    public void btnCreateClick(View v) {
        Intent i = new Intent(this, CreateTextActivity.class);
        i.putExtra("collageType", "mannualCollage");
        startActivity(i);
        finish();
    }

    public void showInterstitialAd(){
        // Reads the field once, so the null check and the show call use the same reference.
        final InterstitialAd ad = interstitialAd;

        if (ad != null)
            ad.show(this);
    }

    @Override
    public void finish() {
        // Tries the interstitial before finishing. Every exit that goes through finish() therefore
        // gets the chance to show it.
        showInterstitialAd();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_collection);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadInterstitialAd();
        loadBannerAd();
        // Must be looked up before setupCollectionList, which hands it to the adapter.
        emptyCollectionView = findViewById(R.id.emptyCollectionView);
        setupCollectionList();
    }
}
