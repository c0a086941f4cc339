/*
 * Checks the rating prompt that NameArtHomeActivity shows, by launching the home screen several
 * times and reading the latest dialog from Robolectric's list of shown dialogs. The launch count
 * lives in the apprater shared preferences, which start empty in each test, so the order of
 * launches within a test decides when the prompt appears and which buttons it has.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private static NameArtHomeActivity launch() {
        return Robolectric.buildActivity(NameArtHomeActivity.class).setup().get();
    }

    /** The prompt's text and buttons, in order. */
    private static ViewGroup prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The content frame holds one layout whose children are the text and then the buttons, so
        // children 1, 2 and 3 are rate, remind later and do not remind.
        return (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void promptFromSecondLaunchWithOptOutFromThird() {
        launch();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(3, prompt().getChildCount()); // text, rate, remind later
        // Remind later keeps the prompt coming, so the third launch shows it again, now with the
        // opt-out button added.
        prompt().getChildAt(2).performClick();
        launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(4, prompt().getChildCount()); // ... and do not remind
        prompt().getChildAt(3).performClick();
        launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Opting out stops the prompt but not the counting: the fourth launch is still stored.
        assertEquals(4, RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0)
                .getLong("launch_count", 0));
    }

    @Test
    public void rateOpensStorePageAndStopsPrompts() {
        launch();
        NameArtHomeActivity a = launch();
        Dialog d = ShadowDialog.getLatestDialog();
        // Child 1 is rate. It closes the dialog, and the next launch adds no new dialog, so the
        // shown count stays at 1.
        prompt().getChildAt(1).performClick();
        assertFalse(d.isShowing());
        // No store app here: the web page of the store, as the app's other store links do.
        assertEquals("https://play.google.com/store/apps/details?id=com.renlazo.stylishnamedesign",
                shadowOf(a).getNextStartedActivity().getDataString());
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
