/*
 * Keeps application-wide startup in static state and holds the list of live activities.
 * attachBaseContext must run before onCreate, because onCreate reads the stored context and
 * config. onCreate registers lifecycle callbacks built by BaseAppConfig, and those callbacks add
 * activities to the list and remove them from it. The package-private methods let BaseApplication
 * finish activities and read the most recently added one as the top.
 */
package com.jalleto.android.lib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.VersionUtils;
import com.jalleto.android.core.base.util.singleton.CrashHandlerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用
 *
 */

public class BaseApp {
    /**
     * Throwing here stops the class from being created even by reflection, so it is used only
     * through its static members.
     */
    private BaseApp() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    //activity，堆栈管理
    private static final List<Activity> mActivityList = Collections.synchronizedList(new LinkedList<Activity>());

    /**
     * Null until attachBaseContext runs, so initCrashHandler and initActivityLifecycle depend on
     * that call having happened first.
     */
    private static BaseAppConfig appConfig;

    /**
     * 初始化一一定要在尽可能早的时间(防止遗漏其它地方出现异常后的错误报告信息)
     * <p>
     * 需要在{@link Application#attachBaseContext(Context)}调用
     *
     * @param base 调用{@link Application#attachBaseContext(Context)}方法的context
     */
    public static void attachBaseContext(Context base, BaseAppConfig appConfig) {
        // Installed before anything else so that classes in secondary dex files can load during
        // the rest of startup.
        MultiDex.install(base);
        //应用context
        AppData.setContext(base);
        // A null config becomes a default one, so later getters always have an object to read
        // from.
        BaseApp.appConfig = appConfig == null ? new BaseAppConfig() : appConfig;
    }

    /**
     * 初始化
     *
     * @param app application
     */
    public static void onCreate(Application app) {
        // Reads the context stored in attachBaseContext, so the log folder comes from whatever
        // path type was set on the config before this point.
        LogUtils.folderFile = AppPath.getAppLogFolder(AppData.getContext());
        //设置全局异常类为自定义的异常捕获类
        initCrashHandler();
        //app生命周期回调
        initActivityLifecycle(app);
    }

    /**
     * 初始化崩溃回调
     */
    private static void initCrashHandler() {
        CrashHandlerUtils handlerUtils = CrashHandlerUtils.getInstance();
        // The listener may be null and is set before init.
        handlerUtils.setOnCaughtExceptionListener(appConfig.getOnCaughtExceptionListener());
        handlerUtils.init(AppData.getContext());
    }

    /**
     * 初始化App生命周期回调
     *
     * @param app Application
     */
    private static void initActivityLifecycle(Application app) {
        // When this check fails, no callbacks are registered and the list only grows through
        // explicit pushActivity calls.
        if (VersionUtils.hasIceCreamSandwich())
            app.registerActivityLifecycleCallbacks(appConfig.getActivityLifecycleCallbacks());
    }

    /*******************************************************************************************/

    /**
     * 判断Activity是否在集合里
     *
     * @param activity Activity
     * @return true已添加到堆栈
     */
    static boolean contains(Activity activity) {
        return mActivityList.contains(activity);
    }

    /**
     * 添加Activity到堆栈
     *
     * @param activity Activity
     */
    static void pushActivity(Activity activity) {
        // Appends to the tail, which getTopActivity reads, and does not reject an activity that is
        // already present.
        mActivityList.add(activity);
    }

    /**
     * 删除Activity
     *
     * @param activity Activity
     */
    static void popActivity(Activity activity) {
        // List.remove drops only the first matching entry.
        mActivityList.remove(activity);
    }

    /**
     * 结束指定的Activity
     *
     * @param activity Activity
     */
    static void finishActivity(Activity activity) {
        if (activity != null) {
            // Removal happens right after finish instead of waiting for onActivityDestroyed, whose
            // contains check then skips it.
            activity.finish();
            popActivity(activity);
        }
    }

    /**
     * 结束指定类名的Activity
     *
     * @param cls .class
     */
    static void finishActivity(Class<?> cls) {
        //遍历副本，结束时会从堆栈中删除
        for (Activity activity : new ArrayList<>(mActivityList)) {
            // The match is on the exact class, so a subclass of cls is not finished.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 获取顶部的Activity
     *
     * @return Activity
     */
    static Activity getTopActivity() {
        // The lock keeps size and get together, so another thread cannot shrink the list between
        // them; with three entries lastIndex is 2.
        synchronized (mActivityList) {
            //最后一个入栈的Activity是前台Activity
            int lastIndex = mActivityList.size() - 1;
            if (lastIndex < 0) {
                return null;
            }
            return mActivityList.get(lastIndex);
        }
    }

    /**
     * 结束所有的Activity
     */
    static void finisAllActiviy() {
        // Every entry is finished before clear, so later destroyed callbacks find nothing left to
        // remove.
        for (Activity activity : mActivityList) {
            activity.finish();
        }
        mActivityList.clear();
    }
}
