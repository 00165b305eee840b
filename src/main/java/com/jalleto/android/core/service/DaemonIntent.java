/*
 * Leads the user to settings pages that let the app keep running in the background.
 * getWhiteListIntents builds the candidates: on API 23 and later a request to ignore battery
 * optimization, if the app is not already exempt, then one explicit component intent per listed
 * vendor page. whiteListMatters keeps only the intents the package manager can resolve and, for
 * each one, starts it at once or shows a confirm dialog first. Every launch goes through
 * startActivitySafely, so a refused start is only logged.
 */
package com.jalleto.android.core.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>@文件描述：引导用户把应用加入白名单（忽略电池优化、各厂商的自启动/后台管理）</p>
 */
public final class DaemonIntent {

    /**
     * 各厂商自启动/后台管理页面：包名、Activity类名
     */
    private static final String[][] VENDOR_COMPONENTS = {
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"}, // 华为
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"}, // 小米
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"}, // OPPO
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"}, // vivo
            {"com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"}, // 魅族
    };

    private DaemonIntent() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 打开本机上存在的白名单设置页
     *
     * @param activity 当前Activity
     * @param reason   向用户说明的原因；为空时直接打开设置页，否则先弹框说明，用户确认后打开
     */
    public static void whiteListMatters(final Activity activity, String reason) {
        // Every resolvable intent is acted on, so a device that matches several entries starts
        // several activities or stacks several dialogs, one for each page.
        for (final Intent intent : getWhiteListIntents(activity)) {
            // resolveActivity returns null when no installed activity matches, which filters out
            // the vendor entries for other device makers.
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                continue;
            }
            if (TextUtils.isEmpty(reason)) {
                startActivitySafely(activity, intent);
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(reason)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivitySafely(activity, intent);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        }
    }

    /**
     * The order is fixed: the battery optimization request comes first, then the vendor pages in
     * table order.
     */
    private static List<Intent> getWhiteListIntents(Context context) {
        List<Intent> intents = new ArrayList<>();
        String packageName = context.getPackageName();
        // 忽略电池优化（Android 6.0起，已忽略时不再请求）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The package: data names the app the system dialog asks about.
                intent.setData(Uri.parse("package:" + packageName));
                intents.add(intent);
            }
        }
        for (String[] component : VENDOR_COMPONENTS) {
            Intent intent = new Intent();
            // An explicit component targets that exact activity: index 0 is the package and index
            // 1 the class.
            intent.setComponent(new ComponentName(component[0], component[1]));
            intents.add(intent);
        }
        return intents;
    }

    private static void startActivitySafely(Activity activity, Intent intent) {
        try {
            // The target activity can refuse a third-party launch with an exception; any exception
            // is caught, so a failing page does not stop the loop in the caller.
            activity.startActivity(intent);
        } catch (Exception e) {
            // 厂商页面不允许第三方打开时忽略
            e.printStackTrace();
        }
    }
}
