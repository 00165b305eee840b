/*
 * Stand-in helper for the ArcGIS Runtime stand-in (not an Esri class): runs listeners on the main
 * looper, as the runtime does for done listeners.
 */
package com.esri.arcgisruntime.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread: at once when already there, else posted to the main looper.
 */
public final class MainThread {

    private static Handler sHandler;

    private MainThread() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void run(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler().post(task);
        }
    }

    public static void post(Runnable task) {
        handler().post(task);
    }

    private static synchronized Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
