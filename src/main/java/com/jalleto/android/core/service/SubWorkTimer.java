/*
 * Timer task that runs doInBackground on a pool thread and posts progress and outcome to the main
 * thread, where a Handler calls onProgressUpdate, onSuccess or onFailure. The package-level
 * onWorking(Runnable) needs setThreadPool to have been called first; the no-argument onWorking is
 * sealed as a no-op. isWaitResult decides when the finish callback runs: on the calling thread
 * right after the task is submitted, or on the pool thread once doInBackground ends.
 */
package com.jalleto.android.core.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalleto.android.core.base.util.thread.ThreadPoolUtils;

/**
 * <p>@文件描述：带子工作线程的定时任务</p>
 */
public abstract class SubWorkTimer<Progress, Result> extends UiWorkTimer {
    private static final int HANDLER_PROGRESS = 0x1001;
    private static final int HANDLER_FINISH_OK = 0x1002;
    private static final int HANDLER_FINISH_ERROR = 0x1003;

    private ThreadPoolUtils pool;

    void setThreadPool(ThreadPoolUtils pool) {
        this.pool = pool;
    }

    // 在子线程执行
    public abstract Result doInBackground();

    // 在主线程回调
    public void onProgressUpdate(Progress... values) {
    }

    public void publishProgress(Progress... values) {
        // The values array rides in the message and is cast back to Progress[] on the main thread.
        handler.obtainMessage(HANDLER_PROGRESS, values).sendToTarget();
    }

    // 在主线程回调
    public void onSuccess(Result result) {
    }

    // 在主线程回调
    public void onFailure(Exception e) {
    }

    // 为true时，完成回调在doInBackground执行完后调用，否则在提交任务后立即调用
    public boolean isWaitResult() {
        return false;
    }

    @Override
    public final void onWorking() {
        // 不调用
    }

    final void onWorking(final Runnable finishCallback) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Result result = doInBackground();
                    handler.obtainMessage(HANDLER_FINISH_OK, result).sendToTarget();
                } catch (Exception e) {
                    // Any Exception from doInBackground goes to onFailure on the main thread;
                    // Errors are not caught here.
                    handler.obtainMessage(HANDLER_FINISH_ERROR, e).sendToTarget();
                }
                // When waiting, the callback runs on the pool thread and only after the result
                // message has been posted.
                if (isWaitResult()) {
                    finishCallback.run();
                }
            }
        });
        // With the default false, the callback runs at once, before the background work has
        // finished.
        if (!isWaitResult()) {
            finishCallback.run();
        }
    }

    /**
     * Bound to the main looper so every callback runs on the main thread, whichever thread posted
     * the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_PROGRESS:
                    Progress[] obj = (Progress[]) msg.obj;
                    onProgressUpdate(obj);
                    break;
                case HANDLER_FINISH_OK:
                    Result result = (Result) msg.obj;
                    onSuccess(result);
                    break;
                case HANDLER_FINISH_ERROR:
                    Exception ex = (Exception) msg.obj;
                    onFailure(ex);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only finish messages are removed, so progress messages already queued are still
        // delivered.
        handler.removeMessages(HANDLER_FINISH_OK);
        handler.removeMessages(HANDLER_FINISH_ERROR);
    }
}
