/*
 * Helpers for Robolectric UI tests. waitFor alternates real-time sleeps, so background threads can
 * work, with 50 ms steps of the paused main looper, so their posted results get delivered. It
 * repeats until a condition holds and every shown SmartRefreshLayout is back to RefreshState.None.
 * settle, startable and shoot are built on waitFor: they wait for HandlerAsyncTask's pool, for a
 * click throttle and for the camera screen. rows presents a RecyclerView's rows as a lazy List
 * that lays the list out, and scrolls if needed, on every get; texts gathers the TextView strings
 * of a tree.
 */
package com.jalleto.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.core.base.util.thread.HandlerAsyncTask;
import com.jalleto.android.gt.camera.camera1.CameraCaptureActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Waiting on the main looper while the app's background threads work, until a condition holds with every shown
 * refresh layout at rest; a list's rows by adapter position, whatever number of them fits; the texts of a view tree.
 */
public final class UiTestSupport {
    private UiTestSupport() {
    }

    /** runs the main looper for 50 ms of its clock */
    public static void idle() {
        // idleFor moves the looper's own clock and runs every task that falls due within those 50
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static void waitFor(BooleanSupplier done) {
        waitFor(done, () -> "");
    }

    /**
     * Idles the main looper (background threads get wall time too) until done holds and no shown SmartRefreshLayout
     * is refreshing, loading or closing (a condition that throws does not hold yet); fails after 30 s showing the state.
     */
    public static void waitFor(BooleanSupplier done, Supplier<Object> state) {
        // The deadline uses the wall clock, while idle moves only the looper clock. The 10 ms
        // sleep gives background threads real time, and idle then delivers what they posted.
        long end = System.currentTimeMillis() + 30000;
        while (!holds(done) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // Both checks run once more, outside holds, so an exception from done is reported here
        // instead of being swallowed. The message gains a "(refreshing) " prefix while a refresh
        // layout is still busy.
        assertTrue((atRest() ? "" : "(refreshing) ") + state.get(), atRest() && done.getAsBoolean());
    }

    private static boolean holds(BooleanSupplier done) {
        try {
            // A condition that throws counts as not yet true, so conditions that touch views that
            // are not ready yet can be polled.
            return atRest() && done.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** waits until a BaseActivity or BaseFragment starts screens again: it starts one per 1.5 s (wall clock) */
    public static void startable(Object screen) {
        // Private fields are read by name: executeIntent on the screen, then lastClickTime on it.
        // The wait ends once more than 1500 ms of wall time has passed since that click.
        Object starter = ReflectionHelpers.getField(screen, "executeIntent");
        waitFor(() -> System.currentTimeMillis() - ReflectionHelpers.<Long>getField(starter, "lastClickTime") > 1500);
    }

    /**
     * Waits until the app's background pool (HandlerAsyncTask) has had no task running or queued at two polls in a
     * row, and delivers their results
     */
    public static void settle() {
        // This runs two complete waits. A finishing task can post work that queues another task,
        // so one idle poll alone could pass between them. The final idle then runs all queued
        // main-looper tasks, which carry the tasks' results.
        for (int i = 0; i < 2; i++) {
            waitFor(UiTestSupport::poolIdle);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** whether the app's background pool (HandlerAsyncTask) has no task running or queued */
    public static boolean poolIdle() {
        // The executor is reached through the static field pool on HandlerAsyncTask and that
        // object's exec field.
        ThreadPoolExecutor pool = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(HandlerAsyncTask.class, "pool"), "exec");
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    private static boolean atRest() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Every window root is checked, so layouts inside dialogs count too.
        for (String name : windows.getViewRootNames()) {
            if (!atRest(windows.getRootView(name))) {
                return false;
            }
        }
        return true;
    }

    private static boolean atRest(View view) {
        // Only shown layouts block; a hidden layout in any state is ignored.
        if (view instanceof SmartRefreshLayout && view.isShown() && ((SmartRefreshLayout) view).getState() != RefreshState.None) {
            return false;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!atRest(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static List<View> rows(RecyclerView list) {
        return rows(list, v -> v);
    }

    /**
     * The rows of a list, one per adapter position: read at the list's own size, scrolled to when it isn't laid out
     * (a row read before another one is scrolled to may then be reused).
     */
    public static <T> List<T> rows(RecyclerView list, Function<View, T> bind) {
        // Nothing is cached: size asks the adapter on every call, and get lays the list out before
        // looking up the holder.
        return new AbstractList<T>() {
            @Override
            public T get(int i) {
                layout(list);
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                if (row == null) {
                    // If the position is not bound at the current scroll, scroll to it and lay out
                    // again. Views returned for earlier positions may be recycled by this.
                    list.scrollToPosition(i);
                    layout(list);
                    row = list.findViewHolderForAdapterPosition(i);
                }
                return bind.apply(row.itemView);
            }

            @Override
            public int size() {
                return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            }
        };
    }

    /** lays the list out again in its own size (at least a pixel high, the screen's width before its first layout) */
    private static void layout(RecyclerView list) {
        // Before the first layout the width is 0, so the screen width is used, and the height is
        // forced to at least 1 px. A list that was never laid out therefore shows about one row,
        // and most gets scroll.
        int width = list.getWidth() > 0 ? list.getWidth() : list.getResources().getDisplayMetrics().widthPixels;
        int height = Math.max(list.getHeight(), 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
    }

    /** the texts of the TextViews in a view tree, depth first */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            // Subclasses of TextView, such as Button and EditText, are collected too, in
            // depth-first order.
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** the camera screen that {@code screen} started: its shutter tapped once the camera is ready, its photo handed back */
    public static void shoot(Activity screen, ShadowActivity.IntentForResult started) {
        // setup() drives the camera activity through create, start and resume before its fields
        // are read.
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class, started.intent).setup().get();
        waitFor(() -> ReflectionHelpers.<Boolean>getField(camera, "isCameraReady"));
        View shutter = camera.findViewById(com.jalleto.android.gt.camera.R.id.btnCapture);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, are sent so that the shutter sees a
        // tap.
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(camera::isFinishing);
        // The camera's result code and intent are fed back to the calling screen as the result for
        // the intent that started it.
        shadowOf(screen).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }
}
