/*
 * Finds storage paths: the root of primary external storage, and an app files directory that
 * prefers external storage when it is mounted and otherwise falls back to internal storage.
 */
package com.jalleto.android.core.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SD卡相关工具类
 */
public final class SdCardUtils {

    private SdCardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取第一个外部存储（主外部存储）的根路径
     */
    public static String getFirstExternalPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取应用的文件目录：外部存储可用时为外部存储上的应用文件目录，否则为内部存储的文件目录
     */
    public static File getContextFilesDir(Context context) {
        // Only MEDIA_MOUNTED counts as usable, so read-only or missing media go straight to
        // internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = context.getExternalFilesDir(null);
            // getExternalFilesDir can still return null, for example while storage is unavailable,
            // so that case also falls back.
            if (dir != null) {
                return dir;
            }
        }
        return context.getFilesDir();
    }
}
