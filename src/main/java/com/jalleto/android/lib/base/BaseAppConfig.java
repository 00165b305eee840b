/*
 * Holds the crash listener and creates the lifecycle callbacks that keep BaseApp's activity list.
 * The constructors and setPathType write global values in AppData and AppPath, and they do not
 * store them in this object. BaseApp.onCreate reads the listener and the callbacks once, so all
 * configuration has to happen before that call.
 */
package com.jalleto.android.lib.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.singleton.CrashHandlerUtils;

/**
 * 应用基本配置
 */

public class BaseAppConfig {
    /**
     * May stay null and is passed as it is to the crash handler.
     */
    private CrashHandlerUtils.OnCaughtExceptionListener onCaughtExceptionListener;

    public BaseAppConfig() {
        // Chains to the two-argument constructor with a null project and a null listener.
        this(null);
    }

    public BaseAppConfig(String APP_PROJECT) {
        this(APP_PROJECT, null);
    }

    public BaseAppConfig(String APP_PROJECT, CrashHandlerUtils.OnCaughtExceptionListener onCaughtExceptionListener) {
        this.onCaughtExceptionListener = onCaughtExceptionListener;
        // A null or empty name leaves AppData.APP_PROJECT unchanged; otherwise it overwrites the
        // global, so the last config built wins.
        if (!TextUtils.isEmpty(APP_PROJECT))
            AppData.APP_PROJECT = APP_PROJECT;
    }

    /**
     * 指定使用存储路径类型
     *
     * @param type 存储路径类型
     */
    public void setPathType(int type) {
        // Changes the global AppPath type; it only affects the log folder if it is called before
        // BaseApp.onCreate reads it.
        AppPath.setType(type);
    }

    /**
     * 设置异常回调处置
     *
     * @param onCaughtExceptionListener 异常回调
     */
    public void setOnCaughtExceptionListener(CrashHandlerUtils.OnCaughtExceptionListener onCaughtExceptionListener) {
        // Read only once by BaseApp's crash setup, so a listener set after onCreate is not used.
        this.onCaughtExceptionListener = onCaughtExceptionListener;
    }

    /**
     * @return CrashHandlerUtils.OnCaughtExceptionListener 异常回调
     */
    CrashHandlerUtils.OnCaughtExceptionListener getOnCaughtExceptionListener() {
        return onCaughtExceptionListener;
    }

    /**
     * @return Application.ActivityLifecycleCallbacks
     */

    Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        // Returns a new instance on each call; BaseApp registers the one it gets during onCreate.
        return new Application.ActivityLifecycleCallbacks() {
            // Activity在调用OnCreate()时触发此函数
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activities are pushed in creation order, so the top of the list is the most
                // recently created one, not the most recently resumed.
                BaseApp.pushActivity(activity);
            }

            // Activity在调用OnResume()时触发此函数
            @Override
            public void onActivityResumed(Activity activity) {

            }

            // Activity在调用OnPause()时触发此函数
            @Override
            public void onActivityPaused(Activity activity) {

            }

            //  Activity在调用OnStart()时触发此函数
            @Override
            public void onActivityStarted(Activity activity) {

            }

            // Activity在调用OnStop()时触发此函数
            @Override
            public void onActivityStopped(Activity activity) {

            }

            // Activity在调用onSaveInstanceState()时触发此函数
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            // Activity在调用OnDestory()时触发此函数
            @Override
            public void onActivityDestroyed(Activity activity) {
                // The contains check skips activities that finishActivity or finisAllActiviy
                // already removed.
                if (BaseApp.contains(activity))
                    BaseApp.popActivity(activity);
            }
        };
    }
}
