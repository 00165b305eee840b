/*
 * Static logging front end over android.util.Log. Verbose, debug, info and warn calls are gated by
 * AppData.LOG_DEBUG. Error calls always log and also go to writeFile, which appends a timestamped
 * line, plus any stack trace, to a per-day file when folderFile is set. writeFile is synchronized
 * so concurrent error logs do not interleave in the file.
 */
package com.jalleto.android.core.base.util;

import android.util.Log;

import com.jalleto.android.core.base.AppData;

import java.io.File;
import java.util.Date;

/*
 * @Description: 日志工具类
 * • v/d/i/w 只在 {@link AppData#LOG_DEBUG} 为true时输出
 * • e 总是输出；设置了 {@link #folderFile} 时同时按天追加写入该文件夹的日志文件
 */

public final class LogUtils {

    private LogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static final String TAG = "LogUtils";

    /**
     * 错误日志文件夹，为null时不写文件
     */
    public static File folderFile;

    public static void v(String tag, String msg) {
        if (AppData.LOG_DEBUG) {
            // String.valueOf makes a null message log as the text "null".
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (AppData.LOG_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (AppData.LOG_DEBUG) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        if (AppData.LOG_DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (AppData.LOG_DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * @param resId 日志内容的字符串资源id
     */
    public static void e(String tag, int resId) {
        // The string resource is resolved through AppData.getContext(), so that context must be
        // available before this overload is used.
        e(tag, AppData.getContext().getString(resId));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        writeFile(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        writeFile(tag, msg, tr);
    }

    /**
     * 追加到 folderFile/log_yyyyMMdd.txt
     */
    private static synchronized void writeFile(String tag, String msg, Throwable tr) {
        // The static field is read once into a local so the null check and the later use see the
        // same folder, even if another thread resets it.
        File folder = folderFile;
        if (folder == null) {
            return;
        }
        // A single Date serves both the line timestamp and the file name, so an entry written at
        // midnight goes to the file for its own stamped day.
        Date now = new Date();
        StringBuilder sb = new StringBuilder(DateUtils.getStringByFormat(now, DateUtils.dateFormatYMDHMS))
                .append(" E/").append(tag).append(": ").append(msg).append("\n");
        if (tr != null) {
            sb.append(Log.getStackTraceString(tr)).append("\n");
        }
        // writeFileFromString creates the folder when it is missing and appends, so each day
        // accumulates in one file.
        FileUtils.writeFileFromString(new File(folder, "log_" + DateUtils.getStringByFormat(now, "yyyyMMdd") + ".txt"),
                sb.toString(), true);
    }
}
