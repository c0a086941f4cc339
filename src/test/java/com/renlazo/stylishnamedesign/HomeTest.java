/*
 * Robolectric tests of NameArtHomeActivity's home screen. Each test taps a button found by its
 * visible label text, then checks the next intent the shadow activity recorded. The tests cover
 * navigation, the storage-permission flow below API 33 (forced by overwriting
 * Build.VERSION.SDK_INT), the name dialog's checks, and the exit dialog's rotation of promoted
 * apps, whose index is kept in PrefUtils. They also cover a promo that hides once its package is
 * installed, the rate, more-apps and share intents, and a banner slot. Static state a test
 * changes, SDK_INT and StandIn.fill, is restored in tearDown so it cannot carry over into later
 * tests.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.StandIn;
import com.renlazo.stylishnamedesign.custom_art.ShowDifferentArt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import utils.ColorPalette;
import utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final int SDK = Build.VERSION.SDK_INT;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @After
    public void tearDown() {
        // Static fields outlive each test's activity, so both are put back here whether or not the
        // test passed.
        StandIn.fill = false;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    static void install(String pkg) {
        // Registering a PackageInfo with the shadow package manager makes that package look
        // installed to the activity.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Taps the view showing the string resource, as the user does. */
    static void tap(View root, int text) {
        find(root, root.getContext().getString(text)).performClick();
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the string, or null.
     * tap() therefore throws a NullPointerException when no view shows the label.
     */
    private static View find(View v, String text) {
        // contentEquals compares against the CharSequence directly, so styled text still matches
        // its plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static NameArtHomeActivity home() {
        return Robolectric.buildActivity(NameArtHomeActivity.class).setup().get();
    }

    private static Intent next(NameArtHomeActivity a) {
        // Each call consumes one recorded intent; once none are left it returns null, which the
        // tests use to assert that nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static View root(NameArtHomeActivity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        NameArtHomeActivity a = home();
        tap(root(a), R.string.sc_create);
        // Create opens the editor with the same collageType the editor tests use, and the gallery
        // asks ShowDifferentArt to keep the original text.
        Intent i = next(a);
        assertEquals(CreateTextActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("mannualCollage", i.getStringExtra("collageType"));
        tap(root(a), R.string.sc_my_collection);
        assertEquals(MyCollectionActivity.class.getName(), next(a).getComponent().getClassName());
        tap(root(a), R.string.sc_art_gallery);
        i = next(a);
        assertEquals(ShowDifferentArt.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("keep_original_text", false));
    }

    /** Only SDK 35 runs here, so the code is shown an older SDK_INT for its below-33 branch. */
    @Test
    public void belowApi33NavigationWaitsForStorage() {
        // With SDK 32 set and storage denied, the activity asks for the permission as soon as it
        // launches, using permission_msg_one.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        NameArtHomeActivity a = home();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.permission_msg_one), shadowOf(ask).getMessage().toString());
        ask.dismiss();

        tap(root(a), R.string.sc_create);
        // Navigation is blocked while storage is denied. An explanation dialog appears instead,
        // and its positive button requests the permission once the looper idles.
        assertNull(next(a));
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.permission_msg_two), shadowOf(explain).getMessage().toString());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        // Asked and denied for good: the settings page is offered.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        // Any guarded button reaches the same check; with rationale turned off, the dialog's
        // positive button opens the app's settings page instead of asking again.
        tap(root(a), R.string.sc_your_name_art);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(a).getAction());

        // Once the permission is granted, a tap navigates directly and shows no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        tap(root(a), R.string.sc_art_gallery);
        assertEquals(ShowDifferentArt.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void nameDialogRefusesEmptyAndLongNames() {
        NameArtHomeActivity a = home();
        tap(root(a), R.string.sc_your_name_art);
        Dialog d = ShadowDialog.getLatestDialog();
        // OK on an empty name just closes the dialog and starts nothing.
        d.findViewById(R.id.popup_btn_ok).performClick();
        assertFalse(d.isShowing());
        assertNull(next(a));

        tap(root(a), R.string.sc_your_name_art);
        d = ShadowDialog.getLatestDialog();
        EditText et = d.findViewById(R.id.popup_edit_text_name);
        // This name is refused: a toast shows the hint text, the dialog stays open and nothing
        // starts.
        et.setText("Ann Mary Lee Smith");
        d.findViewById(R.id.popup_btn_ok).performClick();
        assertEquals(a.getString(R.string.enter_name_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertNull(next(a));

        et.setText("  Ann  Mary Lee ");
        d.findViewById(R.id.popup_btn_ok).performClick();
        assertFalse(d.isShowing());
        Intent i = next(a);
        assertEquals(ShowDifferentArt.class.getName(), i.getComponent().getClassName());
        // The name is passed on exactly as typed, extra spaces included.
        assertEquals("  Ann  Mary Lee ", i.getStringExtra("user_text"));
    }

    private static Integer promo(Dialog d) {
        ImageView iv = d.findViewById(R.id.exit_dialog_ad_image_view);
        // Returns the resource id the promo image was created from, or null when the dialog shows
        // no promo image.
        return iv.getDrawable() == null ? null : shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void exitDialogRotatesPromotedAppsThatAreNotInstalled() {
        NameArtHomeActivity a = home();
        // With stored index 1 and package 1 already installed, the dialog skips to app 2, and
        // tapping the image opens the store page for adPackages[2].
        PrefUtils.put(a, PrefUtils.KEY_AD_INDEX, 1);
        install(ColorPalette.adPackages[1]);
        tap(root(a), R.string.sc_exit);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(ColorPalette.adImages[2], (int) promo(d));
        d.findViewById(R.id.exit_dialog_ad_image_view).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + ColorPalette.adPackages[2],
                next(a).getDataString());
        // Yes closes the dialog without moving the task back; below, No moves the task to the
        // back.
        d.findViewById(R.id.yesButtonSureToExit).performClick();
        assertFalse(d.isShowing());
        assertFalse(shadowOf(a).isTaskMovedToBack());

        a.onBackPressed();
        d = ShadowDialog.getLatestDialog();
        // The next dialog moves past 2 and wraps round to 0, leaving 1 stored, so the preference
        // holds the index after the one shown.
        assertEquals(ColorPalette.adImages[0], (int) promo(d));
        assertEquals(1, PrefUtils.get(a, PrefUtils.KEY_AD_INDEX));
        d.findViewById(R.id.noButtonSureToExit).performClick();
        assertTrue(shadowOf(a).isTaskMovedToBack());

        for (String pkg : ColorPalette.adPackages) install(pkg);
        a.onBackPressed();
        // With every promoted package installed, no image is shown and the stored index stays as
        // it was.
        assertNull(promo(ShadowDialog.getLatestDialog()));
        assertEquals(1, PrefUtils.get(a, PrefUtils.KEY_AD_INDEX));
    }

    @Test
    public void ludoPromoShowsUntilInstalledAndOpensStore() {
        // The store app's package is installed first; with it present, the promo opens a market:
        // URI.
        install("com.android.vending");
        ActivityController<NameArtHomeActivity> c = Robolectric.buildActivity(NameArtHomeActivity.class).setup();
        View ludo = c.get().findViewById(R.id.ludoAd);
        assertEquals(View.VISIBLE, ludo.getVisibility());
        ludo.performClick();
        assertEquals("market://details?id=com.shuttergames.ludopunch", next(c.get()).getDataString());
        install("com.shuttergames.ludopunch");
        // Pausing and resuming re-checks the installed packages, so the promo hides once its own
        // package is present.
        c.pause().resume();
        assertEquals(View.GONE, ludo.getVisibility());
    }

    @Test
    public void rateMoreAppsAndShareStartTheirIntents() {
        NameArtHomeActivity a = home();
        // Rate opens this app's store details page, more-apps opens a store search, and share
        // sends plain text through a chooser titled share_collage, ending with this app's details
        // id.
        tap(root(a), R.string.sc_rate);
        assertEquals("https://play.google.com/store/apps/details?id=com.renlazo.stylishnamedesign",
                next(a).getDataString());
        tap(root(a), R.string.sc_more_apps);
        Intent more = next(a);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/search?q=com.renlazo"));
        tap(root(a), R.string.sc_share);
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(a.getString(R.string.share_collage), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.renlazo.stylishnamedesign"));
    }

    @Test
    public void bannerShowsOnlyWhenAnAdLoads() {
        LinearLayout slot = home().findViewById(R.id.adViewLayout);
        ShadowLooper.idleMainLooper();
        // Without StandIn.fill the banner's first child stays GONE after the looper runs; a new
        // home screen built after setting it shows the banner.
        assertEquals(View.GONE, slot.getChildAt(0).getVisibility());
        StandIn.fill = true;
        slot = home().findViewById(R.id.adViewLayout);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, slot.getChildAt(0).getVisibility());
    }
}
