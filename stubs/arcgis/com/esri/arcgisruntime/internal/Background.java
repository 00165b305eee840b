/*
 * Stand-in helper for the ArcGIS Runtime stand-in (not an Esri class): the worker threads that do
 * network loads and queries off the caller's thread.
 */
package com.esri.arcgisruntime.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small daemon thread pool.
 */
public final class Background {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "arcgis-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private Background() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
