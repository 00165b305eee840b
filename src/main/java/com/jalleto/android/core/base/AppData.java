/*
 * Holds app-wide settings and the application Context in public static mutable fields. getContext
 * returns null until setContext has run, and callers such as BitmapDrawVUtils and AppPath read
 * these fields anew on every call.
 */
package com.jalleto.android.core.base;

import android.content.Context;

/**
 * @Description: 应用全局数据
 * • 应用Context（由Application的attachBaseContext设置）
 * • 调试开关、项目名称、第三方key
 */
public final class AppData {

    /**
     * Throws even when reached through reflection, so the class is only ever used through its
     * static members.
     */
    private AppData() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 调试日志开关：为true时输出v/d/i/w级日志及调试信息，错误日志总是输出
     */
    public static boolean LOG_DEBUG = false;

    /**
     * 项目名称，即应用在存储中的根文件夹名（见{@link AppPath#getAppProjectFolder(Context)}）
     */
    public static String APP_PROJECT = "jalleto";

    /**
     * 天地图token，为null时从manifest的meta-data读取
     */
    public static String APP_KEY_TDT_SERVER = null;

    /**
     * ArcGIS Runtime license，为null时从manifest的meta-data读取
     */
    public static String APP_KEY_ESRI_LICENSE = null;

    /**
     * 应用Context（Kotlin中以AppData.context访问）
     */
    public static Context context;

    /**
     * 设置应用Context，需在{@link android.app.Application#attachBaseContext(Context)}中尽早调用
     *
     * @param context context
     */
    public static void setContext(Context context) {
        AppData.context = context;
    }

    /**
     * @return 应用Context
     */
    public static Context getContext() {
        return context;
    }
}
