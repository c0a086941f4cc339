package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.ads.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    private final int[] finished = new int[1];
    private final MyApplication.OnAdCompleteListener listener = () -> finished[0]++;

    @Before
    public void setUp() throws Exception {
        AppProcess.createProviders();
        StandIn.shown = 0;
    }

    @After
    public void tearDown() {
        StandIn.fill = false;
    }

    @Test
    public void noAdReadyFinishesAtOnceAndLoadsOne() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.fill = true;
        app.showAppOpenAd(activity, listener);
        assertEquals(1, finished[0]);
        assertEquals(0, StandIn.shown);

        ShadowLooper.idleMainLooper();
        app.showAppOpenAd(activity, listener);
        assertEquals(1, StandIn.shown);
        assertEquals("the listener waits for the dismissal", 1, finished[0]);
        StandIn.fill = false;
        ShadowLooper.idleMainLooper();
        assertEquals(2, finished[0]);

        app.showAppOpenAd(activity, listener);
        assertEquals("an ad is shown once", 1, StandIn.shown);
        assertEquals(3, finished[0]);
    }

    @Test
    public void comingToTheForegroundShowsALoadedAd() {
        StandIn.fill = true;
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("the first start only loads an ad", 0, StandIn.shown);

        first.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        first.start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, StandIn.shown);
    }

    @Test
    public void manifestDeliversMessagingEventsToTheService() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, services.size());
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
    }
}
