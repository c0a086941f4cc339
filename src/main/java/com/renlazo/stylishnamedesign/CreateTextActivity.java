/*
 * Runs the name-art editor screen, which stacks a background canvas, a manual collage view, a
 * paint view and a sticker-and-text canvas inside editingLayout and drives them from tool buttons,
 * dialogs and sliders. collageType, read from the launching intent, decides which of these layers
 * are built. A saved art named in the intent is loaded into the layers the first time the
 * background canvas lays out with a changed size. Opening the filter screen snapshots
 * editingLayout into a GLES view that combines a vignette with one chosen filter; saving or
 * sharing exports that filtered image and also writes the layer data through Art.saveNameArt.
 * Camera, gallery and crop results return through onActivityResult, routed by request code and by
 * the cameraPicTaken and pickingGalleryImage flags, which onSaveInstanceState keeps across
 * recreation.
 */
package com.renlazo.stylishnamedesign;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.collage.CollageFrameView;
import app.collage.CollageView;
import app.collage.CollageView2;
import app.collage.CropOverlayView;
import collage.FilterItemView;
import app.collage.ImageFrameView;
import collage.ManualCollageView;
import app.collage.PageIndicator;
import collage.PaintView;
import collage.StickerCanvas;

import com.renlazo.stylishnamedesign.gles.MyGLESView;
import com.renlazo.stylishnamedesign.store_data.Art;
import com.renlazo.stylishnamedesign.store_data.ArtInfo;
import com.renlazo.stylishnamedesign.store_data.DataUtil;
import com.renlazo.stylishnamedesign.store_data.FilterClass;
import com.renlazo.stylishnamedesign.store_data.NameArtClass;
import com.renlazo.stylishnamedesign.viewgroups.ThreeLayoutViewGroup;
import com.renlazo.stylishnamedesign.views.ColorTabview2;
import com.renlazo.stylishnamedesign.views.MyCustomTextView;
import com.renlazo.stylishnamedesign.views.NameArtDialogSelectColorView;
import com.renlazo.stylishnamedesign.views.NameArtPopUpSliderView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.appinvite.AppInviteInvitation;

import effects.ImageFilter;
import effects.ImageFilterGroup;
import effects.VignetteFilter;

import filter.FilterUtils;

import listeners.OnImagePickListener;
import listeners.OnPositionChangeListener;
import listeners.OnTextEditListener;
import listeners.OnView2ClickListener;

import utils.ColorPalette;
import utils.ImageUtils;
import utils.PrefUtils;
import utils.SaveCallback;

import java.io.File;
import java.util.Vector;

/**
 * Most state lives in fields shared by the listeners and dialogs below, so the order of setup in
 * onCreate matters: views are looked up before listeners that touch them are attached, and layers
 * are created before the filter screen is set up.
 */
public class CreateTextActivity extends Activity {

    /**
     * Panels whose visibility the tool buttons, onBackPressed, showFilterScreen and the reward
     * callback switch between; together they form the states the editor can be in, so a change to
     * one transition usually has to be mirrored in the others.
     */
    private LinearLayout headerLayout, undoRedoLayout, magicBrushEraserSizeOptions, toolsParentLayout, textStyleOptions,
            paintOptions, magicBrushOptions, magicBrushStyleOptions, paintBrushBgLayout, eraseBgLayout, collageToolsLayout, magicEraseBgLayout, magicBrushBgLayout;
    /**
     * Tool buttons looked up in findEditorViews (rewardedVideoButton in onCreate) and given touch
     * listeners in setupToolListeners; none of these fields are reassigned afterwards.
     */
    private ImageView fontButton, textButton, rewardedVideoButton, iluButton, heartButton, stickerButton,
            featherButton, coupleButton, strokeButton, smileyButton, symbolButton, textColorButton, flipButton, textStyleButton,
            paintButton, magicBrushButton, textureBgButton, magicEraserSizeButton, magicBrushStyleButton,
            paintEraseButton, paintBrushButton, paintColorPickerButton, magicBrushToolButton;
    private LinearLayout extraToolsLayout;
    /**
     * paintSizeSlider serves both brush and eraser size, and magicBrushSizeSlider both magic brush
     * and magic eraser size; their thumbs are reset to the active tool's stored percentage
     * whenever the tool changes.
     */
    private NameArtPopUpSliderView paintSizeSlider, paintSmoothSlider, magicBrushSizeSlider;
    /**
     * Parent of the layers; its child order is the drawing order, and its drawing cache is the
     * source of the filter snapshot.
     */
    private RelativeLayout editingLayout;
    /**
     * stickerCanvas holds stickers and text on top of the stack; backgroundCanvas sits at the
     * bottom and also loads a saved art when it first lays out.
     */
    private StickerCanvas stickerCanvas, backgroundCanvas;
    /**
     * Compared with "mannualCollage" and "predefinedCollage" throughout; only the first value
     * builds layers in the code shown here.
     */
    private String collageType;
    /**
     * Created as a ManualCollageView in onCreate, but typed as View so onActivityResult can test
     * it against the other collage view classes.
     */
    private View collageView;
    /**
     * Created in onCreate's manual collage branch; every paint, erase, undo and magic brush action
     * goes through this one instance.
     */
    private PaintView paintView;
    private ViewPager mainPager;
    /**
     * Hidden while the filter screen is showing and shown again when back leaves it.
     */
    private ThreeLayoutViewGroup threeLayoutGroup;

    /**
     * Both ad fields are null whenever no ad is loaded; callers check for null before showing, and
     * each is cleared once its ad has been used.
     */
    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd;

    /**
     * Target file of the last camera launch; its path is written to the saved instance state so a
     * recreated activity can still find the photo.
     */
    private File cameraFile;
    /**
     * cameraPicTaken tells a camera result from a gallery result that arrives with the same
     * request code, pickingGalleryImage marks that a background image is being chosen, and
     * pickingFilterImage routes a result into the sticker canvas background.
     */
    private boolean pickingGalleryImage, cameraPicTaken, pickingFilterImage;
    private LinearLayout filterScreenLayout;
    private LinearLayout filterMainBottomTools, filterToolBottomLayout, vignetteToolBottomLayout;
    private ImageView filterFilterButton, filterVignetteButton;
    private MyGLESView filterView;
    /**
     * Current filter and vignette; applyFilters combines them into one group, and the click and
     * slider listeners replace or adjust them in place.
     */
    private ImageFilter filterEffect = new ImageFilter();
    private VignetteFilter vignetteEffect = new VignetteFilter();
    /**
     * Set only by showFilterScreen; saveCollage returns early while it is still null, so the
     * filter screen must have been opened before a save or share produces a file.
     */
    private Bitmap snapshotBitmap;
    /**
     * Working values of the text editor dialog, reset or read from the edited sticker when it
     * opens, changed by its sliders and the shadow color button, then copied onto the sticker by
     * its done button.
     */
    float textShadowRadius = 0;
    float textOpacity = 1;
    int textShadowColor = Color.BLACK;

    /**
     * Starts the camera app writing a full-size JPEG into a fresh file; the result is matched by
     * request code and the cameraPicTaken flag set here.
     */
    @SuppressWarnings("ConstantConditions")
    private void launchCamera(int requestCodeCamera) {
        // Set before launching, so that onActivityResult crops cameraFile instead of reading a
        // content URI from the result intent, which may carry none when EXTRA_OUTPUT is used.
        cameraPicTaken = true;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The name combines a prefix with ImageUtils.getTimeStamp(), so each launch targets a new
        // file under Pictures/StylishNameArtStudio/CameraPics.
        String imgName = "S" + ImageUtils.getTimeStamp();
        cameraFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + "StylishNameArtStudio" + File.separator + "CameraPics" + File.separator
                + imgName + ".jpg");
        // The folder may not exist yet; mkdirs creates the missing levels and does nothing when
        // they are already there.
        cameraFile.getParentFile().mkdirs();
        // FileProvider throws IllegalArgumentException unless this authority matches a provider
        // configured for the app and the path falls inside one of its shared roots.
        Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".com.renlazo.stylishnamedesign.provider", cameraFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

        startActivityForResult(takePictureIntent, requestCodeCamera);
    }

    /**
     * Opens the system image picker; the result is routed by onActivityResult's
     * pickingGalleryImage branch, so callers set that flag first, as showStickerDialog does.
     */
    private void launchGallery(int requestCodeGallery) {
        Log.d("DEBUG", "startGallery " + requestCodeGallery);
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 64 selects the branch in onActivityResult that queries the returned URI for
        // a file path and sends it to the crop screen.
        startActivityForResult(intent, 64);
    }

    /**
     * Paths of images given to the collage view from results with request code 2000, in the order
     * they arrived.
     */
    private Vector<String> pickedImagePaths = new Vector<String>();
    /**
     * Filter id and vignette bounds saved with the art by saveNameArt; loading an art replaces
     * this object with the loaded one.
     */
    private FilterClass filterSettings = new FilterClass();

    /**
     * Builds a new filter group on every call so the view always gets the current filterEffect
     * object, which the item listener and art loading replace rather than mutate.
     */
    private void applyFilters() {
        ImageFilterGroup filterGroup = new ImageFilterGroup();
        // The vignette is added first and the chosen filter second, so the filter group applies
        // them in that order.
        filterGroup.addFilter(vignetteEffect);
        filterGroup.addFilter(filterEffect);
        filterView.setFilter(filterGroup);
        // postInvalidate asks for a redraw through the view's message queue, so this also works
        // when called from a slider callback.
        filterView.postInvalidate();
    }

    /**
     * Binds the filter screen's views, fills the filter strip with one thumbnail per id in
     * FilterUtils.FILTER_IDS and connects the vignette slider; onCreate calls it last, once the
     * editor views exist.
     */
    private void initFilterScreen() {
        filterScreenLayout = (LinearLayout) findViewById(R.id.filterScreenMainlayout);
        filterView = (MyGLESView) findViewById(R.id.filterViewCenterImageView);
        filterMainBottomTools = (LinearLayout) findViewById(R.id.filterMainBottomTool);
        filterToolBottomLayout = (LinearLayout) findViewById(R.id.filterFilterToolBottomLayout);
        vignetteToolBottomLayout = (LinearLayout) findViewById(R.id.filterVignetteToolBottomLayout);

        filterFilterButton = (ImageView) findViewById(R.id.naFilterFilter);
        filterVignetteButton = (ImageView) findViewById(R.id.naFilterVignette);

        // Clears any children before the thumbnails are added, so a repeated call does not leave
        // duplicate items in the strip.
        filterToolBottomLayout.removeAllViews();

        // The two top buttons swap the main tool row for either the filter strip or the vignette
        // panel; onBackPressed reverses this.
        filterFilterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterMainBottomTools.setVisibility(View.INVISIBLE);
                vignetteToolBottomLayout.setVisibility(View.GONE);
                filterToolBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        filterVignetteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterMainBottomTools.setVisibility(View.INVISIBLE);
                filterToolBottomLayout.setVisibility(View.GONE);
                vignetteToolBottomLayout.setVisibility(View.VISIBLE);
            }
        });

        // Shared by every thumbnail: it moves the focus mark to the tapped item, then uses the
        // item's view id, which is its filter id, to rebuild the filter.
        View.OnClickListener filterItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only FilterItemView children are unfocused, so other views in the strip are left
                // alone.
                if (v instanceof FilterItemView) {
                    int childCount = filterToolBottomLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        if (filterToolBottomLayout.getChildAt(i) instanceof FilterItemView) {
                            ((FilterItemView) filterToolBottomLayout.getChildAt(i)).setFilterFocus(false);
                        }
                    }
                    ((FilterItemView) v).setFilterFocus(true);
                }

                // Filter id 1 resets the vignette
                if (v.getId() == 1) {
                    // The settings object is updated along with the effect so that a saved art
                    // reloads with the same reset vignette.
                    vignetteEffect.setVignetteStart(1);
                    vignetteEffect.setVignetteEnd(1);
                    filterSettings.vignetteStart = 1;
                    filterSettings.vignetteEnd = 1;
                } else {
                    // For any other filter the vignette stays as the slider left it, and its
                    // current bounds are copied into the settings to be saved.
                    filterSettings.vignetteStart = vignetteEffect.getVignetteStart();
                    filterSettings.vignetteEnd = vignetteEffect.getVignetteEnd();
                }

                // Replaces the previous filter object rather than changing it; applyFilters then
                // wraps the new one in a fresh group.
                filterEffect = FilterUtils.createFilter(v.getId(), CreateTextActivity.this, null);
                filterSettings.id = v.getId();

                applyFilters();
            }
        };

        // All thumbnails are rendered from this one drawable, so they differ only by the filter
        // applied to it.
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.na_filter_image);
        for (int i = 0; i < FilterUtils.FILTER_IDS.length; i++) {
            FilterItemView itemView = new FilterItemView(this);
            // The first item starts focused, matching the filter the screen opens with.
            if (i == 0) {
                itemView.setFilterFocus(true);
            }
            itemView.setImageBitmap(FilterUtils.createThumbnail(FilterUtils.FILTER_IDS[i], image, this));
            // The filter id doubles as the view id, which is how the click listener and the id 1
            // check know which filter was tapped.
            itemView.setId(FilterUtils.FILTER_IDS[i]);
            itemView.setOnClickListener(filterItemClickListener);
            filterToolBottomLayout.addView(itemView);
        }

        // Maps the slider position to vignette bounds and stores them both in the effect and in
        // filterSettings so the save keeps them.
        OnPositionChangeListener listener = new OnPositionChangeListener() {

            @Override
            public void onPositionChange(float position) {
                // The position is cast to int first, so 30.9 becomes 30; both results are
                // subtracted from 1, so a larger FilterUtils.range result gives a smaller bound.
                filterSettings.vignetteStart = 1 - FilterUtils.range((int) position, .35f, 1.0f);
                filterSettings.vignetteEnd = 1 - FilterUtils.range((int) position, 0, .25f);
                vignetteEffect.setVignetteStart(filterSettings.vignetteStart);
                vignetteEffect.setVignetteEnd(filterSettings.vignetteEnd);
                applyFilters();
            }
        };

        final NameArtPopUpSliderView vignetteSlider = (NameArtPopUpSliderView) findViewById(R.id.vignetteSlider);
        // Puts the thumb at 30 when the screen is built; the vignette effect itself is not changed
        // until the slider reports a move.
        vignetteSlider.setThumb(30);
        vignetteSlider.setOnPositionChangeListener(listener);
    }

    /**
     * Must run after setContentView and before setupToolListeners, because the listeners
     * dereference every field assigned here.
     */
    private void findEditorViews() {
        undoRedoLayout = (LinearLayout) findViewById(R.id.undoRedoLayout);
        headerLayout = (LinearLayout) findViewById(R.id.headerCreateTextLayout);

        fontButton = (ImageView) findViewById(R.id.naBtnFont);
        textButton = (ImageView) findViewById(R.id.naBtnText);
        stickerButton = (ImageView) findViewById(R.id.naBtnSticker);
        featherButton = (ImageView) findViewById(R.id.naBtnFeather);
        heartButton = (ImageView) findViewById(R.id.naBtnHeart);
        coupleButton = (ImageView) findViewById(R.id.naBtnCouple);
        iluButton = (ImageView) findViewById(R.id.naBtnIlu);
        strokeButton = (ImageView) findViewById(R.id.naBtnStroke);
        smileyButton = (ImageView) findViewById(R.id.naBtnSmiley);
        flipButton = (ImageView) findViewById(R.id.naBtnFlip);
        symbolButton = (ImageView) findViewById(R.id.naBtnSymbol);
        textStyleButton = (ImageView) findViewById(R.id.naBtnTextStyle);
        textColorButton = (ImageView) findViewById(R.id.naBtnTextColor);
        paintButton = (ImageView) findViewById(R.id.naBtnPaint);
        magicBrushButton = (ImageView) findViewById(R.id.naBtnMagicBrush);
        textureBgButton = (ImageView) findViewById(R.id.naBtnTextureBg);
        magicEraserSizeButton = (ImageView) findViewById(R.id.btn_magic_paint_eraser_size);
        magicBrushStyleButton = (ImageView) findViewById(R.id.btn_magic_paint_brush_style_image);
        paintEraseButton = (ImageView) findViewById(R.id.btnPaintErase);
        paintBrushButton = (ImageView) findViewById(R.id.naBtnPaintPaintBarush);
        paintColorPickerButton = (ImageView) findViewById(R.id.naBtnPaintColorPicker);
        magicBrushToolButton = (ImageView) findViewById(R.id.btn_magic_paint_brush);
        eraseBgLayout = (LinearLayout) findViewById(R.id.naBtnPaintEraseBGLL);
        paintBrushBgLayout = (LinearLayout) findViewById(R.id.naBtnPaintPaintBarushBGLL);
        magicEraseBgLayout = (LinearLayout) findViewById(R.id.naBtnMagicEraseBGLL);
        magicBrushBgLayout = (LinearLayout) findViewById(R.id.naBtnMagicBarushBGLL);
        textStyleOptions = (LinearLayout) findViewById(R.id.textStyleOptions);
        paintOptions = (LinearLayout) findViewById(R.id.paintOption);
        magicBrushOptions = (LinearLayout) findViewById(R.id.magicBrushOption);
        magicBrushEraserSizeOptions = (LinearLayout) findViewById(R.id.magicBrushEraserSizeOption);
        magicBrushStyleOptions = (LinearLayout) findViewById(R.id.magicBrushPaintBrushStyleOptions);

        toolsParentLayout = (LinearLayout) findViewById(R.id.toolsParentLayout);
        editingLayout = (RelativeLayout) findViewById(R.id.editingLayout);
        extraToolsLayout = (LinearLayout) findViewById(R.id.extraToolsParentlayout);
        collageToolsLayout = (LinearLayout) findViewById(R.id.collageToolsLayout);
        paintSizeSlider = (NameArtPopUpSliderView) findViewById(R.id.paintSizeSliderView);
        paintSmoothSlider = (NameArtPopUpSliderView) findViewById(R.id.paintSmoothSliderView);
        magicBrushSizeSlider = (NameArtPopUpSliderView) findViewById(R.id.magicBrushSizeSliderView);
        mainPager = (ViewPager) findViewById(R.id.view_pager);

        threeLayoutGroup = (ThreeLayoutViewGroup) findViewById(R.id.threeLayoutViewGroup1);
    }

    /**
     * Returns true on every call, so saveCollage's progress dialog and save step always run.
     */
    private boolean canSaveCollage() {
        return true;
    }

    /**
     * Loads one interstitial into the field; back() and saveCollage show it when present, and the
     * callbacks below clear the field on failure to load and once the ad has shown.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;

                // Clearing the field in onAdShowedFullScreenContent makes the null checks in
                // back() and saveCollage skip an ad that has already been shown.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when the ad is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when the ad failed to show full content.
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when the ad showed the full content.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
    }

    /**
     * Adds a banner sized by ImageUtils.getBannerAdSize to the layout's ad container.
     */
    private void loadBannerAd() {
        LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adViewLayout);
        AdView adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(ImageUtils.getBannerAdSize(this));
        // The banner stays GONE until onAdLoaded, so a banner that fails to load takes no space in
        // the layout.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adView.requestLayout();
            }
        });

        adView.loadAd(new AdRequest.Builder().build());

        adViewLayout.addView(adView);
    }

    /**
     * onCreate calls this only while the first reward item is locked; it stores the ad and, once
     * loaded, reveals and animates the reward button.
     */
    private void loadRewardedAd() {

        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("Ads", adError.getMessage());
                rewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                // Set before the callback is attached, because rewardedAd is what showRewardDialog
                // checks and shows.
                rewardedAd = ad;
                Log.d("Ads", "Ad was loaded.");

                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when the ad is dismissed.
                        Log.d("Ads", "Ad was dismissed.");
                        // A shown rewarded ad cannot be shown again, so the field is cleared on
                        // dismissal and either the unlock is confirmed or a new ad is loaded
                        // below.
                        rewardedAd = null;

                        // By dismissal the reward callback in showRewardDialog may have stored a
                        // reward time; if the first reward item now reads as unlocked, the button
                        // is hidden and its animation stopped.
                        if (!ImageUtils.isLocked(CreateTextActivity.this, ColorPalette.REWARD_ITEMS[0])) {
                            rewardedVideoButton.clearAnimation();
                            rewardedVideoButton.setVisibility(View.GONE);
                            Toast.makeText(CreateTextActivity.this, "Congratulations, Stickers and Backgrounds are Unlocked For One Day. Enjoy!!", Toast.LENGTH_LONG).show();
                        } else {

                            // Still locked, for example when the ad was closed early, so another
                            // ad is requested and the button reappears when it loads.
                            loadRewardedAd();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.d("Ads", "Ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d("Ads", "Ad was shown.");
                    }
                });

                // The button becomes visible and animated only once an ad is ready, so tapping it
                // normally finds rewardedAd non-null.
                Animation bobbleAnim = AnimationUtils.loadAnimation(CreateTextActivity.this.getApplicationContext(), R.anim.bobble_anim);
                rewardedVideoButton.startAnimation(bobbleAnim);
                rewardedVideoButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clears the highlight from each magic brush style button listed here before
     * magicBrushStyleClicked highlights the tapped one.
     */
    private void resetMagicBrushStyles() {
        int[] btnIds = {
                R.id.magicBrushStyle1,
                R.id.magicBrushStyle2,
                R.id.magicBrushStyle3,
                R.id.magicBrushStyle4,
                R.id.magicBrushStyle5,
                R.id.magicBrushStyle6,
                R.id.magicBrushStyle7,
                R.id.magicBrushStyle8,
                R.id.magicBrushStyle9,
                R.id.magicBrushStyle10,
                R.id.magicBrushStyle11,
                R.id.magicBrushStyle12,
                R.id.magicBrushStyle13,
                R.id.magicBrushStyle14,
                R.id.magicBrushStyle15,
                R.id.magicBrushStyle16,
                R.id.magicBrushStyle17,
                R.id.magicBrushStyle18,
                R.id.magicBrushStyle19,
                R.id.magicBrushStyle20,
                R.id.magicBrushStyle21,
                R.id.magicBrushStyle22,
                R.id.magicBrushStyle23,
                R.id.magicBrushStyle24,
                R.id.magicBrushStyle25,
                R.id.magicBrushStyle26,
                R.id.magicBrushStyle27,
                R.id.magicBrushStyle28,
                R.id.magicBrushStyle29,
                R.id.magicBrushStyle30,
                R.id.magicBrushStyle50,
                R.id.magicBrushStyle51,
                R.id.magicBrushStyle52,
                R.id.magicBrushStyle53,
                R.id.magicBrushStyle54,
                R.id.magicBrushStyle55,
                R.id.magicBrushStyle56,
                R.id.magicBrushStyle57,
                R.id.magicBrushStyle58,
                R.id.magicBrushStyle59,
                R.id.magicBrushStyle60,
                R.id.magicBrushStyle61,
        };

        for (int btnId : btnIds) {
            // 0x00FFFFFF has an alpha of 0, so the background becomes fully transparent.
            findViewById(btnId).setBackgroundColor(0x00FFFFFF);
        }
    }

    /**
     * Collects the background, stickers and texts, filter settings and paint strokes into a
     * NameArtClass and writes it through Art.saveNameArt under the file name without its
     * extension; any exception yields null.
     */
    private String saveNameArt(String filename) {
        try {
            // "MyStylishNameArt123.jpg" becomes "MyStylishNameArt123"; a name without a dot gives
            // -1 here, substring throws, and the catch returns null.
            int i = filename.indexOf('.');
            String nameArtName = filename.substring(0, i);
            NameArtClass nameArt = new NameArtClass();
            ArtInfo artInfo = new ArtInfo();
            // The current layout size is stored with the art; onCreate later divides the new width
            // by this width to scale the art to a different screen.
            artInfo.width = editingLayout.getWidth();
            artInfo.height = editingLayout.getHeight();
            nameArt.artInfo = artInfo;
            nameArt.bg = backgroundCanvas.getBgClass();
            nameArt.stickersAndTexts = stickerCanvas.getStickersAndTextClassArray();
            nameArt.filter = this.filterSettings;
            // Paint strokes are stored as JSON data, which onCreate restores with
            // setPaintDataFromJSON.
            nameArt.touchClasses = paintView.getJSONPaintData();
            return Art.saveNameArt(this, nameArt, nameArtName);
        } catch (Exception e) {
            // Every failure, including a null layer, ends here, and saveCollage continues with the
            // image save either way.
            return null;
        }
    }

    /**
     * Steps back one level at a time: filter sub-panel, then filter screen, then magic brush style
     * list, then the open tool panel, and only then the exit dialog.
     */
    @Override
    public void onBackPressed() {
        // A visible filter or vignette panel returns to the filter screen's main tool row without
        // leaving the filter screen.
        if (filterToolBottomLayout.getVisibility() == View.VISIBLE || vignetteToolBottomLayout.getVisibility() == View.VISIBLE) {

            vignetteToolBottomLayout.setVisibility(View.GONE);
            filterToolBottomLayout.setVisibility(View.GONE);
            filterMainBottomTools.setVisibility(View.VISIBLE);
        } else if (filterScreenLayout.getVisibility() == View.VISIBLE) {
            // Leaving the filter screen restores the editor's three-part layout.
            threeLayoutGroup.setVisibility(View.VISIBLE);
            filterScreenLayout.setVisibility(View.GONE);

            // Undoes the setPrintLogo(true) made by showFilterScreen for the snapshot.
            stickerCanvas.setPrintLogo(false);
        } else if (extraToolsLayout.getVisibility() == View.VISIBLE) {
            // The magic brush style list is a sub-panel of the magic brush tools, so back returns
            // to those tools rather than closing everything.
            if (magicBrushStyleOptions.getVisibility() == View.VISIBLE) {
                magicBrushOptions.setVisibility(View.VISIBLE);
                magicBrushStyleOptions.setVisibility(View.GONE);
                magicBrushEraserSizeOptions.setVisibility(View.GONE);
            } else {
                // Closing a tool panel re-enables sticker touches and switches off all three paint
                // modes, the same reset that showFilterScreen and the reward callback perform.
                stickerCanvas.setTouchEnable(true);
                undoRedoLayout.setVisibility(View.INVISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                extraToolsLayout.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                paintOptions.setVisibility(View.GONE);
                magicBrushOptions.setVisibility(View.GONE);
                toolsParentLayout.setVisibility(View.VISIBLE);
                paintView.setMagicBrush(false);
                paintView.setPainting(false);
                paintView.setErase(false);
            }
        } else {
            // The view argument is unused by back(), so null is passed.
            back(null);
        }
    }

    /**
     * Sets up the screen in a fixed order: restore state, ads, view lookup and listeners, then the
     * layer views for the collage type, and finally the filter screen, which needs the layers to
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.create_text_edit_screen_layout);

        // The camera app can cause this activity to be recreated. The flags and file path are
        // restored so the result can still find the picture.
        if (savedInstanceState != null) {
            cameraPicTaken = savedInstanceState.getBoolean("isCameraPic");
            pickingGalleryImage = savedInstanceState.getBoolean("pickingGalleryImage");
            String cameraFilePath = savedInstanceState.getString("cameraFilePath");
            if (cameraFilePath != null) {
                cameraFile = new File(cameraFilePath);
            }
        }

        // The reward button starts however the layout defines it; loadRewardedAd makes it visible
        // once an ad is ready.
        rewardedVideoButton = (ImageView) findViewById(R.id.rewardedVideoAdBtn);
        rewardedVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardDialog(null);
            }
        });

        // A rewarded ad is requested only while the first reward item is locked, so an unlocked
        // user triggers no request.
        if (ImageUtils.isLocked(this, ColorPalette.REWARD_ITEMS[0])) {
            loadRewardedAd();
        }

        loadInterstitialAd();
        loadBannerAd();

        // findEditorViews must come before setupToolListeners, whose listeners reference the
        // looked-up fields.
        findEditorViews();
        setupToolListeners();

        // Keeps up to two pages on each side of the current one built, with a small margin and
        // padding between pages.
        mainPager.setOffscreenPageLimit(2);
        mainPager.setPadding(20, 5, 20, 5);
        mainPager.setPageMargin(10);

        Intent intent = getIntent();
        // Read before any layer is built; equals is called on it throughout, so the launching
        // intent must supply this extra.
        collageType = intent.getStringExtra("collageType");

        // For a manual collage, any change to the sticker layer also redraws the collage view
        // beneath it.
        stickerCanvas = new StickerCanvas(this) {
            @Override
            public void onContentChanged() {
                if (collageType.equals("mannualCollage")) {
                    collageView.postInvalidate();
                } else if (collageType.equals("predefinedCollage")) {
                }
            }
        };
        // The sticker canvas is not a background holder; backgroundCanvas below is configured as
        // the background layer instead.
        stickerCanvas.setHasBackground(false);

        // Asking to edit a text sticker opens the same editor used for new text, pre-filled from
        // that sticker.
        stickerCanvas.setOnTextEditListener(new OnTextEditListener() {
            @Override
            public void onTextEdit(TextSticker sticker) {
                showTextEditor(sticker);
            }
        });

        // Loading a saved art is done in onLayout because the scale factor needs the canvas's
        // laid-out width, which getWidth() reports as 0 before the first layout.
        backgroundCanvas = new StickerCanvas(this) {
            @Override
            protected void onLayout(boolean changed, int left, int top,
                                    int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                // Layouts that do not change the size are ignored, so the art is loaded on the
                // first sized layout and again only if the size changes.
                if (!changed) return;

                // The intent carries the art's path, optional replacement words and whether the
                // path is an asset.
                if (getIntent().getBooleanExtra("is path there", false)) {
                    String path = getIntent().getStringExtra("path_string");

                    String userText = getIntent().getStringExtra("user_text");

                    // words stays null when no user text is passed, and then the saved texts are
                    // kept as they are.
                    String[] words = null;
                    if (userText != null) {
                        // Splitting on single spaces leaves empty tokens for runs of spaces; "Ria
                        // Sam " trims to "Ria  Sam", splits into "Ria", "" and "Sam", and the
                        // empty token is dropped, giving two words.
                        String[] tokens = userText.trim().split(" ");
                        Vector<String> wordVec = new Vector<String>();
                        for (int i = 0; i < tokens.length; i++) {
                            String word = tokens[i].trim();
                            if (word.length() > 0) {
                                wordVec.add(word);
                            }
                        }

                        words = new String[wordVec.size()];
                        wordVec.copyInto(words);
                    }
                    NameArtClass nameArt;
                    // Bundled arts are read through the AssetManager, while other paths go through
                    // the file-based overload.
                    if (getIntent().getBooleanExtra("from_assets", false)) {
                        nameArt = Art.getNameArt(getApplicationContext(), path, getAssets());
                    } else {
                        nameArt = Art.getNameArt(getApplicationContext(), path);
                    }

                    // A null result leaves the canvases empty and the editor starts blank.
                    if (nameArt != null) {
                        // Saved arts are scaled from the width they were created at (1048 when unknown)
                        float widthChangeFactor = nameArt.artInfo != null
                                ? getWidth() / (float) nameArt.artInfo.width
                                : getWidth() / 1048f;

                        // An art saved 1080 wide and shown on a 720-wide canvas gets a factor of
                        // 720/1080, about 0.667, which DataUtil.updateDimensions applies to the
                        // art's stored dimensions.
                        DataUtil.updateDimensions(nameArt, widthChangeFactor);

                        CreateTextActivity.this.backgroundCanvas.setBgClass(nameArt.bg);

                        // For type 2 backgrounds the logo size is chosen from the background's
                        // drawable, looked up by its saved id.
                        if (nameArt.bg.type == 2) {
                            setPrintLogoForBackground(DataUtil.getBGResIDForId(nameArt.bg.id));
                        }

                        // A non-zero background type makes the white collage view transparent so
                        // the loaded background shows through.
                        if (nameArt.bg.type != 0 && collageType.equals("mannualCollage")) {
                            collageView.setBackgroundColor(Color.TRANSPARENT);
                        }

                        // With words supplied, the saved text layout is filled with the user's
                        // words instead of the saved texts.
                        if (words != null) {
                            CreateTextActivity.this.stickerCanvas.setStickersAndTextWithWords(nameArt.stickersAndTexts, words);
                        } else {
                            CreateTextActivity.this.stickerCanvas.setStickersAndTextClassArray(nameArt.stickersAndTexts);
                        }
                        CreateTextActivity.this.paintView.setPaintDataFromJSON(nameArt.touchClasses);
                        // The vignette, filter and settings are restored together so the filter
                        // screen and a later save match the loaded art.
                        vignetteEffect.setVignetteStart(nameArt.filter.vignetteStart);
                        vignetteEffect.setVignetteEnd(nameArt.filter.vignetteEnd);
                        filterEffect = FilterUtils.createFilter(nameArt.filter.id, CreateTextActivity.this, null);
                        filterSettings = nameArt.filter;
                        applyFilters();


                        // All three layers changed from layout code, so each is asked to redraw.
                        CreateTextActivity.this.backgroundCanvas.postInvalidate();
                        CreateTextActivity.this.stickerCanvas.postInvalidate();
                        CreateTextActivity.this.paintView.postInvalidate();
                    }
                }

            }
        };
        // Marks this canvas as the background layer, the counterpart of setHasBackground(false) on
        // the sticker canvas.
        backgroundCanvas.setBackgroundClass(true);

        // Child order sets drawing order: background at the bottom, then the white collage view,
        // the paint strokes, and the sticker layer on top.
        if (collageType.equals("mannualCollage")) {
            editingLayout.addView(backgroundCanvas);
            collageView = new ManualCollageView(this);
            collageView.setBackgroundColor(Color.WHITE);
            editingLayout.addView(collageView);
            paintView = new PaintView(this);
            editingLayout.addView(paintView);
            editingLayout.addView(stickerCanvas);
            // Keeps the collage white when no background is set yet; the background pickers make
            // it transparent once one is chosen.
            if (!backgroundCanvas.hasBackground()) {
                collageView.setBackgroundColor(Color.WHITE);
            }


        } else if (collageType.equals("predefinedCollage")) {
        }

        // The listener receives the touch point of an image pick request, and its body takes no
        // action.
        if (collageType.equals("mannualCollage")) {
            ((ManualCollageView) collageView).setOnImagePickListener(new OnImagePickListener() {

                @Override
                public void onImagePick(float x, float y) {
                }
            });
        }
        // Runs last because the filter thumbnails and vignette slider need only the views found
        // above, while the art loading in onLayout calls applyFilters on the filter view set up
        // here.
        initFilterScreen();

    }

    /**
     * Routes every returned result: cancelled picks restore the white collage, camera and gallery
     * picks go to the crop screen, crops and other picks update the layers, and the cameraPicTaken
     * flag is cleared at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancelled or failed background pick with no background set, the collage view is
        // painted white again so it does not stay transparent over an empty background.
        if (resultCode != Activity.RESULT_OK) {
            if (pickingGalleryImage && !backgroundCanvas.hasBackground()) {
                if (collageType.equals("mannualCollage")) {
                    collageView.setBackgroundColor(Color.WHITE);
                } else if (collageType.equals("predefinedCollage")) {
                }
            }
        } else {
            // 5467 is the code the invite button in the save dialog starts the invitation intent
            // with; the sent invitation ids are logged.
            if (requestCode == 5467) {
                if (resultCode == Activity.RESULT_OK) {
                    String ids[] = AppInviteInvitation.getInvitationIds(
                            resultCode, data);
                    for (String id : ids) {
                        Log.d("NAMEART", "onActivityResult: sent invitation " + id);
                    }
                } else {
                    Log.d("NAMEART", "onActivityResult: senting failed");
                }
            }
            // For 1000 the picture comes either from cameraFile or from the result URI, depending
            // on cameraPicTaken, and goes to the crop screen with code 200.
            if (requestCode == 1000) {
                // Cleared here, and again after the whole chain, so a later gallery result with
                // the same code is not mistaken for a camera result.
                if (cameraPicTaken) {
                    Intent cropIntent = new Intent(getApplicationContext(), CropActivity.class);
                    cropIntent.putExtra("image", cameraFile.getAbsolutePath());
                    startActivityForResult(cropIntent, 200);
                    cameraPicTaken = false;
                } else {
                    // A gallery result has no file of its own; the URI is turned into a file path
                    // by ImageUtils.getPathFromUri before cropping.
                    Intent cropIntent = new Intent(getApplicationContext(), CropActivity.class);
                    cropIntent.putExtra("image", ImageUtils.getPathFromUri(data.getData(), getApplicationContext()));
                    startActivityForResult(cropIntent, 200);
                }
            } else if (pickingGalleryImage) {
                // A camera photo chosen from the background list arrives here with launchCamera's
                // request code; it goes to the crop screen with code 100, whose result sets up the
                // background.
                if (cameraPicTaken) {
                    String absolutePath = cameraFile.getAbsolutePath();
                    Intent cropIntent = new Intent(getApplicationContext(), CropActivity.class);
                    cropIntent.putExtra("image", absolutePath);
                    startActivityForResult(cropIntent, 100);
                    cameraPicTaken = false;
                } else {
                    // 65 and 64 both read the file path from the MediaStore DATA column of the
                    // returned URI and send it to the crop screen with code 100.
                    if (requestCode == 65) {
                        String picturePath = "";
                        String[] file = {MediaStore.Images.Media.DATA};
                        // The query returns one row for the picked image, so moveToFirst selects
                        // it before the path is read and the cursor is closed.
                        Cursor cursor = getContentResolver().query(data.getData(), file, null, null, null);
                        cursor.moveToFirst();
                        picturePath = cursor.getString(cursor.getColumnIndex(file[0]));
                        cursor.close();
                        Intent cropIntent = new Intent(getApplicationContext(), CropActivity.class);
                        cropIntent.putExtra("image", picturePath);
                        startActivityForResult(cropIntent, 100);
                    } else if (requestCode == 64) {
                        // 64 is the code launchGallery starts the picker with.
                        Uri selectedImage = data.getData();

                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath,
                                null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        String picturePath = c.getString(columnIndex);
                        c.close();
                        Intent cropIntent = new Intent(getApplicationContext(), CropActivity.class);
                        cropIntent.putExtra("image", picturePath);
                        startActivityForResult(cropIntent, 100);
                    }
                }
                // The gallery pick is finished once the crop is started, so the flag is cleared; a
                // cancelled crop still reaches the white-collage branch only while the flag is
                // set.
                pickingGalleryImage = false;
            } else if (pickingFilterImage) {
                // The picked image goes straight to the sticker canvas background without
                // cropping.
                stickerCanvas.setBackgroundImage(ImageUtils.getPathFromUri(data.getData(), getApplicationContext()), 0, false);
                pickingFilterImage = false;
            } else if (requestCode == 2000) {
                // For 2000 the image is handed to whichever collage view class collageView is an
                // instance of, from cameraFile or from the result URI.
                if (cameraPicTaken) {
                    // The checks run in this order so the first matching class wins, which matters
                    // when one collage class extends another.
                    if (collageView instanceof CropOverlayView) {
                        ((CropOverlayView) collageView).setImage(cameraFile.getAbsolutePath(), false);
                    } else if (collageView instanceof CollageFrameView) {
                        ((CollageFrameView) collageView).setImagePath(cameraFile.getAbsolutePath(), false);
                    } else if (collageView instanceof CollageView2) {
                        ((CollageView2) collageView).setImage(cameraFile.getAbsolutePath(), false);
                    } else if (collageView instanceof CollageView) {
                        ((CollageView) collageView).setImage(cameraFile.getAbsolutePath(), false);
                    } else if (collageView instanceof ImageFrameView) {
                        ((ImageFrameView) collageView).setImage(cameraFile.getAbsolutePath(), false);
                    }
                    cameraPicTaken = false;
                    // The camera file's path is recorded in pickedImagePaths after being handed to
                    // the collage view.
                    pickedImagePaths.add(cameraFile.getAbsolutePath());
                } else {
                    if (collageView instanceof CropOverlayView) {
                        ((CropOverlayView) collageView).setImage(ImageUtils.getPathFromUri(data.getData(), getApplicationContext()), false);
                    } else if (collageView instanceof CollageFrameView) {
                        ((CollageFrameView) collageView).setImagePath(ImageUtils.getPathFromUri(data.getData(), getApplicationContext()), false);
                    } else if (collageView instanceof CollageView2) {
                        ((CollageView2) collageView).setImage(ImageUtils.getPathFromUri(data.getData(), getApplicationContext()), false);
                    } else if (collageView instanceof CollageView) {
                        ((CollageView) collageView).setImage(ImageUtils.getPathFromUri(data.getData(), getApplicationContext()), false);
                    } else if (collageView instanceof ImageFrameView) {
                        ((ImageFrameView) collageView).setImage(ImageUtils.getPathFromUri(data.getData(), getApplicationContext()), false);
                    }
                    // The URI is resolved again to record the same path the collage view was
                    // given.
                    pickedImagePaths.add(ImageUtils.getPathFromUri(data.getData(), this));
                }

            } else if (requestCode == 100) {
                // A finished background crop is set on the background canvas with no resource id,
                // and the small logo and white collage are switched off.
                backgroundCanvas.setBackgroundImage(null, 0, false);
                stickerCanvas.setPrintLogoSmall(false);
                if (collageType.equals("mannualCollage")) {
                    collageView.setBackgroundColor(Color.TRANSPARENT);
                } else if (collageType.equals("predefinedCollage")) {
                }
            } else if (requestCode == 200) {
                ((ManualCollageView) collageView).setCroppedImage(CropActivity.croppedImage, CropActivity.cropData);
            }
        }
        // Reached on every path, so no camera flag survives into the next result.
        cameraPicTaken = false;
    }

    /**
     * Keeps the camera and gallery flags and the target file path, which onCreate reads back if
     * the activity is recreated while the camera app is open.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isCameraPic", cameraPicTaken);
        outState.putBoolean("pickingGalleryImage", pickingGalleryImage);
        if (cameraFile != null) {
            outState.putString("cameraFilePath", cameraFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Attaches slider callbacks and tool button handlers; each handler switches paint modes and
     * panel visibility, and onBackPressed undoes what they open.
     */
    private void setupToolListeners() {
        // Both size sliders feed setSize; which size changes follows the paint view's current
        // mode, set by the tool buttons.
        magicBrushSizeSlider.setOnPositionChangeListener(new OnPositionChangeListener() {

            @Override
            public void onPositionChange(float position) {
                paintView.setSize(position);
            }
        });
        paintSizeSlider.setOnPositionChangeListener(new OnPositionChangeListener() {

            @Override
            public void onPositionChange(float position) {
                Log.d("size change", "sizse " + position);
                paintView.setSize(position);
            }
        });
        // The smoothing slider passes its raw position to the paint view.
        paintSmoothSlider.setOnPositionChangeListener(new OnPositionChangeListener() {

            @Override
            public void onPositionChange(float position) {
                paintView.setSmoothEdgePosition(position);
            }
        });

        // Every touch handler below returns true, so the button receives ACTION_UP after consuming
        // ACTION_DOWN; each acts only on ACTION_UP, once per tap.
        flipButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    stickerCanvas.flipSelected();
                }
                return true;
            }
        });

        // A new text is added through the editor dialog with no existing sticker.
        textButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    collageToolsLayout.setVisibility(View.VISIBLE);
                    showTextEditor(null);
                }
                return true;
            }
        });

        // The font picker works only on a selected text sticker; without one the user gets a
        // toast.
        fontButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    collageToolsLayout.setVisibility(View.VISIBLE);
                    TextSticker selectedText = stickerCanvas.getSelectedTextSticker();
                    if (selectedText == null) {
                        Toast.makeText(CreateTextActivity.this, "Please select a Text first !!!", Toast.LENGTH_LONG).show();
                    } else {
                        showFontPicker(selectedText);
                    }
                }
                return true;
            }
        });

        // Each sticker button opens the same dialog with a different ColorPalette array, and the
        // array's identity also picks the dialog's header text.
        stickerButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showStickerDialog(ColorPalette.STICKERS);
                }
                return true;
            }
        });
        symbolButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showStickerDialog(ColorPalette.SYMBOLS);
                }
                return true;
            }
        });

        smileyButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showStickerDialog(ColorPalette.SMILEYS);
                }
                return true;
            }
        });

        heartButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showStickerDialog(ColorPalette.HEARTS);
                }
                return true;
            }
        });

        //textColor
        textColorButton.setOnTouchListener(new View.OnTouchListener() {

            // Mode 1 of the color picker recolors the selected text, so a text must be selected
            // first.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    collageToolsLayout.setVisibility(View.VISIBLE);
                    TextSticker selectedText = stickerCanvas.getSelectedTextSticker();
                    if (selectedText == null) {
                        Toast.makeText(CreateTextActivity.this, "Please select a Text first !!!", Toast.LENGTH_LONG).show();
                    } else {
                        showColorPicker(1);
                    }
                }
                return true;
            }
        });

        featherButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showStickerDialog(ColorPalette.FEATHERS);
                }
                return true;
            }
        });

        iluButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showStickerDialog(ColorPalette.ILU_STICKERS);
                }
                return true;
            }
        });
        coupleButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showStickerDialog(ColorPalette.COUPLES);
                }
                return true;
            }
        });
        strokeButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showStickerDialog(ColorPalette.STROKES);
                }
                return true;
            }
        });

        // Entering magic brush mode disables sticker touches, shows undo and redo instead of the
        // header, and marks the brush as the focused magic tool.
        magicBrushButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    stickerCanvas.setTouchEnable(false);
                    headerLayout.setVisibility(View.GONE);
                    undoRedoLayout.setVisibility(View.VISIBLE);
                    paintView.setMagicBrush(true);
                    toolsParentLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);
                    magicBrushEraserSizeOptions.setVisibility(View.GONE);
                    magicBrushOptions.setVisibility(View.VISIBLE);
                    // Focus is shown by giving the active tool's layout the focus drawable and the
                    // other a color with alpha 0, which is fully transparent.
                    magicBrushBgLayout.setBackgroundResource(R.drawable.na_paint_focus_lower);
                    magicEraseBgLayout.setBackgroundColor(0x00ff0000);
                    paintOptions.setVisibility(View.GONE);
                    textStyleOptions.setVisibility(View.GONE);
                    collageToolsLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // Entering paint mode sets the size label to the brush image and moves the shared size
        // slider to the brush's stored percentage.
        paintButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    stickerCanvas.setTouchEnable(false);
                    headerLayout.setVisibility(View.GONE);
                    undoRedoLayout.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.paintEraserSizeTextForChange)).setImageResource(R.drawable.na_paint_brush_size_text);
                    paintView.setPainting(true);
                    // The slider thumb follows the paint view's current brush size so it matches
                    // the tool on entry.
                    paintSizeSlider.setThumb(paintView.getPaintPercentageSize());
                    toolsParentLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);
                    paintOptions.setVisibility(View.VISIBLE);
                    magicBrushEraserSizeOptions.setVisibility(View.GONE);
                    paintBrushBgLayout.setBackgroundResource(R.drawable.na_paint_focus_lower);
                    eraseBgLayout.setBackgroundColor(0x00ff0000);
                    textStyleOptions.setVisibility(View.GONE);
                    collageToolsLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // Switches the paint panel from brush to eraser, reusing the same size slider and changing
        // its label image.
        paintEraseButton.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    paintView.setPainting(false);
                    paintView.setErase(true);
                    ((ImageView) findViewById(R.id.paintEraserSizeTextForChange)).setImageResource(R.drawable.na_paint_eraser_size_text);
                    // The slider now shows the eraser's size, so the next move changes the eraser
                    // rather than the brush.
                    paintSizeSlider.setThumb(paintView.getEraserSizePercentage());
                    paintBrushBgLayout.setBackgroundColor(0x00ff0000);
                    eraseBgLayout.setBackgroundResource(R.drawable.na_paint_focus_lower);
                }
                return true;
            }
        });


        // Mode 2 of the color picker sets the paint color.
        paintColorPickerButton.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showColorPicker(2);
                }
                return true;
            }
        });

        // Switches back from eraser to brush, restoring the brush label and slider position.
        paintBrushButton.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((ImageView) findViewById(R.id.paintEraserSizeTextForChange)).setImageResource(R.drawable.na_paint_brush_size_text);
                    paintSizeSlider.setThumb(paintView.getPaintPercentageSize());
                    paintView.setErase(false);
                    paintView.setPainting(true);
                    paintBrushBgLayout.setBackgroundResource(R.drawable.na_paint_focus_lower);
                    eraseBgLayout.setBackgroundColor(0x00ff0000);
                }
                return true;
            }
        });

        // Opens the text style panel; onBackPressed closes it with the other tool panels.
        textStyleButton.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toolsParentLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);
                    textStyleOptions.setVisibility(View.VISIBLE);
                    magicBrushEraserSizeOptions.setVisibility(View.GONE);
                    collageToolsLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // Returns from the magic eraser to the magic brush, switching off erase and plain
        // painting.
        magicBrushToolButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    paintView.setErase(false);
                    paintView.setPainting(false);
                    paintView.setMagicBrush(true);
                    magicEraseBgLayout.setBackgroundColor(0x00ff0000);
                    magicBrushBgLayout.setBackgroundResource(R.drawable.na_paint_focus_lower);
                }
                return true;
            }
        });


        // The magic eraser uses the magic brush size slider, whose thumb moves to the eraser's
        // stored percentage.
        magicEraserSizeButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    magicBrushSizeSlider.setThumb(paintView.getEraserSizePercentage());
                    paintView.setErase(true);
                    paintView.setPainting(false);
                    paintView.setMagicBrush(false);
                    magicBrushBgLayout.setBackgroundColor(0x00ff0000);
                    magicEraseBgLayout.setBackgroundResource(R.drawable.na_paint_focus_lower);
                    toolsParentLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);
                    magicBrushEraserSizeOptions.setVisibility(View.VISIBLE);
                    textStyleOptions.setVisibility(View.GONE);
                    collageToolsLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // Opens the style list for the magic brush; magicBrushStyleClicked applies the chosen
        // style, and back returns to the brush tools.
        magicBrushStyleButton.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    paintView.setErase(false);
                    paintView.setPainting(false);
                    paintView.setMagicBrush(true);
                    magicEraseBgLayout.setBackgroundColor(0x00ff0000);
                    magicBrushBgLayout.setBackgroundResource(R.drawable.na_paint_focus_lower);
                    toolsParentLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);
                    magicBrushStyleOptions.setVisibility(View.VISIBLE);
                    magicBrushOptions.setVisibility(View.GONE);
                    magicBrushEraserSizeOptions.setVisibility(View.GONE);
                    textStyleOptions.setVisibility(View.GONE);
                    collageToolsLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // Backgrounds use the same sticker dialog, where the BACKGROUNDS array gets special
        // handling for its camera, gallery, white and color entries.
        textureBgButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showStickerDialog(ColorPalette.BACKGROUNDS);
                }
                return true;
            }
        });


    }

    /**
     * Asks before leaving; the dialog cannot be cancelled by back or outside touches, so one of
     * its two buttons must be used.
     */
    public void back(View v) {
        final Dialog dialog = new Dialog(CreateTextActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.sure_to_exit_dialog);
        // The button with the no id closes the dialog, shows a loaded interstitial and finishes
        // the activity.
        dialog.findViewById(R.id.noButtonSureToExit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // show is given this activity while finish follows straight after, so the ad
                // appears as the editor closes.
                if(interstitialAd!=null){
                    interstitialAd.show(CreateTextActivity.this);
                }

                finish();

            }
        });
        // The button with the yes id only closes the dialog and keeps the editor open.
        dialog.findViewById(R.id.yesButtonSureToExit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Undo and redo act only on the paint view's strokes, not on stickers or text.
     */
    public void btnRedoClick(View view) {
        paintView.redo();
    }

    public void btnUndoClick(View view) {
        paintView.undo();
    }

    /**
     * The style number comes from the button's tag, read as an int by ImageUtils.getIntTag, and is
     * passed straight to the paint view.
     */
    public void magicBrushStyleClicked(View view) {
        int i = ImageUtils.getIntTag(view);
        resetMagicBrushStyles();
        view.setBackgroundResource(R.drawable.mgbg);
        paintView.setMagicBrushStyle(i);
    }

    /**
     * Save and share differ only in the flag passed on, which changes the file name, the
     * interstitial and what happens after the write.
     */
    public void save(View v) {
        saveCollage(false);
    }

    public void share(View v) {
        saveCollage(true);
    }

    /**
     * Prepares the editor for a snapshot, waits 300 ms so the deselected layers redraw, then
     * copies editingLayout into the filter view and switches to the filter screen.
     */
    public void showFilterScreen(View v) {
        // The logo is turned on for the snapshot; onBackPressed turns it off when leaving the
        // filter screen.
        stickerCanvas.setPrintLogo(true);

        // A touch far outside the views clears the current selection before the snapshot
        if (collageType.equals("mannualCollage")) {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -1100, -100, 5363534);
            collageView.dispatchTouchEvent(event);
            stickerCanvas.dispatchTouchEvent(event);
            // The synthetic event came from MotionEvent.obtain and is recycled once both views
            // have handled it.
            event.recycle();
            editingLayout.postInvalidate();
        } else if (collageType.equals("predefinedCollage")) {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -1100, -100, 5363534);
            stickerCanvas.dispatchTouchEvent(event);
            event.recycle();
            editingLayout.postInvalidate();
        }

        // The delay gives the posted invalidation time to draw the deselected state before the
        // drawing cache is read.
        editingLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                stickerCanvas.setTouchEnable(true);
                undoRedoLayout.setVisibility(View.INVISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                // The drawing cache is enabled only long enough to build it; createBitmap copies
                // it, so the snapshot stays valid after the cache is disabled.
                editingLayout.setDrawingCacheEnabled(true);
                editingLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                snapshotBitmap = Bitmap.createBitmap(editingLayout.getDrawingCache());
                editingLayout.setDrawingCacheEnabled(false);
                filterView.setImage(snapshotBitmap);
                filterView.forceLayout();
                filterView.postInvalidate();
                // The editor layout is hidden and the filter screen shown, which onBackPressed
                // checks to decide where back goes.
                threeLayoutGroup.setVisibility(View.GONE);
                filterScreenLayout.setVisibility(View.VISIBLE);
                // Any open tool panel is closed the same way onBackPressed closes it, except that
                // an open magic brush style list only returns to the brush tools.
                if (extraToolsLayout.getVisibility() == View.VISIBLE) {
                    if (magicBrushStyleOptions.getVisibility() == View.VISIBLE) {
                        magicBrushOptions.setVisibility(View.VISIBLE);
                        magicBrushStyleOptions.setVisibility(View.GONE);
                        magicBrushEraserSizeOptions.setVisibility(View.GONE);
                        return;
                    }
                    extraToolsLayout.setVisibility(View.GONE);
                    textStyleOptions.setVisibility(View.GONE);
                    paintOptions.setVisibility(View.GONE);
                    magicBrushOptions.setVisibility(View.GONE);
                    toolsParentLayout.setVisibility(View.VISIBLE);
                    paintView.setMagicBrush(false);
                    paintView.setPainting(false);
                    paintView.setErase(false);
                }
            }
        }, 300);
    }

    public void showHelp(View v) {
        startActivity(new Intent(this, HelpActivity.class));
    }

    /**
     * Deselects the layers, shows a progress dialog, and after 300 ms writes both the art data and
     * the filtered snapshot; sharing opens a chooser, saving opens a dialog whose dismissal
     * finishes the activity.
     */
    private void saveCollage(final boolean shareCollage) {

        // A loaded interstitial is shown for a plain save but not for a share.
        if (!shareCollage && interstitialAd != null) {
            interstitialAd.show(this);
        }

        // A touch far outside the views clears the current selection before saving
        if (collageType.equals("mannualCollage")) {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -1100, -100, 5363534);
            collageView.dispatchTouchEvent(event);
            stickerCanvas.dispatchTouchEvent(event);
            event.recycle();
            editingLayout.postInvalidate();
        } else if (collageType.equals("predefinedCollage")) {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -1100, -100, 5363534);
            stickerCanvas.dispatchTouchEvent(event);
            event.recycle();
            editingLayout.postInvalidate();
        }

        if (canSaveCollage()) {
            final ProgressDialog progressDialog = new ProgressDialog(this, 0);
            // Cancelable, so the user can dismiss the progress dialog while the save runs.
            progressDialog.setCancelable(true);
            final String message = getResources().getString(R.string.saving_collage);
            progressDialog.setMessage(message);
            progressDialog.show();
            // The delay lets the deselect redraw before the save begins.
            editingLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // With no snapshot, from the filter screen never being opened, there is
                    // nothing to export, so the progress dialog is closed and nothing is written.
                    if (snapshotBitmap == null) {
                        progressDialog.dismiss();
                        return;
                    }
                    final String filename;
                    // Share files get their own prefix, and both names end in a timestamp so
                    // successive saves do not overwrite each other.
                    if (shareCollage) {
                        filename = "MyStylishNameArt_share" + ImageUtils.getTimeStamp() + ".jpg";
                    } else {
                        filename = "MyStylishNameArt" + ImageUtils.getTimeStamp() + ".jpg";
                    }
                    // The art data is written under the same base name as the image, and its
                    // null-on-failure result is not checked.
                    saveNameArt(filename);
                    // The exported image is the snapshot with the current vignette and filter
                    // applied, not a fresh capture of editingLayout.
                    final Bitmap saveBitmap = filterView.getGPUImage().getBitmapWithFilterApplied();
                    // ImageUtils.saveBitmap reports the stored file's URI through onSaved, which
                    // is what the share intents attach.
                    ImageUtils.saveBitmap("StylishNameArtStudio", filename, saveBitmap, getApplicationContext(), new SaveCallback() {

                        @Override
                        public void onSaved(Uri uri) {
                            // onSaved may run off the main thread, so building intents and dialogs
                            // is moved to the UI thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Sharing sends the image URI as a JPEG stream through a
                                    // chooser and closes the progress dialog, leaving the editor
                                    // open.
                                    if (shareCollage) {
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        share.putExtra(Intent.EXTRA_STREAM, uri);
                                        share.putExtra(Intent.EXTRA_TEXT, "Created by this awesome app https://app-link.example/share");
                                        share.setType("image/jpeg");
                                        CreateTextActivity.this.startActivity(Intent.createChooser(share, CreateTextActivity.this.getResources().getString(R.string.share_collage)));
                                        progressDialog.dismiss();
                                    } else {
                                        // The after-save dialog is full screen, shows the saved
                                        // image, and offers share, rate, more apps and invite
                                        // actions plus its own banner.
                                        final Dialog dialog = new Dialog(CreateTextActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                        dialog.setContentView(R.layout.save_dialog);

                                        LinearLayout adViewLayout = (LinearLayout) dialog.findViewById(R.id.saveDialogAdView);
                                        AdView googleAdView = new AdView(CreateTextActivity.this);
                                        googleAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                                        googleAdView.setAdSize(AdSize.BANNER);
                                        // As with the main banner, this one stays GONE until it
                                        // has loaded.
                                        googleAdView.setVisibility(View.GONE);
                                        googleAdView.setAdListener(new AdListener() {

                                            @Override
                                            public void onAdLoaded() {
                                                super.onAdLoaded();
                                                googleAdView.setVisibility(View.VISIBLE);
                                                googleAdView.requestLayout();
                                            }
                                        });
                                        googleAdView.loadAd(AdRequestFactory.createAdRequest(CreateTextActivity.this));
                                        adViewLayout.addView(googleAdView);

                                        ((ImageView) dialog.findViewById(R.id.afterSaveMainImage)).setImageBitmap(saveBitmap);
                                        // Shares the same saved URI; the dialog is dismissed
                                        // first, which through the dismiss listener also finishes
                                        // the activity.
                                        dialog.findViewById(R.id.imageButtonShareCollage)
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent share = new Intent();
                                                        share.setAction(Intent.ACTION_SEND);
                                                        share.putExtra(Intent.EXTRA_STREAM, uri);
                                                        share.putExtra(Intent.EXTRA_TEXT, "Created by this awesome app https://app-link.example/share");
                                                        share.setType("image/jpeg");
                                                        dialog.dismiss();
                                                        CreateTextActivity.this.startActivity(Intent.createChooser(share, CreateTextActivity.this.getResources().getString(R.string.share_collage)));
                                                    }
                                                });

                                        // The boolean chooses between the two store pages
                                        // ImageUtils.openStorePage can open.
                                        dialog.findViewById(R.id.imageButtonRateApp).setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        ImageUtils.openStorePage(CreateTextActivity.this, true);
                                                    }
                                                });

                                        dialog.findViewById(R.id.imageButtonMoreApps).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ImageUtils.openStorePage(CreateTextActivity.this, false);
                                            }
                                        });
                                        dialog.findViewById(R.id.buttonInviteFromSave).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Resources res = CreateTextActivity.this.getResources();

                                                Uri uriToImage = Uri.parse("android.resource://" + res.getResourcePackageName(R.drawable.icon)
                                                        + '/' + res.getResourceTypeName(R.drawable.icon) +
                                                        '/' + res.getResourceEntryName(R.drawable.icon));
                                                Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                                                        .setMessage(getString(R.string.invitation_message))
                                                        .setCustomImage(uriToImage)
                                                        .setCallToActionText(getString(R.string.invitation_cta))
                                                        .build();
                                                // Started for result with 5467, the code
                                                // onActivityResult reads to log the sent invitation
                                                // ids.
                                                CreateTextActivity.this.startActivityForResult(intent, 5467);
                                            }
                                        });
                                        // Any way of closing the after-save dialog, including
                                        // back, finishes the editor.
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                CreateTextActivity.this.finish();

                                            }
                                        });
                                        // The progress dialog is dismissed just before the result
                                        // dialog appears.
                                        progressDialog.dismiss();
                                        dialog.show();
                                    }
                                }
                            });
                        }
                    });
                }
            }, 300);
        }
    }

    /**
     * Shows a list of drawables from one ColorPalette array; locked items open the reward dialog,
     * background entries set or pick a background, and other entries become stickers.
     */
    private void showStickerDialog(final int[] stickers) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.sticker_select_dialog, null);
        dialog.setContentView(view);
        dialog.findViewById(R.id.stickerDialogClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The header is chosen by array identity, not content, so only these constants change it
        // and other arrays keep the layout's header text.
        if (stickers == ColorPalette.BACKGROUNDS) {
            TextView textView = (TextView) dialog.findViewById(R.id.stickerDialogHeaderText);
            textView.setText("Choose Background");
        } else if (stickers == ColorPalette.HEARTS) {
            TextView textView = (TextView) dialog.findViewById(R.id.stickerDialogHeaderText);
            textView.setText("Choose Heart");
        } else if (stickers == ColorPalette.FEATHERS) {
            TextView textView = (TextView) dialog.findViewById(R.id.stickerDialogHeaderText);
            textView.setText("Choose Feather");
        } else if (stickers == ColorPalette.STROKES) {
            TextView textView = (TextView) dialog.findViewById(R.id.stickerDialogHeaderText);
            textView.setText("Choose Strokes");
        } else if (stickers == ColorPalette.SMILEYS) {
            TextView textView = (TextView) dialog.findViewById(R.id.stickerDialogHeaderText);
            textView.setText("Choose Smiley");
        } else if (stickers == ColorPalette.SYMBOLS) {
            TextView textView = (TextView) dialog.findViewById(R.id.stickerDialogHeaderText);
            textView.setText("Choose Symbol");
        }
        ListView stickersListview = (ListView) dialog.findViewById(R.id.stickersDialogListView);
        // The adapter is subclassed inline so a tap can use this dialog and the stickers array.
        StickerListAdapter adapter = new StickerListAdapter(this, 0, stickers) {

            @Override
            public void onStickerClick(int position) {
                // A locked item opens the reward dialog and keeps this one open; showRewardDialog
                // dismisses it if the user goes on to watch an ad.
                if (ImageUtils.isLocked(CreateTextActivity.this, stickers[position])) {
                    showRewardDialog(dialog);
                } else {
                    if (stickers == ColorPalette.BACKGROUNDS) {
                        // The plain white entry sets a white color background and turns off the
                        // small logo.
                        if (stickers[position] == R.drawable.b0) {
                            backgroundCanvas.setBgColorCode(Color.WHITE);
                            backgroundCanvas.setHasBackground(true);
                            stickerCanvas.setPrintLogoSmall(false);

                        } else if (stickers[position] == R.drawable.b_camera) {
                            // Camera and gallery entries set pickingGalleryImage first, so
                            // onActivityResult treats the result as a background image to crop.
                            pickingGalleryImage = true;
                            launchCamera(1);
                        } else if (stickers[position] == R.drawable.b_gallery) {
                            pickingGalleryImage = true;
                            launchGallery(1);
                        } else if (stickers[position] == R.drawable.text_color_picker) {
                            // Mode 4 of the color picker sets a solid background color.
                            showColorPicker(4);
                        } else {
                            // Any other background entry is a drawable set as the background
                            // image, with the collage made transparent so it shows through.
                            backgroundCanvas.setHasBackground(true);

                            backgroundCanvas.setBackgroundImage(null, stickers[position], true);
                            if (collageType.equals("mannualCollage")) {
                                collageView.setBackgroundColor(Color.TRANSPARENT);
                            } else if (collageType.equals("predefinedCollage")) {
                            }
                            // The drawable id decides whether the small logo is used.
                            setPrintLogoForBackground(stickers[position]);
                        }
                    } else {
                        // Outside the background list the drawable is added to the sticker canvas
                        // as a sticker.
                        stickerCanvas.addSticker(stickers[position]);
                    }
                    // Unlocked picks, including camera and gallery, close the dialog.
                    dialog.dismiss();
                }
            }
        };
        stickersListview.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Backgrounds bg21 through bg77 get the small logo; any other id, including ids from DataUtil
     * for loaded arts, turns it off.
     */
    private void setPrintLogoForBackground(int bgId) {
        if (bgId == R.drawable.bg21 || bgId == R.drawable.bg22 || bgId == R.drawable.bg23
                || bgId == R.drawable.bg24 || bgId == R.drawable.bg25 || bgId == R.drawable.bg26
                || bgId == R.drawable.bg27 || bgId == R.drawable.bg28 || bgId == R.drawable.bg29
                || bgId == R.drawable.bg30 || bgId == R.drawable.bg31 || bgId == R.drawable.bg32
                || bgId == R.drawable.bg33 || bgId == R.drawable.bg34 || bgId == R.drawable.bg35
                || bgId == R.drawable.bg36 || bgId == R.drawable.bg37 || bgId == R.drawable.bg38
                || bgId == R.drawable.bg39 || bgId == R.drawable.bg40 || bgId == R.drawable.bg41
                || bgId == R.drawable.bg42 || bgId == R.drawable.bg43 || bgId == R.drawable.bg44
                || bgId == R.drawable.bg45 || bgId == R.drawable.bg46 || bgId == R.drawable.bg47
                || bgId == R.drawable.bg48 || bgId == R.drawable.bg49 || bgId == R.drawable.bg50
                || bgId == R.drawable.bg51 || bgId == R.drawable.bg52 || bgId == R.drawable.bg53
                || bgId == R.drawable.bg54 || bgId == R.drawable.bg55 || bgId == R.drawable.bg56
                || bgId == R.drawable.bg57 || bgId == R.drawable.bg58 || bgId == R.drawable.bg59
                || bgId == R.drawable.bg60 || bgId == R.drawable.bg61 || bgId == R.drawable.bg62
                || bgId == R.drawable.bg63 || bgId == R.drawable.bg64 || bgId == R.drawable.bg65
                || bgId == R.drawable.bg66 || bgId == R.drawable.bg67 || bgId == R.drawable.bg68
                || bgId == R.drawable.bg69 || bgId == R.drawable.bg70 || bgId == R.drawable.bg71
                || bgId == R.drawable.bg72 || bgId == R.drawable.bg73 || bgId == R.drawable.bg74
                || bgId == R.drawable.bg75 || bgId == R.drawable.bg76 || bgId == R.drawable.bg77) {
            stickerCanvas.setPrintLogoSmall(true);
        } else {
            stickerCanvas.setPrintLogoSmall(false);
        }
    }

    /**
     * Marks only the view at index i as selected; an index outside the array leaves every view
     * unselected.
     */
    private void selectColorView(NameArtDialogSelectColorView[] views, int i) {
        for (int j = 0; j < views.length; j++) {
            if (j == i) {
                views[i].setSelected(true);
            } else {
                views[j].setSelected(false);
            }
        }
    }

    /**
     * Like selectColorView, but also swaps the background of each font view's parent, which must
     * be a LinearLayout for the cast to succeed.
     */
    private void selectFontView(final MyCustomTextView[] views, int i) {
        for (int j = 0; j < views.length; j++) {
            if (j == i) {
                ((LinearLayout) views[i].getParent()).setBackgroundResource(R.drawable.na_text_bg_focus);
                views[i].setSelected(true);
            } else {
                ((LinearLayout) views[j].getParent()).setBackgroundResource(R.drawable.na_text_bg);
                views[j].setSelected(false);
            }
        }
    }

    /**
     * Last confirmed color and font indices; they persist between dialogs, and when no view is
     * selected in showTextEditor's done handler the previous index is written to the sticker.
     */
    private int selectedColorIndex = 2;
    private int selectedFontIndex = 0;

    /**
     * Changes only the font of an existing text sticker, taking the typeface file name from the
     * selected font view's tag.
     */
    private void showFontPicker(final TextSticker sticker) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.name_art_font_dialog_layout, null);
        dialog.setContentView(view);
        final MyCustomTextView[] fontViews = {(MyCustomTextView) view.findViewById(R.id.fontTypetextView0),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView1),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView2),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView3),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView4),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView5),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView6),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView7),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView8),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView9),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView10),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView11),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView12),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView13),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView14),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView15),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView16),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView17),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView18),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView19),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView20),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView21),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView22),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView23),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView24),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView25),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView26),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView27),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView28),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView29),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView30),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView31),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView32),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView33),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView34),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView35),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView36),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView37),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView38),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView39),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView40),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView41),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView42),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView43),};
        // These listeners move the selection only; the font is applied when Done is tapped.
        for (int i = 0; i < fontViews.length; i++) {
            final int fontIndex = i;
            fontViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectFontView(fontViews, fontIndex);
                }
            });
        }
        LinearLayout doneButtonLayout = (LinearLayout) view.findViewById(R.id.doneButtonLayout);
        doneButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("DEBUG", "Adding Text");
                String typeFaceFile = null;
                // Without a break, the last selected view wins, which is the only one because
                // selectFontView keeps a single selection.
                for (int i = 0; i < fontViews.length; i++) {
                    if (fontViews[i].isSelected()) {
                        selectedFontIndex = i;
                        typeFaceFile = (String) fontViews[i].getTag();
                    }
                }
                if (sticker != null) {
                    Log.d("DEBUG", "Setting text to previous ");
                    if (typeFaceFile != null) {
                        sticker.setTypefacePath(typeFaceFile);
                    }
                    // The font index is stored in the fill color field. showTextEditor reads it
                    // back as an index into fontViews. With no font picked the text keeps its own.
                    if (typeFaceFile != null) sticker.setFillColor(selectedFontIndex);
                    stickerCanvas.invalidate();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog as showColorPickerDialog, but a supplied listener replaces the built-in handling
     * by mode; with a null listener the modes behave as there, except mode 4 here leaves the small
     * logo setting unchanged.
     */
    final void showColorPickerWithListener(int colorPickFor, final TextView textView, OnView2ClickListener colorSelectListener) {
        // Mode 3 colors a view inside another dialog, so it uses a translucent theme without full
        // screen; the other modes use the full-screen one.
        int themeId = colorPickFor == 3 ? android.R.style.Theme_Translucent_NoTitleBar : android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        final Dialog dialog = new Dialog(this, themeId);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.color_picker_dialog, null);
        dialog.setContentView(view);
        ColorTabview2 colorTabview2 = ((ColorTabview2) dialog.findViewById(R.id.colorView));
        // Colors are applied as soon as one is picked, so OK and Cancel below both just close the
        // dialog, and Cancel does not undo a picked color.
        if (colorSelectListener == null)
            colorTabview2.setOnView2ClickListener(new OnView2ClickListener() {

                @Override
                public void onColorSelected(int color) {
                    if (colorPickFor == 4) {
                        backgroundCanvas.setBgColorCode(color);
                        backgroundCanvas.setHasBackground(true);
                        if (collageType.equals("mannualCollage")) {
                            collageView.setBackgroundColor(Color.TRANSPARENT);
                        } else if (collageType.equals("predefinedCollage")) {
                        }
                    } else if (colorPickFor == 2) {
                        paintView.setPaintColor(color);
                    } else if (colorPickFor == 1) {
                        stickerCanvas.setSelectedTextColor(color);
                    } else if (colorPickFor == 3) {
                        // Resetting the text to a plain string drops any rainbow spans, so the new
                        // color applies to every character.
                        textView.setText(textView.getText().toString());
                        textView.setTextColor(color);
                    }
                }
            });
        else colorTabview2.setOnView2ClickListener(colorSelectListener);
        dialog.findViewById(R.id.colorDialogOK)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.colorDialogCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the color dialog for one of four modes: 1 recolors the selected text, 2 sets the paint
     * color, 3 colors the given TextView, and 4 sets a solid background; textView is used only in
     * mode 3.
     */
    private void showColorPickerDialog(int colorPickFor, final TextView textView) {
        int themeId = colorPickFor == 3 ? android.R.style.Theme_Translucent_NoTitleBar : android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        final Dialog dialog = new Dialog(this, themeId);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.color_picker_dialog, null);
        dialog.setContentView(view);
        ColorTabview2 colorTabview2 = ((ColorTabview2) dialog.findViewById(R.id.colorView));
        colorTabview2.setOnView2ClickListener(new OnView2ClickListener() {

            @Override
            public void onColorSelected(int color) {
                // A solid color background turns off the small logo and makes the manual collage
                // transparent so the color shows.
                if (colorPickFor == 4) {
                    backgroundCanvas.setBgColorCode(color);
                    backgroundCanvas.setHasBackground(true);
                    stickerCanvas.setPrintLogoSmall(false);
                    if (collageType.equals("mannualCollage")) {
                        collageView.setBackgroundColor(Color.TRANSPARENT);
                    } else if (collageType.equals("predefinedCollage")) {
                    }
                } else if (colorPickFor == 2) {
                    paintView.setPaintColor(color);
                } else if (colorPickFor == 1) {
                    stickerCanvas.setSelectedTextColor(color);
                } else if (colorPickFor == 3) {
                    // Spans set by the rainbow option would override setTextColor, so the text is
                    // reset to a plain string first.
                    textView.setText(textView.getText().toString());

                    textView.setTextColor(color);
                }
            }
        });
        dialog.findViewById(R.id.colorDialogOK)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.colorDialogCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Covers the modes that need no TextView; mode 3 is called directly with the preview text.
     */
    private void showColorPicker(int colorPickFor) {
        showColorPickerDialog(colorPickFor, null);
    }

    /**
     * Edits a new text when sticker is null or an existing one otherwise; a three-page pager holds
     * font, color and style controls, a preview text shows the result live, and Done writes text,
     * font and color indices, opacity and shadow to the sticker.
     */
    private void showTextEditor(final TextSticker sticker) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.name_art_add_text_dialog_layout, null);
        dialog.setContentView(view);
        final ImageView textTextPagerButton = (ImageView) dialog.findViewById(R.id.font_text_pager_btn);
        final ImageView colorTextPagerButton = (ImageView) dialog.findViewById(R.id.color_text_pager_btn);
        final ImageView filterTextPagerButton = (ImageView) dialog.findViewById(R.id.filter_text_pager_btn);
        final LinearLayout selectedTextTabView = (LinearLayout) dialog.findViewById(R.id.font_text_pager_ll_select);
        final LinearLayout selectedColorTabView = (LinearLayout) dialog.findViewById(R.id.color_text_pager_ll_select);
        final LinearLayout selectedTextTextureView = (LinearLayout) dialog.findViewById(R.id.filter_text_pager_ll_select);


        // Serves the three pages that already exist in the dialog layout rather than creating
        // views.
        class TextEditorPagerAdapter extends PagerAdapter {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return 3;
            }

            /**
             * Nothing is removed, since the pages belong to the layout and must stay in place.
             */
            @Override
            public void destroyItem(ViewGroup container, int position, Object obj) {
            }

            /**
             * Positions 0 to 2 map to the layout's page views; getCount keeps the position within
             * that range.
             */
            @Override
            public Object instantiateItem(View container, int position) {
                int id = 0;
                switch (position) {
                    case 0:
                        id = R.id.page_one;
                        break;
                    case 1:
                        id = R.id.page_two;
                        break;
                    case 2:
                        id = R.id.page_three;
                        break;
                }
                return dialog.findViewById(id);
            }
        }


        final TextEditorPagerAdapter adapter = new TextEditorPagerAdapter();

        final ViewPager textPager = ((ViewPager) dialog.findViewById(R.id.naTextMainPager));

        // The pages are the layout's own views, so none is added later: all three must be in
        // the first layout, or the third never gets its size.
        textPager.setOffscreenPageLimit(2);
        textPager.setAdapter(adapter);
        // Highlights the tab matching the selected page and clears the other two with a
        // transparent color.
        textPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    selectedTextTabView.setBackgroundResource(R.drawable.na_tab_slider);
                    selectedColorTabView.setBackgroundColor(0x00FFFFFF);
                    selectedTextTextureView.setBackgroundColor(0x00FFFFFF);
                } else if (position == 1) {
                    selectedTextTabView.setBackgroundColor(0x00FFFFFF);
                    selectedTextTextureView.setBackgroundColor(0x00FFFFFF);
                    selectedColorTabView.setBackgroundResource(R.drawable.na_tab_slider);
                } else if (position == 2) {
                    selectedTextTextureView.setBackgroundResource(R.drawable.na_tab_slider);
                    selectedTextTabView.setBackgroundColor(0x00FFFFFF);
                    selectedColorTabView.setBackgroundColor(0x00FFFFFF);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The tab buttons jump the pager to their page with a smooth scroll.
        textTextPagerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textPager.setCurrentItem(0, true);
            }
        });
        colorTextPagerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textPager.setCurrentItem(1, true);
            }
        });
        filterTextPagerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textPager.setCurrentItem(2, true);
            }
        });


        // The order of this array defines the font index saved in a sticker's fill color, so
        // reordering it changes which font reopens for saved texts.
        final MyCustomTextView[] fontViews = {(MyCustomTextView) view.findViewById(R.id.fontTypetextView0),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView1),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView2),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView3),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView4),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView5),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView6),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView7),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView8),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView9),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView10),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView11),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView12),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView13),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView14),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView15),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView16),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView17),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView18),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView19),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView20),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView21),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView22),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView23),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView24),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView25),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView26),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView27),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView28),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView29),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView30),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView31),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView32),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView33),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView34),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView35),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView36),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView37),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView38),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView39),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView40),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView41),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView42),
                (MyCustomTextView) view.findViewById(R.id.fontTypetextView43),};

        // The order here defines the color index saved in a sticker's stroke color, read back
        // through selectColorView.
        final NameArtDialogSelectColorView[] colorViews = {(NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView1),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView2),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView3),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView4),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView5),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView6),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView7),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView8),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView9),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView10),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView11),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView12),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView13),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView14),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView15),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView16),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView17),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView18),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView19),
                (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView20)};
        // First entry is the rainbow option, second opens the custom color picker
        colorViews[0].setColor(-1);
        // Color.WHITE is -1 (0xFFFFFFFF), so choosing the rainbow entry makes Done store white,
        // and white text is what reopening treats as rainbow.
        colorViews[1].setColor(-2);

        final MyCustomTextView hintText = (MyCustomTextView) view.findViewById(R.id.hinttextView);
        // The preview starts black; a new text then takes the default font 4 and color index 2,
        // while an existing one takes its own values.
        hintText.setTextColor(Color.BLACK);

        // A new text resets the shared opacity and shadow fields so values from a previous edit do
        // not carry over.
        if (sticker == null) {
            hintText.setFontType(getString(R.string.fontfilename5));
            selectFontView(fontViews, 4);
            selectColorView(colorViews, 2);
            textOpacity = 1;
            textShadowRadius = 0;
            textShadowColor = Color.BLACK;
        } else {
            // 0 to 1
            textOpacity = sticker.getAlpha() / 255f;
            // Opacity, shadow color and radius are read back from the sticker so the sliders start
            // at its current look.
            textShadowColor = sticker.getShadowColor();
            textShadowRadius = sticker.getShadowRadius();
            hintText.setAlpha(textOpacity);
            hintText.setShadowLayer(textShadowRadius, 0, 0, textShadowColor);
        }

        final EditText editText = (EditText) view.findViewById(R.id.addeditText);
        // The shadow color button gets the preview view, so its picked color can be shown on the
        // preview.
        view.findViewById(R.id.btn_text_shadow_color_pick).setOnClickListener(new ShadowColorClickListener(this, hintText));
        NameArtPopUpSliderView opacitySlider = (NameArtPopUpSliderView) dialog.findViewById(R.id.naSliderTextOpacity);
        // The thumb is placed at the inverse of opacity times 100: opacity 1 gives 0, and opacity
        // 0.75 gives 25.
        opacitySlider.setThumb((1 - textOpacity) * 100);
        opacitySlider.setOnPositionChangeListener(new OnPositionChangeListener() {

            @Override
            public void onPositionChange(float position) {
                // An ImageUtils.mapRange result of 0 gives opacity 1 and one of 255 gives 0, so
                // moving the slider up makes the text more transparent.
                CreateTextActivity.this.textOpacity = 1 - ImageUtils.mapRange(0, 255, position) / 255;
                hintText.setAlpha(textOpacity);
                hintText.postInvalidate();
            }
        });
        NameArtPopUpSliderView shadowSlider = (NameArtPopUpSliderView) dialog.findViewById(R.id.naSliderTextShadow);
        // The thumb is the radius times 5, so a radius of 4 starts the thumb at 20.
        shadowSlider.setThumb(textShadowRadius * 5);
        shadowSlider.setOnPositionChangeListener(new OnPositionChangeListener() {

            @Override
            public void onPositionChange(float position) {
                // The radius comes from ImageUtils.mapRange over 0 to 20 and is applied to the
                // preview at once with the current shadow color.
                CreateTextActivity.this.textShadowRadius = ImageUtils.mapRange(0, 20, position);
                hintText.setShadowLayer(textShadowRadius, 0, 0, CreateTextActivity.this.textShadowColor);
                hintText.postInvalidate();
            }
        });


        if (sticker != null) {
            hintText.setText(sticker.getText());
            // White text marks the rainbow option, so the preview is rebuilt with one colored span
            // per character instead of a white color.
            if (sticker.getTextColor() == Color.WHITE) {
                String text = hintText.getText().toString();
                SpannableString cs = new SpannableString(text);
                int[] gradientColors = ColorPalette.RAINBOW_COLORS;
                for (int i = 0; i < text.length(); i++) {
                    // Colors cycle through the palette by character index: with an n-color palette
                    // the character at index n gets the first color again.
                    ForegroundColorSpan span = new ForegroundColorSpan(gradientColors[i % gradientColors.length]);
                    cs.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                hintText.setText(cs);
            } else {
                hintText.setTextColor(sticker.getTextColor());
            }
            // The stored stroke color is treated as an index into colorViews to reselect the saved
            // color.
            selectColorView(colorViews, sticker.getStrokeColor());
            // The fill color is used as an index into fontViews, so it must lie between 0 and the
            // array's last index; the Done handlers keep it there by storing selectedFontIndex.
            String typeFaceFile = (String) fontViews[sticker.getFillColor()].getTag();
            hintText.setFontType(typeFaceFile);
            selectFontView(fontViews, sticker.getFillColor());
            editText.setText(sticker.getText());
            // Places the cursor after the existing text.
            editText.setSelection(sticker.getText().length());
        }

        // Keeps the preview in step with the typed text, reapplying rainbow spans on each change
        // while the rainbow entry is selected.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText with a plain string would drop the spans, so they are rebuilt on every
                // change while rainbow is selected.
                if (colorViews[0].isSelected()) {
                    String text = s.toString();
                    SpannableString cs = new SpannableString(text);
                    int[] gradientColors = ColorPalette.RAINBOW_COLORS;
                    for (int i = 0; i < text.length(); i++) {
                        ForegroundColorSpan span = new ForegroundColorSpan(gradientColors[i % gradientColors.length]);
                        cs.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    hintText.setText(cs);
                } else {
                    hintText.setText(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // These listeners also change the preview font, unlike those in showFontPicker.
        for (int i = 0; i < fontViews.length; i++) {
            final int fontIndex = i;
            fontViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The preview takes the font named in the view's tag before the selection
                    // moves.
                    hintText.setFontType((String) fontViews[fontIndex].getTag());
                    selectFontView(fontViews, fontIndex);
                }
            });
        }
        // Index 0 applies rainbow spans, index 1 opens the custom color picker in mode 3, and any
        // other index applies that view's color.
        for (int i = 0; i < colorViews.length; i++) {
            final int colorIndex = i;
            colorViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (colorIndex == 0) {
                        String text = hintText.getText().toString();
                        SpannableString cs = new SpannableString(text);
                        int[] gradientColors = ColorPalette.RAINBOW_COLORS;
                        for (int i = 0; i < text.length(); i++) {
                            ForegroundColorSpan span = new ForegroundColorSpan(gradientColors[i % gradientColors.length]);
                            cs.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        hintText.setText(cs);
                    } else if (colorIndex == 1) {
                        // The picked color goes straight onto the preview; Done then reads it back
                        // with getCurrentTextColor.
                        showColorPickerDialog(3, hintText);
                    } else {
                        // Resetting to a plain string first removes rainbow spans that would hide
                        // the new color.
                        hintText.setText(hintText.getText().toString());
                        hintText.setTextColor(colorViews[colorIndex].getColor());
                    }
                    selectColorView(colorViews, colorIndex);
                }
            });
        }
        LinearLayout doneButtonLayout = (LinearLayout) view.findViewById(R.id.doneButtonLayout);
        doneButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("DEBUG", "Adding Text");
                String typeFaceFile = null;
                // Black is used only when no color view is selected; selectedColorIndex then keeps
                // its previous value.
                int color = Color.BLACK;
                // The loops stop at the first selected view; selectColorView and selectFontView
                // keep only one selected.
                for (int i = 0; i < colorViews.length; i++) {
                    if (colorViews[i].isSelected()) {
                        selectedColorIndex = i;
                        color = colorViews[i].getColor();
                        break;
                    }
                }

                for (int i = 0; i < fontViews.length; i++) {
                    if (fontViews[i].isSelected()) {
                        selectedFontIndex = i;
                        typeFaceFile = (String) fontViews[i].getTag();
                        break;
                    }
                }

                // Empty text changes nothing, though the dialog still closes below.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    if (sticker == null) {
                        Log.d("DEBUG", "Adding new Text object");
                        // A new sticker is sized against the canvas's current width and height.
                        TextSticker textSticker = new TextSticker(
                                editText.getText().toString(),
                                stickerCanvas.getWidth(),
                                stickerCanvas.getHeight(),
                                CreateTextActivity.this);
                        textSticker.setShadowColor(textShadowColor);
                        textSticker.setShadowRadius(textShadowRadius);

                        // Opacity becomes 0 to 255 by truncation: 0.5 gives 127, which reopens as
                        // 127/255, about 0.498.
                        textSticker.setAlpha((int) (textOpacity * 255));
                        textSticker.setTypefacePath(typeFaceFile);
                        // Font and color indices are stored in the fill and stroke color fields,
                        // which the editor and showFontPicker read back as indices.
                        textSticker.setFillColor(selectedFontIndex);
                        textSticker.setStrokeColor(selectedColorIndex);
                        // White is stored as is to mark rainbow; any other choice stores the
                        // preview's current color, which also captures a color from the custom
                        // picker.
                        if (color == Color.WHITE) {
                            textSticker.setTextColor(color);
                        } else {
                            textSticker.setTextColor(hintText.getCurrentTextColor());
                        }
                        stickerCanvas.addText(textSticker);
                    } else {
                        Log.d("DEBUG", "Setting text to previous ");
                        // Editing applies the same properties to the existing sticker and redraws
                        // the canvas instead of adding a new one.
                        sticker.setText(editText.getText().toString());
                        sticker.setShadowColor(textShadowColor);
                        sticker.setShadowRadius(textShadowRadius);
                        sticker.setAlpha((int) (textOpacity * 255));
                        sticker.setTypefacePath(typeFaceFile);
                        sticker.setFillColor(selectedFontIndex);
                        sticker.setStrokeColor(selectedColorIndex);
                        if (color == Color.WHITE) {
                            sticker.setTextColor(color);
                        } else {
                            sticker.setTextColor(hintText.getCurrentTextColor());
                        }
                        stickerCanvas.invalidate();
                    }
                } else {
                    Log.d("DEBUG", "Empty Text");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a paged explanation and a watch button; watching closes parentDialog if given, shows
     * the rewarded ad, and on reward closes tool panels and stores the reward time in preferences.
     */
    private void showRewardDialog(final Dialog parentDialog) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.reward_dialog);

        ImageView watchAdButton = (ImageView) dialog.findViewById(R.id.reward_watch_ad_btn);
        ImageView rewardDialogCloseBtn = (ImageView) dialog.findViewById(R.id.reward_dilog_close_btn);
        final LinearLayout viewPagerLayout = (LinearLayout) dialog.findViewById(R.id.reward_dialog_view_pager);

        // Pager that sizes itself to its tallest page
        ViewPager viewPager = new ViewPager(this) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Each child is measured with the pager's own specs and the tallest height is
                // kept; with no children yet the pager measures to 0 high.
                int maxHeight = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    view.measure(widthMeasureSpec, heightMeasureSpec);
                    int measureHeight = view.getMeasuredHeight();
                    if (measureHeight > maxHeight) {
                        maxHeight = measureHeight;
                    }
                }
                // Fixing the height to the tallest page stops the pager changing size as pages are
                // swiped.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };

        // The indicator starts on page 0 and follows onPageSelected.
        final PageIndicator pageIndicator = new PageIndicator(this, true);
        pageIndicator.setCurrentPage(0);

        // Keeps one page on each side built, so neighbors are children when onMeasure looks for
        // the tallest one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndicator.setCurrentPage(position);
            }
        });

        // The screen's pixel size is passed to the adapter for sizing its pages.
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        viewPager.setAdapter(new RewardPagerAdapter(this, metrics.widthPixels, metrics.heightPixels));
        viewPagerLayout.addView(viewPager);
        viewPagerLayout.addView(pageIndicator);

        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded ad the user gets a toast; either way the reward dialog closes
                // below.
                if (rewardedAd != null) {
                    // The sticker dialog that led here is closed only when it is still showing.
                    if (parentDialog != null && parentDialog.isShowing()) {
                        parentDialog.dismiss();
                    }

                    // The reward listener runs when the reward is earned; the ad's dismissal
                    // callback in loadRewardedAd then checks the lock again.
                    rewardedAd.show(CreateTextActivity.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {

                            // Tool panels are closed the same way onBackPressed does, returning
                            // the editor to its main tools.
                            if (extraToolsLayout.getVisibility() == View.VISIBLE) {
                                if (magicBrushStyleOptions.getVisibility() == View.VISIBLE) {
                                    magicBrushOptions.setVisibility(View.VISIBLE);
                                    magicBrushStyleOptions.setVisibility(View.GONE);
                                    magicBrushEraserSizeOptions.setVisibility(View.GONE);
                                } else {
                                    stickerCanvas.setTouchEnable(true);
                                    headerLayout.setVisibility(View.VISIBLE);
                                    undoRedoLayout.setVisibility(View.INVISIBLE);
                                    extraToolsLayout.setVisibility(View.GONE);
                                    textStyleOptions.setVisibility(View.GONE);
                                    paintOptions.setVisibility(View.GONE);
                                    magicBrushOptions.setVisibility(View.GONE);
                                    toolsParentLayout.setVisibility(View.VISIBLE);
                                    paintView.setMagicBrush(false);
                                    paintView.setPainting(false);
                                    paintView.setErase(false);
                                }
                            }

                            // Remember when the reward was earned to unlock items
                            PrefUtils.putLong(CreateTextActivity.this, PrefUtils.REWARD_TIME, System.currentTimeMillis());

                        }
                    });
                } else {
                    // Shown when no rewarded ad has loaded yet or the last one was used.
                    Toast.makeText(CreateTextActivity.this, "Unable to Show Ad. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                }
                // Closes the reward dialog whether or not an ad was shown.
                dialog.dismiss();
            }
        });
        rewardDialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
