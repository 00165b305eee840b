/*
 * Reads display size, orientation and rotation through a Context, and asks an Activity to fix its
 * orientation. Width and height come from the resources' DisplayMetrics, so they follow the
 * current configuration and swap when the screen rotates.
 */
package com.jalleto.android.core.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 屏幕相关工具类
 */
public final class ScreenUtils {

    private ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取状态栏高度（px），未找到时为0
     */
    public static int getStatusHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the framework dimension by name at runtime. getIdentifier returns 0 when the
        // name is absent, which is why the result is checked for > 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 是否横屏
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置为横屏
     */
    public static void setLandscape(Activity activity) {
        // Changing orientation may cause a configuration change that recreates the Activity,
        // unless it handles orientation changes itself.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 设置为竖屏
     */
    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 获取屏幕旋转角度
     *
     * @return 0、90、180或270
     */
    public static int getScreenAngle(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // A missing WindowManager is reported as 0 degrees.
            return 0;
        }
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            // ROTATION_0 and any unrecognised value both map to 0.
            default:
                return 0;
        }
    }
}
