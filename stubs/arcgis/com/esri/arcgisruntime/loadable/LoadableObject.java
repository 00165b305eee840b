/*
 * Stand-in helper for the ArcGIS Runtime stand-in (not an Esri class): the load state machine that
 * the runtime's loadable types (map, layers, tables, services) share. Written from the callers of
 * loadAsync, getLoadStatus, getLoadError, addDoneLoadingListener and the load status listeners.
 */
package com.esri.arcgisruntime.loadable;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.internal.Background;
import com.esri.arcgisruntime.internal.MainThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads once: {@link #loadAsync()} moves NOT_LOADED to LOADING, does the work
 * of {@link #onLoad()} (on a worker thread when {@link #isLoadRemote()}), then to LOADED or
 * FAILED_TO_LOAD with the error. Status listeners hear each change on the thread that makes it;
 * done listeners run on the main thread, at once when added after the load ended.
 */
public abstract class LoadableObject {

    private volatile LoadStatus mLoadStatus = LoadStatus.NOT_LOADED;
    private volatile ArcGISRuntimeException mLoadError;
    private final List<LoadStatusChangedListener> mStatusListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> mDoneListeners = new CopyOnWriteArrayList<>();

    /**
     * Does the loading work; throws when the source can't be read.
     */
    protected abstract void onLoad() throws Exception;

    /**
     * True when the load reads the network, so it runs on a worker thread.
     */
    public boolean isLoadRemote() {
        return false;
    }

    /**
     * Loads another object (a layer's table, raster or service) and waits for the end of its load;
     * its error is thrown.
     */
    protected static void loadAndWait(LoadableObject other) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        LoadStatusChangedListener listener = event -> {
            if (event.getNewLoadStatus() == LoadStatus.LOADED || event.getNewLoadStatus() == LoadStatus.FAILED_TO_LOAD) {
                latch.countDown();
            }
        };
        other.addLoadStatusChangedListener(listener);
        try {
            other.loadAsync();
            LoadStatus status = other.getLoadStatus();
            if (status != LoadStatus.LOADED && status != LoadStatus.FAILED_TO_LOAD) {
                latch.await();
            }
        } finally {
            other.removeLoadStatusChangedListener(listener);
        }
        if (other.getLoadStatus() == LoadStatus.FAILED_TO_LOAD) {
            throw other.getLoadError();
        }
    }

    public LoadStatus getLoadStatus() {
        return mLoadStatus;
    }

    public ArcGISRuntimeException getLoadError() {
        return mLoadError;
    }

    public void loadAsync() {
        synchronized (this) {
            if (mLoadStatus != LoadStatus.NOT_LOADED) {
                return;
            }
            mLoadStatus = LoadStatus.LOADING;
            mLoadError = null;
        }
        fireStatus(LoadStatus.LOADING);
        if (isLoadRemote()) {
            Background.execute(this::doLoad);
        } else {
            // A local load runs to its end on the caller's thread before loadAsync returns, so
            // status listeners hear LOADED or FAILED_TO_LOAD inside this call; the runtime's
            // loadAsync returns at once and loads in the background.
            doLoad();
        }
    }

    private void doLoad() {
        ArcGISRuntimeException error = null;
        try {
            onLoad();
        } catch (ArcGISRuntimeException e) {
            error = e;
        } catch (Exception e) {
            error = new ArcGISRuntimeException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
        List<Runnable> done;
        synchronized (this) {
            mLoadError = error;
            mLoadStatus = error == null ? LoadStatus.LOADED : LoadStatus.FAILED_TO_LOAD;
            done = new ArrayList<>(mDoneListeners);
        }
        fireStatus(mLoadStatus);
        for (Runnable listener : done) {
            MainThread.run(listener);
        }
    }

    private void fireStatus(LoadStatus status) {
        LoadStatusChangedEvent event = new LoadStatusChangedEvent(this, status);
        for (LoadStatusChangedListener listener : mStatusListeners) {
            listener.loadStatusChanged(event);
        }
    }

    public void addDoneLoadingListener(Runnable listener) {
        LoadStatus status;
        synchronized (this) {
            mDoneListeners.add(listener);
            status = mLoadStatus;
        }
        if (status == LoadStatus.LOADED || status == LoadStatus.FAILED_TO_LOAD) {
            MainThread.run(listener);
        }
    }

    public boolean removeDoneLoadingListener(Runnable listener) {
        return mDoneListeners.remove(listener);
    }

    public void addLoadStatusChangedListener(LoadStatusChangedListener listener) {
        mStatusListeners.add(listener);
    }

    public boolean removeLoadStatusChangedListener(LoadStatusChangedListener listener) {
        return mStatusListeners.remove(listener);
    }
}
