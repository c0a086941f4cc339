/*
 * Routes process lifecycle events to MyApplication by direct calls. Only ON_START is handled; it
 * calls onMoveToForeground, which waits 300 ms and then tries to show the app open ad.
 */
package com.renlazo.stylishnamedesign;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for MyApplication.
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    final MyApplication mReceiver;

    MyApplication_LifecycleAdapter(MyApplication mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                  MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls made for ON_ANY are ignored, because the receiver has no method for that event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is given, the method runs only if approveCall allows it, so the same
            // method is not called twice for one event.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
    }
}
