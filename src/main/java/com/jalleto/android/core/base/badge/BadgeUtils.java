/*
 * Sets the launcher icon badge by one of two routes chosen from DeviceUtils.getBrandType(). Two
 * brand types go through a content-provider call and all others through a broadcast. A true result
 * only means the call or broadcast was issued without an exception.
 */
package com.jalleto.android.core.base.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalleto.android.core.base.util.DeviceUtils;
import com.jalleto.android.core.base.util.bean.BrandType;

/**
 * 桌面图标角标工具类：华为/荣耀通过桌面的角标接口设置，其它品牌发送通用的角标广播（三星、LG等桌面支持）
 */
public final class BadgeUtils {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String HUAWEI_BADGE_URI = "content://com.huawei.android.launcher.settings/badge/";

    private BadgeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 设置桌面图标角标数
     *
     * @param context Context
     * @param count   角标数，0清除角标
     * @return true已发出设置
     */
    public static boolean applyCount(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
        // Both routes need the launch activity's class name, so a package with no launch intent
        // returns false before anything is sent.
        if (component == null) {
            return false;
        }
        // Negative counts are clamped, so applyCount(context, -3) sends 0.
        int badgeCount = Math.max(0, count);
        try {
            BrandType brandType = DeviceUtils.getBrandType();
            if (brandType == BrandType.HUA_WEI || brandType == BrandType.HONOR) {
                Bundle extras = new Bundle();
                extras.putString("package", context.getPackageName());
                extras.putString("class", component.getClassName());
                extras.putInt("badgenumber", badgeCount);
                // The count travels in a Bundle to the provider URI constant with the method
                // change_badge; the returned Bundle is ignored, and an unknown provider surfaces
                // as an exception caught below.
                context.getContentResolver().call(Uri.parse(HUAWEI_BADGE_URI), "change_badge", null, extras);
            } else {
                Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
                intent.putExtra("badge_count", badgeCount);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", component.getClassName());
                // If no receiver listens for this action the broadcast simply goes nowhere, and
                // the method still returns true.
                context.sendBroadcast(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
