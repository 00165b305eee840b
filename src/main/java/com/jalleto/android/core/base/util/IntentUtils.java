/*
 * Returns a launch intent for another installed package, ready to start from any context.
 */
package com.jalleto.android.core.base.util;

import android.content.Context;
import android.content.Intent;

/**
 * 意图相关工具类
 */
public final class IntentUtils {

    private IntentUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取打开其它App的意图
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 意图，App未安装或没有启动页时为null
     */
    public static Intent getLaunchAppIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK permits starting from a non-Activity context. A null intent, returned when
            // the package is missing or has no launcher, is passed through unchanged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
