/*
 * Reports whether the GPS or network location provider is enabled through LocationManager, and
 * opens the system location settings screen.
 */
package com.jalleto.android.core.base.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * 定位相关工具类
 */
public final class LocationUtils {

    private LocationUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 定位是否可用（GPS或网络定位任一打开）
     */
    public static boolean isLocationEnabled(Context context) {
        // Either provider is enough. GPS is checked first and short-circuits the network check.
        return isGpsEnabled(context) || isNetworkEnabled(context);
    }

    /**
     * GPS定位是否打开
     */
    public static boolean isGpsEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    /**
     * 网络定位是否打开
     */
    public static boolean isNetworkEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 打开系统的定位设置界面
     */
    public static void openGpsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK allows starting the settings screen from a non-Activity context.
        context.startActivity(intent);
    }

    private static boolean isProviderEnabled(Context context, String provider) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager is treated as disabled.
        return lm != null && lm.isProviderEnabled(provider);
    }
}
