/*
 * Home screen with entry points to the editor, the collection, the art showcase and custom name
 * art. Each of these is gated on storage write permission, but only below API 33. onCreate checks
 * the package name, wires the promoted-game button, initializes ads, loads a banner, asks for
 * permission, counts the launch and derives shared view sizes from the screen width. Back opens an
 * exit dialog that rotates through promoted apps using an index saved in PrefUtils. onResume hides
 * the game button once that game is installed.
 */
package com.renlazo.stylishnamedesign;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.renlazo.stylishnamedesign.custom_art.ShowDifferentArt;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Vector;

import utils.ColorPalette;
import utils.ImageUtils;
import helpers.PermissionHelper;
import utils.PrefUtils;
import views.ViewScale;

public class NameArtHomeActivity extends Activity {
    /**
     * Pixel size of the default display, read in onCreate.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Package of the promoted game. Its button opens this package's store page and is hidden in
     * onResume when the package is installed.
     */
    private  String ludoPackageName = "com.shuttergames.ludopunch";

    /**
     * Built in onCreate as a pager whose height matches its tallest child.
     */
    private ViewPager viewPager;

    private void loadBannerAd() {
        LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.adViewLayout);
        final AdView adView =
                new AdView(this);

        adView.setAdUnitId("ca-app-pub-0000000000000000/4444444444");

        adView.setAdSize(ImageUtils.getBannerAdSize(this));
        // Hidden until the ad loads, so an empty banner takes no space.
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
     * Opens the store listing for appPackageName. When getPackageInfo finds com.android.vending,
     * it uses the market scheme; otherwise any exception falls back to the web details page.
     */
    public static void openPlayStore(Context ctx, String appPackageName) {
        String url;
        try {
            ctx.getPackageManager().getPackageInfo("com.android.vending", 0);
            url = "market://details?id=" + appPackageName;
        } catch (final Exception e) {
            url = "https://play.google.com/store/apps/details?id=" + appPackageName;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context start the intent. NEW_DOCUMENT opens the listing as
        // its own recents entry.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        ctx.startActivity(intent);
    }

    /**
     * Called after every navigation this screen starts; its body is empty.
     */
    public void afterNavigation(){


    }

    /**
     * Builds and shows the exit dialog. The view argument is unused, so onBackPressed passes null.
     */
    public void back(View v) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.rewarded_sure_to_exit_dialog);
        // The no button dismisses the dialog and moves the whole task to the background without
        // finishing it. The yes button below only dismisses.
        dialog.findViewById(R.id.noButtonSureToExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                moveTaskToBack(true);
            }
        });
        dialog.findViewById(R.id.yesButtonSureToExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Find the next promoted app that is not installed yet, starting from the saved index.
        boolean adFound = false;
        int adIndex = PrefUtils.get(this, PrefUtils.KEY_AD_INDEX);
        // Checks each package at most once, wrapping from the end back to 0. If all are installed,
        // the index ends where it started and adFound stays false, so no promo image is set and
        // nothing is saved.
        for (int i = 0; i < ColorPalette.adPackages.length; i++) {
            if (!ImageUtils.isPackageInstalled(ColorPalette.adPackages[adIndex], getPackageManager())) {
                adFound = true;
                break;
            } else {
                adIndex++;
                if (adIndex >= ColorPalette.adPackages.length) {
                    adIndex = 0;
                }
            }
        }
        // Shows that app's image, links it to its store page and saves the next index, so the
        // following dialog starts one past this app. Example with 3 packages and a saved index of
        // 2: package 2 is installed, so the loop moves to 0; package 0 is missing, so it is shown
        // and 1 is saved.
        if (adFound) {
            ImageView exitDialogAdImageView = (ImageView) dialog.findViewById(R.id.exit_dialog_ad_image_view);
            exitDialogAdImageView.setImageResource(ColorPalette.adImages[adIndex]);
            final String adPackageFinal = ColorPalette.adPackages[adIndex];
            exitDialogAdImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayStore(NameArtHomeActivity.this, adPackageFinal);
                }
            });
            adIndex++;
            if (adIndex >= ColorPalette.adPackages.length) {
                adIndex = 0;
            }
            PrefUtils.put(this, PrefUtils.KEY_AD_INDEX, adIndex);
        }
        dialog.show();

    }
    /**
     * Below API 33 without write permission, it only requests the permission and does not navigate
     * on this tap. From API 33 on, the check is skipped and the editor opens in manual mode.
     */
    public void btnCreateClick(View v) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED&&android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.TIRAMISU) {
            final String permissionToRequest = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            PermissionHelper.requestPermission(this, permissionToRequest,getString(R.string.permission_msg_two));

        } else {
            Intent i = new Intent(this, CreateTextActivity.class);
            i.putExtra("collageType", "mannualCollage");
            startActivity(i);
            afterNavigation();


        }
    }

    /**
     * Same permission gate as btnCreateClick, then opens the collection screen.
     */
    public void btnDrawingActivity(View v) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED&&android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.TIRAMISU) {
            final String permissionToRequest = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            PermissionHelper.requestPermission(this, permissionToRequest,getString(R.string.permission_msg_two));

        } else {
            Intent i = new Intent(this, MyCollectionActivity.class);
            startActivity(i);
            afterNavigation();

        }
    }

    public void moreApps(View v) {
        ImageUtils.openStorePage(this, false);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly; it always shows the exit dialog.
        back(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //do not show activity if the wrong package is set
        if (!getPackageName().equals("com.renlazo.stylishnamedesign")){
            return;
        }
        setContentView(R.layout.activity_name_art_home);

        findViewById(R.id.ludoAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore(NameArtHomeActivity.this, ludoPackageName);
            }
        });

        // Initializes the ads SDK before the banner request just below.
        MobileAds.initialize(this);

        loadBannerAd();
        final String permissionToRequest = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Asks on every create with the first message. The navigation buttons use
        // requestPermission with the second message.
        PermissionHelper.askPermission(this, permissionToRequest, getString(R.string.permission_msg_one));
        AppRater.incrementLaunchCount(this);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Sizes scale with screen width. For example, 1080 px wide gives about 63 px and 13 px.
        ViewScale.largeSize = 0.058333f * screenWidth;
        ViewScale.smallSize = 0.012037f * screenWidth;



        // Measures each child with the pager's own specs and fixes the pager height to the tallest
        // child. For example, children of 200 and 350 px give an exact height of 350 px; with no
        // children the height is 0.
        viewPager = new ViewPager(this) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int maxHeight = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(widthMeasureSpec, heightMeasureSpec);

                    int h = child.getMeasuredHeight();
                    if (h > maxHeight ) {
                        maxHeight = h;
                    }
                }

                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the promo disappears when the user returns after installing the
        // game.
        if (ImageUtils.isPackageInstalled(ludoPackageName, getPackageManager())) {
            findViewById(R.id.ludoAd).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ludoAd).setVisibility(View.VISIBLE);
        }

    }


    public void rateApp(View v) {
        ImageUtils.openStorePage(this, true);
    }

    public void shareApp(View v) {
        // Uses this class's Java package as the store id in the shared link.
        final String appPackageName = NameArtHomeActivity.class.getPackage().getName();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Created by this awesome app https://play.google.com/store/apps/details?id="
                        + appPackageName);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getResources()
                .getString(R.string.share_collage)));
    }
    /**
     * Opens ShowDifferentArt with keep_original_text set and no user_text, after the same
     * permission gate.
     */
    public void showArtCollection(View view){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED&&android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.TIRAMISU) {
            final String permissionToRequest = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            PermissionHelper.requestPermission(this, permissionToRequest,getString(R.string.permission_msg_two));

        } else {
            Intent intent = new Intent(this, ShowDifferentArt.class);
            intent.putExtra("keep_original_text", true);
            startActivity(intent);
            afterNavigation();

        }
    }

    /**
     * Asks for a name of up to three words in a dialog, then opens ShowDifferentArt with it.
     * Permission is gated as in the other buttons.
     */
    public void showCustomArt(View v) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED&&android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.TIRAMISU) {
            final String permissionToRequest = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            PermissionHelper.requestPermission(this, permissionToRequest,getString(R.string.permission_msg_two));

        } else {


            // Called from a click on the UI thread, where runOnUiThread runs the Runnable at once.
            NameArtHomeActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    final Dialog dialog = new Dialog(NameArtHomeActivity.this);
                    dialog.setContentView(R.layout.enter_text_layout);

                    // Clears the window background, so only the layout's own drawn area is
                    // visible.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    final EditText et = (EditText) dialog.findViewById(R.id.popup_edit_text_name);

                    View btnCancel = dialog.findViewById(R.id.popup_btn_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    View btnOk = dialog.findViewById(R.id.popup_btn_ok);
                    btnOk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final String name = et.getText().toString();
                            if ((name != null) && (name.length() > 0)) {
                                // Splits on single spaces and drops empty pieces after trimming.
                                // For example, "Ann  Lee" gives ["Ann", "", "Lee"], which leaves 2
                                // names.
                                String[] split = name.split(" ");
                                Vector<String> names = new Vector<>();

                                for (int i = 0; i < split.length; i++) {
                                    String s = split[i].trim();
                                    if (s.length() > 0) {
                                        names.add(s);
                                    }
                                }
                                int namesCount = names.size();
                                // With more than three words, it shows the hint and returns before
                                // dismissing, so the dialog stays open for editing.
                                if (namesCount > 3) {
                                    Toast.makeText(NameArtHomeActivity.this,
                                            R.string.enter_name_hint, Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                NameArtHomeActivity.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(NameArtHomeActivity.this, ShowDifferentArt.class);
                                        // Passes the raw text as entered, not the cleaned word
                                        // list.
                                        intent.putExtra("user_text", name);
                                        startActivity(intent);
                                        afterNavigation();
                                    }
                                });

                            }
                            // Also reached for empty input, which closes the dialog without
                            // navigating.
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });
        }
    }




}
