/*
 * Decides whether a service is running by scanning ActivityManager's running-service list for a
 * matching class name and, optionally, a matching package name. The two-argument form delegates
 * with a null package, which matches any package.
 */
package com.jalleto.android.core.base.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/*
 * @Description: 服务相关工具类
 */

public final class ServiceUtils {

    private ServiceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断服务是否运行（任意应用中）
     *
     * @param className 服务完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        return isServiceRunning(context, null, className);
    }

    /**
     * 判断指定应用的服务是否运行
     *
     * @param packageName 服务所在应用包名，为null时不限
     * @param className   服务完整类名
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String packageName, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE removes the limit on list size. On Android 8.0 and later, this call
        // returns only the caller's own services.
        List<ActivityManager.RunningServiceInfo> infos = am.getRunningServices(Integer.MAX_VALUE);
        if (infos == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : infos) {
            // The class name must be fully qualified and match exactly. A null className never
            // matches.
            if (info.service.getClassName().equals(className)
                    && (packageName == null || info.service.getPackageName().equals(packageName))) {
                return true;
            }
        }
        return false;
    }
}
