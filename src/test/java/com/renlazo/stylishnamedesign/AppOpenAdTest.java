/*
 * Checks the application's app-open ad flow and its push handling under Robolectric. Before each
 * test, AppProcess.createProviders rebuilds process state and StandIn.shown goes back to 0; after
 * each test, StandIn.fill goes back to false, so one test's ad fill never carries into the next.
 * The ad tests count completions through a shared listener that increments finished, and count
 * shows through StandIn.shown. The push test sends a broadcast to the messaging service and then
 * polls the notification manager.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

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
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    /**
     * A one-element array so the lambda below can increment it. It counts how often the completion
     * listener has run, and starts at 0 because each test gets a new instance.
     */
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
        // With no ad loaded yet, the first call must complete at once (finished goes to 1) and
        // show nothing, while fill being true lets a load begin.
        app.showAppOpenAd(activity, listener);
        assertEquals(1, finished[0]);
        assertEquals(0, StandIn.shown);

        // Running the main looper lets the load started above finish, so the second call finds a
        // ready ad and shows it.
        ShadowLooper.idleMainLooper();
        app.showAppOpenAd(activity, listener);
        assertEquals(1, StandIn.shown);
        assertEquals("the listener waits for the dismissal", 1, finished[0]);
        // Fill is turned off before idling, so the reload that follows the dismissal yields no ad.
        // Idling then delivers the dismissal, which runs the listener a second time.
        StandIn.fill = false;
        ShadowLooper.idleMainLooper();
        assertEquals(2, finished[0]);

        // The ad was used up and no new one filled, so this call completes at once again: shown
        // stays 1 and finished goes to 3.
        app.showAppOpenAd(activity, listener);
        assertEquals("an ad is shown once", 1, StandIn.shown);
        assertEquals(3, finished[0]);
    }

    @Test
    public void comingToTheForegroundShowsALoadedAd() {
        StandIn.fill = true;
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // One second of looper time lets the ad load that the first start triggered complete.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("the first start only loads an ad", 0, StandIn.shown);

        // Stopping and restarting the only activity takes the process to the background and back,
        // and coming back is when the loaded ad must appear.
        first.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        first.start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, StandIn.shown);
    }

    @Test
    public void aPushInTheBackgroundShowsItsNotification() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Marking the app's own process as cached makes it look backgrounded, which is the case
        // where the message must end up as a system notification.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Binds the messaging event intent to a real service instance, so the broadcast's dispatch
        // reaches MyFirebaseMessagingService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(event,
                new ComponentName(app, MyFirebaseMessagingService.class), service.onBind(event));

        // The extras carry a message id, a sender and the notification title and body that the
        // assertions below look for.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(app.getPackageName())
                .putExtra("google.message_id", "0:1")
                .putExtra("from", "123")
                .putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "New arts")
                .putExtra("gcm.n.body", "Write your name in new styles"), null);

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Idles the main looper and sleeps 50 ms per round, for at most 100 rounds (about 5
        // seconds), so work finishing on either the main or another thread is waited for.
        for (int wait = 0; wait < 100 && notifications.size() == 0; wait++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("New arts", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Write your name in new styles", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
