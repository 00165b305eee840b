/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.concurrent.ListenableFuture, written from
 * its callers (get, isDone, isCancelled, add/removeDoneListener).
 */
package com.esri.arcgisruntime.concurrent;

import java.util.concurrent.Future;

/**
 * A future whose done listeners run on the main thread once it completes.
 */
public interface ListenableFuture<V> extends Future<V> {

    void addDoneListener(Runnable listener);

    boolean removeDoneListener(Runnable listener);
}
