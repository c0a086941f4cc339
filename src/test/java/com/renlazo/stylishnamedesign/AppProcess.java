package com.renlazo.stylishnamedesign;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

/** Creates the manifest's content providers, as Android does when the app's process starts. */
public class AppProcess {
    @SuppressWarnings("unchecked")
    public static void createProviders() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }
}
