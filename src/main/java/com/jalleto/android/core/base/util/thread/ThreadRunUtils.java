/*
 * Builds a one-off HandlerAsyncTask out of optional callback objects and starts it right away. Any
 * callback left null is skipped, and a null DoInBackground produces a null result that goes to
 * onResultOK. The DoInBackground is linked to the task before execute, so its publishProgress
 * calls reach the task's main-thread handler.
 */
package com.jalleto.android.core.base.util.thread;

public class ThreadRunUtils {

    private ThreadRunUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void doInThread(DoInBackground<Void, Void, Void> doInBackground) {
        // No params are passed, so the worker receives an empty Void array.
        doInThread(null, doInBackground, null, null, null);
    }

    public static <Result> void doInThread(DoInBackground<Void, Void, Result> doInBackground,
                                           OnResultOK<Result> onResultOK, OnResultError onResultError) {
        doInThread(null, doInBackground, null, onResultOK, onResultError);
    }

    public static <Params, Progress, Result> void doInThread(OnPreExecute onPreExecute,
                                                             DoInBackground<Params, Progress, Result> doInBackground, OnProgressUpdate<Progress> onProgressUpdate,
                                                             OnResultOK<Result> onResultOK, OnResultError onResultError, Params... params) {
        HandlerAsyncTask<Params, Progress, Result> task = new HandlerAsyncTask<Params, Progress, Result>() {
            @Override
            protected Result doInBackground(Params... params) throws Exception {
                if (doInBackground == null) {
                    return null;
                } else {
                    return doInBackground.doInBackground(params);
                }
            }

            @Override
            protected void onResultOK(Result result) {
                if (onResultOK != null) {
                    onResultOK.onResultOK(result);
                }
            }

            @Override
            protected void onResultError(Exception e) {
                if (onResultError != null) {
                    onResultError.onResultError(e);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (onPreExecute != null) {
                    onPreExecute.onPreExecute();
                }
            }

            @Override
            protected void onProgressUpdate(Progress... values) {
                super.onProgressUpdate(values);
                if (onProgressUpdate != null) {
                    onProgressUpdate.onProgressUpdate(values);
                }
            }
        };
        // Linking must happen before execute. Otherwise publishProgress called from the worker
        // would find task null and drop the update.
        if (doInBackground != null) {
            doInBackground.setTask(task);
        }
        task.execute(params);
    }

    public interface OnResultOK<Result> {
        void onResultOK(Result result);
    }

    public interface OnResultError {
        void onResultError(Exception e);
    }

    public interface OnProgressUpdate<Progress> {
        void onProgressUpdate(Progress... values);
    }

    public interface OnPreExecute {
        void onPreExecute();
    }

    public static abstract class DoInBackground<Params, Progress, Result> {
        /**
         * Package-private and set only by doInThread, so an instance used any other way has no
         * task and cannot publish progress.
         */
        HandlerAsyncTask<Params, Progress, Result> task;

        void setTask(HandlerAsyncTask<Params, Progress, Result> task) {
            this.task = task;
        }

        /**
         * Safe to call from doInBackground: values are handed to the task's handler and shown on
         * the main thread through the OnProgressUpdate callback.
         */
        public void publishProgress(Progress... values) {
            if (task != null) {
                task.publishProgress(values);
            }
        }

        public abstract Result doInBackground(Params... params) throws Exception;
    }

}
