/*
 * Reports whether the device's SDK level is at least a given release by comparing
 * Build.VERSION.SDK_INT with the matching VERSION_CODES constant. Every check is inclusive, so on
 * API 26 hasO() and hasNougat() are true and hasPie() is false.
 */
package com.jalleto.android.core.base.util;

import android.os.Build;

/*
 * @Description: 系统版本判断工具类
 */

public final class VersionUtils {

    private VersionUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * @return Android 4.0（14）及以上
     */
    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * @return Android 6.0（23）及以上
     */
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @return Android 7.0（24）及以上
     */
    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * @return Android 8.0（26）及以上
     */
    public static boolean hasO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * @return Android 9.0（28）及以上
     */
    public static boolean hasPie() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
