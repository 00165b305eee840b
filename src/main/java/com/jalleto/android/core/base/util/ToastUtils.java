/*
 * Shows short or long toasts from any thread. Each public overload resolves its text, and show()
 * then displays it directly on the main thread or posts it to a main-looper Handler. Contexts pass
 * through getContext(), which prefers the application context and falls back to AppData's context
 * when given null.
 */
package com.jalleto.android.core.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalleto.android.core.base.AppData;

/*
 * @Description: Toast工具类
 * • 可在任意线程调用，非主线程时切换到主线程显示
 * • context为null时使用应用Context
 */

public final class ToastUtils {

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Bound to the main looper, so toasts requested from worker threads, including threads with no
     * looper of their own, are displayed on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showShortToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        // Resource-id overloads resolve the text on the caller's thread before any posting, so an
        // unknown id throws there and not later on the main thread.
        Context ctx = getContext(context);
        show(ctx, ctx.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId, Object... formatArgs) {
        Context ctx = getContext(context);
        show(ctx, ctx.getString(resId, formatArgs), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, int resId) {
        Context ctx = getContext(context);
        show(ctx, ctx.getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, final CharSequence text, final int duration) {
        final Context ctx = getContext(context);
        // myLooper() is null on a plain worker thread, and that case also takes the posting
        // branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, duration).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, text, duration).show();
                }
            });
        }
    }

    private static Context getContext(Context context) {
        if (context == null) {
            return AppData.getContext();
        }
        // With the application context, a posted runnable never holds on to an Activity. A context
        // whose getApplicationContext() is null is used as it is.
        Context app = context.getApplicationContext();
        return app == null ? context : app;
    }
}
