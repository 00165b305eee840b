/*
 * Passes the Application lifecycle on to BaseApp, calling attachBaseContext and then onCreate. It
 * also exposes BaseApp's activity-list operations to app code. Subclasses supply their
 * configuration by overriding getAppConfig.
 */
package com.jalleto.android.lib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.ProcessUtils;

/**
 * 基础应用
 */

public abstract class BaseApplication extends Application {
    /**
     * Null until onCreate, so isCurrentProcess works only after it.
     */
    protected Context mContext;

    /**
     * app 配置
     *
     * @return 配置信息
     */
    public BaseAppConfig getAppConfig() {
        // Called once from attachBaseContext; overriding it is how a subclass sets the project
        // name, listener or path type.
        return new BaseAppConfig();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Super runs first so the base context is attached before BaseApp stores it.
        super.attachBaseContext(base);
        //app核心，初始化
        BaseApp.attachBaseContext(base, getAppConfig());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        //app核心，初始化
        BaseApp.onCreate(this);
    }

    /***************************************************************************************/
    void pushActivity(Activity activity) {
        BaseApp.pushActivity(activity);
    }

    void popActivity(Activity activity) {
        BaseApp.popActivity(activity);
    }

    /**
     * 结束指定的Activity
     *
     * @param activity Activity
     */
    public void finishActivity(Activity activity) {
        BaseApp.finishActivity(activity);
    }

    /**
     * 结束指定类名的Activity
     *
     * @param cls .calss
     */
    public void finishActivity(Class<?> cls) {
        BaseApp.finishActivity(cls);
    }

    /**
     * 获取顶部的Activity
     *
     * @return Activity
     */
    public Activity getTopActivity() {
        return BaseApp.getTopActivity();
    }

    /**
     * 结束所有的Activity
     */
    public void finisAllActiviy() {
        BaseApp.finisAllActiviy();
    }

    /**
     * 判断当前进程是否为主进程
     *
     * @return true主进程
     */
    public boolean isCurrentProcess() {
        // Looks up the name of the process running this pid. The main process carries the package
        // name, so a process named with a suffix after the package name returns false.
        String processName = ProcessUtils.getProcessName(mContext, android.os.Process.myPid());
        return AppUtils.getAppPackageName(mContext).equals(processName);
    }
}
