/*
 * Repeats a job on a delay. mRunnable prepares data on the main thread, hands it to a static pool
 * shared by all tasks, and posts the outcome back to the main handler, which calls onResultOK and
 * schedules the next run. The generation counter ties these steps together, so start and stop
 * invalidate runs that are already in flight.
 */
package com.jalleto.android.core.base.util.thread;

import android.os.Handler;
import android.os.Looper;

import com.jalleto.android.core.base.util.LogUtils;

/**
 * 定时任务：{@link #start(Object[])}后先等待{@link #startTimeInterval()}，之后每次执行完再等待
 * {@link #runnableTimeInterval()}重复执行，直到{@link #stop()}。
 * 每次执行：
 * 1. 主线程 {@link #processingData(Object[])} 用start的参数准备数据
 * 2. 子线程 {@link #doInBackground(Object)} 处理该数据
 * 3. 主线程 {@link #onResultOK(Object)} 回调该数据（doInBackground抛出异常时不回调，仅记录日志）
 *
 * @param <Params> start的参数
 * @param <Result> 每次执行准备的数据
 */
public abstract class HandlerTimingTask<Params, Result> {

    private static final String TAG = "HandlerTimingTask";

    /**
     * All timing tasks in the process share these ten threads, and further runs wait in the queue
     * until one is free.
     */
    private static final int POOL_SIZE_TASK = 10;

    /**
     * One pool shared by every timing task.
     */
    private static final ThreadPoolUtils pool = new ThreadPoolUtils(ThreadPoolUtils.TYPE_FIXED, POOL_SIZE_TASK);

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept across runs: every run passes the same params to processingData until the next start.
     */
    private Params[] mParams;

    /**
     * Raised by every start and stop, so a run still working in the background when the task is
     * stopped or restarted neither calls back nor schedules another run.
     */
    private int mGeneration = 0;

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Read on the main thread before the hand-off, so the callback can tell whether start
            // or stop happened while the background work ran.
            final int generation = mGeneration;
            final Result data = processingData(mParams);
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    boolean ok = true;
                    try {
                        doInBackground(data);
                    } catch (Exception e) {
                        ok = false;
                        LogUtils.e(TAG, e.getMessage(), e);
                    }
                    final boolean finalOk = ok;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != mGeneration) {
                                return;
                            }
                            if (finalOk) {
                                onResultOK(data);
                            }
                            // onResultOK may have stopped the task
                            if (generation == mGeneration) {
                                // The next delay counts from when the result reaches the main
                                // thread, not from the previous start. With a start delay of 1000
                                // ms, an interval of 5000 ms and 2000 ms of background work, runs
                                // begin at about 1000 ms and 8000 ms.
                                mHandler.postDelayed(mRunnable, runnableTimeInterval());
                            }
                        }
                    });
                }
            });
        }
    };

    /**
     * @return 启动时间间隔，单位：毫秒(ms)
     */
    protected abstract long startTimeInterval();

    /**
     * @return 执行时间间隔，单位：毫秒(ms)
     */
    protected abstract long runnableTimeInterval();

    /**
     * 在主线程准备本次执行的数据
     *
     * @param params start的参数
     * @return 数据
     */
    protected abstract Result processingData(Params... params);

    /**
     * 在子线程处理数据
     *
     * @param data processingData准备的数据
     */
    protected abstract void doInBackground(Result data);

    /**
     * 在主线程回调
     *
     * @param success 已处理的数据
     */
    protected void onResultOK(Result success) {
    }

    /**
     * 开始定时执行（已开始时重新开始）
     *
     * @param params 参数
     */
    public void start(Params... params) {
        // Calling stop first removes a pending run and invalidates any in-flight one before the
        // new params take effect.
        stop();
        mParams = params;
        mHandler.postDelayed(mRunnable, startTimeInterval());
    }

    /**
     * 停止定时执行
     */
    public void stop() {
        mGeneration++;
        // removeCallbacks only drops a run still waiting in the queue. A run already in the pool
        // is stopped by the generation check instead.
        mHandler.removeCallbacks(mRunnable);
    }
}
