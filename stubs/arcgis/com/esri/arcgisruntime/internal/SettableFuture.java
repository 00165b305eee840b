/*
 * Stand-in helper for the ArcGIS Runtime stand-in (not an Esri class): the ListenableFuture that the
 * stand-in's asynchronous calls return, completed with what the stand-in computed.
 */
package com.esri.arcgisruntime.internal;

import com.esri.arcgisruntime.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.Callable;

/**
 * Completed once with a value or an error; done listeners run on the main thread.
 */
public final class SettableFuture<V> implements ListenableFuture<V> {

    private final CountDownLatch mLatch = new CountDownLatch(1);
    private final List<Runnable> mListeners = new CopyOnWriteArrayList<>();
    private boolean mDone;
    private boolean mCancelled;
    private V mValue;
    private Throwable mError;

    public static <V> SettableFuture<V> of(V value) {
        SettableFuture<V> future = new SettableFuture<>();
        future.set(value);
        return future;
    }

    /**
     * Runs the task on a worker thread and completes with its result or error.
     */
    public static <V> SettableFuture<V> runInBackground(Callable<V> task) {
        SettableFuture<V> future = new SettableFuture<>();
        Background.execute(() -> {
            try {
                future.set(task.call());
            } catch (Throwable e) {
                future.setError(e);
            }
        });
        return future;
    }

    public void set(V value) {
        complete(value, null, false);
    }

    public void setError(Throwable error) {
        complete(null, error, false);
    }

    private void complete(V value, Throwable error, boolean cancelled) {
        List<Runnable> listeners;
        synchronized (this) {
            if (mDone) {
                return;
            }
            mDone = true;
            mValue = value;
            mError = error;
            mCancelled = cancelled;
            listeners = new ArrayList<>(mListeners);
        }
        mLatch.countDown();
        for (Runnable listener : listeners) {
            MainThread.run(listener);
        }
    }

    @Override
    public void addDoneListener(Runnable listener) {
        boolean done;
        synchronized (this) {
            mListeners.add(listener);
            done = mDone;
        }
        if (done) {
            MainThread.run(listener);
        }
    }

    @Override
    public boolean removeDoneListener(Runnable listener) {
        return mListeners.remove(listener);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            if (mDone) {
                return false;
            }
        }
        complete(null, null, true);
        return true;
    }

    @Override
    public synchronized boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return mDone;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        mLatch.await();
        return result();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!mLatch.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result();
    }

    private synchronized V result() throws ExecutionException {
        if (mCancelled) {
            throw new CancellationException();
        }
        if (mError != null) {
            throw new ExecutionException(mError);
        }
        return mValue;
    }
}
