/*
 * Tests call createProviders in their @Before methods before building any activity. The storage
 * root is set and the FileProvider cache cleared before the providers are created, so paths
 * resolved later use this test's root. Process lifecycle state is reset in between, so the next
 * activity start is seen as the app's first move to the foreground.
 */
package com.renlazo.stylishnamedesign;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates the manifest's content providers, as Android does when the app's process starts.
 * Robolectric keeps static state from the earlier tests of the same JVM; what a new process would
 * not have is cleared first.
 */
public class AppProcess {
    @SuppressWarnings("unchecked")
    public static void createProviders() throws Exception {
        // As on Android, the public folders (Pictures, ...) lie in the external storage root that
        // FileProvider's external-path names; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // No FileProvider roots are cached yet.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();

        // No activity has started yet, and only this application observes the process lifecycle.
        android.content.Context context = RuntimeEnvironment.getApplication();
        // ProcessLifecycleOwner is a single process-wide object, so its counters and sent flags
        // survive from earlier tests. Zeroing the counters and marking pause and stop as sent
        // makes it treat the next start as the first one.
        Object owner = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // If an earlier test left the lifecycle at least STARTED, ON_STOP brings it back down, so
        // the next start counts as a move to the foreground.
        if (registry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        // Observers are gathered first and removed in a second loop, so the registry's map is not
        // changed while it is being walked.
        List<LifecycleObserver> stale = new ArrayList<>();
        for (Map.Entry<LifecycleObserver, ?> entry
                : (Iterable<Map.Entry<LifecycleObserver, ?>>) ReflectionHelpers.getField(registry, "mObserverMap")) {
            // The identity check keeps only the current application; any other observer is left
            // over from an earlier test and is removed.
            if (entry.getKey() != context) {
                stale.add(entry.getKey());
            }
        }
        for (LifecycleObserver observer : stale) {
            registry.removeObserver(observer);
        }

        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            // Each class is loaded by its manifest name and created with its own ProviderInfo, so
            // its authority matches the manifest.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }
}
