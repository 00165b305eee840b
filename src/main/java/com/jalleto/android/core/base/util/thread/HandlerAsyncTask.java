/*
 * Runs a unit of work on a shared thread pool and delivers its progress, result or exception back
 * on the main thread. A subclass supplies doInBackground and the two result callbacks, then calls
 * execute, which runs onPreExecute on the caller's thread and submits a TaskWithResult. The worker
 * thread posts each outcome as a Message to this instance's main-looper handler, which dispatches
 * it to the matching callback. The submit and executed fields let cancel and isCancel act on the
 * Future from other threads.
 */
package com.jalleto.android.core.base.util.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public abstract class HandlerAsyncTask<Params, Progress, Result> {

    /**
     * 线程池
     */
    private static final ThreadPoolUtils pool;

    /**
     * Every instance of every subclass shares this one pool, so at most this many tasks run at
     * once across the app.
     */
    private static final int POOL_SIZE_TASK = 100;

    static {
        pool = new ThreadPoolUtils(ThreadPoolUtils.TYPE_FIXED, POOL_SIZE_TASK);
    }

    /**
     * 主线程handler
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PROGRESS:
                    // 更新进度
                    onProgressUpdate((Progress[]) (((Object[]) msg.obj)));
                    break;
                case HANDLER_FINISH_OK:
                    // 线程结束
                    onResultOK((Result) msg.obj);
                    break;
                case HANDLER_FINISH_ERROR:
                    // 线程结束
                    onResultError((Exception) msg.obj);
                    break;
            }
        }
    };

    /**
     * The three codes are 4097, 4098 and 4099; they only need to differ from each other within
     * this handler.
     */
    private static final int HANDLER_PROGRESS = 1024 * 4 + 1;

    private static final int HANDLER_FINISH_OK = (HANDLER_PROGRESS + 1);

    private static final int HANDLER_FINISH_ERROR = (HANDLER_PROGRESS + 2);

    protected abstract Result doInBackground(Params... params) throws Exception;

    protected abstract void onResultOK(Result result);

    protected abstract void onResultError(Exception e);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void publishProgress(Progress... values) {
        mHandler.obtainMessage(HANDLER_PROGRESS, values).sendToTarget();
    }

    private void resultOK(Result result) {
        mHandler.obtainMessage(HANDLER_FINISH_OK, result).sendToTarget();
    }

    private void resultError(Exception e) {
        mHandler.obtainMessage(HANDLER_FINISH_ERROR, e).sendToTarget();
    }

    /**
     * 线程结果
     */
    class TaskWithResult implements Callable<Result> {
        private Params[] params;

        public TaskWithResult(Params... params) {
            this.params = params;
        }

        @Override
        public Result call() throws Exception {
            // Any exception from doInBackground is caught here and posted to onResultError, so the
            // Future completes normally with null rather than failing.
            try {
                // 开始执行异步线程
                Result result = doInBackground(params);
                // The result is posted before call returns, so the main-thread callback may run
                // before the Future reports done.
                resultOK(result);
                return result;
            } catch (Exception e) {
                resultError(e);
                return null;
            }
        }
    }

    public void execute(Params... params) {
        onPreExecute();
        // Set before submit is assigned, so during that gap isCancel reports false instead of
        // treating the task as never started.
        executed = true;
        submit = pool.submit(new TaskWithResult(params));
    }

    protected void onPreExecute() {
    }

    private volatile Future<Result> submit = null;

    private volatile boolean executed;

    public void cancel() {
        if (submit != null && !submit.isCancelled()) {
            try {
                // Passing true interrupts the worker if doInBackground is already running; a task
                // with no Future yet is left alone.
                submit.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports true when execute was never called, so a task that was never started counts as
     * cancelled; a task already running before execute has its Future in hand is not cancelled.
     */
    public boolean isCancel() {
        if (submit == null) {
            return !executed;
        }
        return submit.isCancelled();
    }

}
