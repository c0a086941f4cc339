/*
 * Robolectric tests of the rewarded unlock in the manual collage editor of CreateTextActivity.
 * open() builds the editor. tapLockedSticker() opens the sticker dialog and clicks its row 3.
 * stickers() counts the items on the top layer. With StandIn.fill left false, the reward button
 * stays hidden, the locked row cannot be unlocked and nothing is added. With it set true before
 * open(), watching the ad unlocks the row, and the stored REWARD_TIME is then shifted back to show
 * that the unlock lasts less than a day.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import collage.StickerCanvas;
import utils.ImageUtils;
import utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    private CreateTextActivity activity;

    @After
    public void tearDown() {
        // StandIn.fill is static, so a test that set it true would otherwise carry that into every
        // later test in the same process.
        StandIn.fill = false;
    }

    private void open() throws Exception {
        AppProcess.createProviders();
        activity = Robolectric.buildActivity(CreateTextActivity.class,
                new Intent().putExtra("collageType", "mannualCollage")).setup().get();
        // Runs the tasks posted during setup so that the layers and buttons are in place before
        // any test looks at them.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the sticker set and taps its locked item; returns whether that item showed the lock mark. */
    private boolean tapLockedSticker() {
        StickerBackgroundTest.tap(activity.findViewById(R.id.naBtnSticker));
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.stickersDialogListView);
        // The row is built straight from the adapter, so this works whether or not the list has
        // been laid out; row 3 is the item the tests treat as locked.
        View row = list.getAdapter().getView(3, null, list);
        row.performClick();
        // The lock mark is read from that same row view after the click, so it reflects the lock
        // state the click saw.
        return row.findViewById(R.id.stickerRowLock).getVisibility() == View.VISIBLE;
    }

    private int stickers() {
        ViewGroup layers = (ViewGroup) activity.findViewById(R.id.editingLayout);
        // Child 3 of editingLayout is the top sticker canvas where picked stickers land, so the
        // array length is the number of added stickers.
        return ((StickerCanvas) layers.getChildAt(3)).getStickersAndTextClassArray().length;
    }

    @Test
    public void withNoAdTheLockedItemStaysLocked() throws Exception {
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.rewardedVideoAdBtn).getVisibility());
        assertTrue(tapLockedSticker());
        // The locked tap opens a dialog with a watch-ad button; with no ad, clicking it only shows
        // the toast below.
        ShadowDialog.getLatestDialog().findViewById(R.id.reward_watch_ad_btn).performClick();
        assertEquals("Unable to Show Ad. Please Try Again Later.", ShadowToast.getTextOfLatestToast());
        assertTrue(ImageUtils.isLocked(activity, R.drawable.sticker4));
        assertEquals(0, stickers());
    }

    @Test
    public void rewardedAdUnlocksForOneDay() throws Exception {
        // This has to be set before open(), because the reward button's visibility is already
        // settled by the time open() returns.
        StandIn.fill = true;
        open();
        View rewardButton = activity.findViewById(R.id.rewardedVideoAdBtn);
        assertEquals(View.VISIBLE, rewardButton.getVisibility());
        rewardButton.performClick();
        Dialog reward = ShadowDialog.getLatestDialog();
        ViewGroup pagerLayout = (ViewGroup) reward.findViewById(R.id.reward_dialog_view_pager);
        // The pager is the first child of the dialog's pager layout, and its adapter holds 8
        // pages.
        assertEquals(8, ((ViewPager) pagerLayout.getChildAt(0)).getAdapter().getCount());
        // StandIn.shown is static and may already have been raised by earlier tests, so the check
        // compares against this snapshot, not against zero.
        int shown = StandIn.shown;
        reward.findViewById(R.id.reward_watch_ad_btn).performClick();
        // Lets the reward callback posted by the ad run before the unlock is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(shown + 1, StandIn.shown);
        assertEquals(View.GONE, rewardButton.getVisibility());
        assertFalse(tapLockedSticker());
        assertEquals(1, stickers());
        // The reward was earned just now; move it back to 23 hours ago, then to a day ago.
        long earned = PrefUtils.getLong(activity, PrefUtils.REWARD_TIME, 0);
        // An age under one minute proves the time was written by this reward and is not a leftover
        // value.
        assertTrue(System.currentTimeMillis() - earned < TimeUnit.MINUTES.toMillis(1));
        PrefUtils.putLong(activity, PrefUtils.REWARD_TIME, earned - TimeUnit.HOURS.toMillis(23));
        assertFalse(ImageUtils.isLocked(activity, R.drawable.sticker4));
        // Here the age is 24 h plus the few milliseconds since the reward, so it is just over a
        // day; at 23 h the item was still unlocked, so the lock returns once a full day has
        // passed.
        PrefUtils.putLong(activity, PrefUtils.REWARD_TIME, earned - TimeUnit.HOURS.toMillis(24));
        assertTrue(ImageUtils.isLocked(activity, R.drawable.sticker4));
    }
}
