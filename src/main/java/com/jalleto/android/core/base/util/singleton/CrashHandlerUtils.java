/*
 * Installs itself as the JVM-wide default uncaught exception handler. When a thread dies, it
 * writes a crash report, notifies an optional listener and then passes the exception to whatever
 * handler was the default before init. init must run first: without it mContext stays null, no
 * file is written and the listener gets a null file.
 */
package com.jalleto.android.core.base.util.singleton;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.jalleto.android.core.base.AppPath;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理：把崩溃信息写入日志目录的 crash_yyyyMMdd_HHmmss.log，回调监听，再交给系统原有的处理器
 */
public final class CrashHandlerUtils implements Thread.UncaughtExceptionHandler {

    private static volatile CrashHandlerUtils instance;

    /**
     * Application context held for the life of the singleton; it is used to find the log folder
     * and the package info.
     */
    private Context mContext;
    /**
     * 系统原有的异常处理器
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private OnCaughtExceptionListener mOnCaughtExceptionListener;

    private CrashHandlerUtils() {
    }

    public static CrashHandlerUtils getInstance() {
        if (instance == null) {
            synchronized (CrashHandlerUtils.class) {
                if (instance == null) {
                    instance = new CrashHandlerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 设为全局默认的未捕获异常处理器，重复调用只设置一次
     */
    public void init(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Comparing with the current default means a repeated init keeps the handler saved
        // earlier. Saving this instance as its own predecessor would make uncaughtException call
        // itself without end.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setOnCaughtExceptionListener(OnCaughtExceptionListener listener) {
        this.mOnCaughtExceptionListener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written before the listener runs, so the listener can already read it.
        File crashFile = saveCrashInfo(thread, ex);
        if (mOnCaughtExceptionListener != null) {
            // Throwables from the listener are swallowed so the previous handler is still reached.
            try {
                mOnCaughtExceptionListener.onCaughtException(thread, ex, crashFile);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存崩溃信息（时间、应用版本、设备、线程及堆栈）
     *
     * @return 崩溃日志文件，保存失败时为null
     */
    private File saveCrashInfo(Thread thread, Throwable ex) {
        if (mContext == null) {
            return null;
        }
        // One Date serves both the file name and the Time line so the two match. Two crashes
        // within the same second share a file name, and FileWriter then overwrites the first
        // report.
        Date now = new Date();
        File folder = AppPath.getAppLogFolder(mContext);
        if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
            return null;
        }
        File file = new File(folder, "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(now) + ".log");
        // PrintWriter does not throw IOException while writing, so this catch only covers failing
        // to open the file.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("Time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now));
            writer.println("Package: " + mContext.getPackageName());
            try {
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                writer.println("Version: " + pi.versionName + " (" + pi.versionCode + ")");
            } catch (Exception e) {
                writer.println("Version: unknown");
            }
            writer.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + " (SDK " + Build.VERSION.SDK_INT + ")");
            writer.println("Thread: " + thread.getName());
            writer.println();
            ex.printStackTrace(writer);
            // The writer is closed before the method actually returns, so the file is complete
            // when callers receive it.
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 未捕获异常回调，在交给系统处理（结束进程）之前调用
     */
    public interface OnCaughtExceptionListener {
        /**
         * @param thread    发生异常的线程
         * @param ex        异常
         * @param crashFile 写入的崩溃日志文件，保存失败时为null
         */
        void onCaughtException(Thread thread, Throwable ex, File crashFile);
    }
}
