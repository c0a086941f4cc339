/*
 * Runs the app's launch path on the host. It checks that the application is MyApplication, that
 * the launcher intent names SplashActivity, and that within three seconds the splash starts
 * NameArtHomeActivity, whose layout has the ludoAd view. It then draws the home window into a
 * bitmap and writes it as target/home.png. Native graphics mode makes that picture hold the real
 * drawing.
 */
package com.renlazo.stylishnamedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Also the app's start on its host: it leaves a picture of the home screen in target/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsSplashThenHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        AppProcess.createProviders();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Three seconds of looper time let the splash's delayed start of the home screen fire.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(NameArtHomeActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is built from the very intent the splash started, so its extras are the
        // ones the splash gave it.
        NameArtHomeActivity activity = Robolectric.buildActivity(NameArtHomeActivity.class, home).setup().get();
        assertNotNull(activity.findViewById(R.id.ludoAd));

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; if the target folder does not exist,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen shown: target/home.png");
    }
}
