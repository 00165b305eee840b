/*
 * Sets process-wide state for the app. attachBaseContext gives WebView a separate data directory
 * in any process other than the main one. onCreate then sets up the survey request layer, HTTP
 * timeouts, WebView debugging for debuggable builds, map scale and padding, the refresh layout,
 * high GPS precision and, in the current process only, crash reporting. The app config name and
 * the login page target are also supplied here.
 */
package com.jalleto.android.app.land.zhej

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.webkit.WebView

import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.utils.CrashUtils
import com.jalleto.android.app.land.zhej.login.Login2Activity
import com.jalleto.android.app.survey.BaseSurveyRequest
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.esri.MapHelper
import com.jalleto.android.core.gps.GpsLevelType
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.lib.base.BaseAppConfig

class ProjectApplication : AppApplication() {

    override fun onCreate() {
        super.onCreate()
        //初始化调绘模块请求层（模块对象、用户、服务器配置）
        BaseSurveyRequest.initModel(getModelReader())
        // The lambda reads userInfo on each call, so survey requests follow later logins and
        // logouts.
        BaseSurveyRequest.initUserGet { userInfo }
        BaseSurveyRequest.init(this)
        //设置http超时
        HttpUtils.setConnTimeout(60 * 1000 )
        HttpUtils.setReadTimeout(60 * 1000 )
        //调试views
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        MapView.zoomScale = 1000F
        MapHelper.VIEWPOINT_SCALE = 1000
        MapHelper.VIEWPOINT_PADDING = 30
        //注册智能刷新
        SmartRefreshLayoutUtils.initSmartRefreshLayout()
        //配置定位为高精度
        GpsLocation.getInstance(mContext).setLevelType(GpsLevelType.TYPE_HIGH)
        //初始化日志服务
        if (isCurrentProcess()) {
            CrashUtils.init(this, "zj_land", "YOUR_CRASH_APP_ID")
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // WebView's data directory suffix must be set before any WebView is used in the process,
        // so it is set in the earliest application hook.
        initWebview()
    }

    private fun initWebview() {
        try {
            // From API 28, processes must not share WebView data; a process whose name differs
            // from the package name gets its own suffix, and any failure is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 非主进程使用独立的WebView数据目录
                val processName = getProcessName(this)
                if (packageName != processName) {
                    WebView.setDataDirectorySuffix(processName!!)
                }
            }
        } catch (e: Exception) {
            LogUtils.e("Application", e.message)
        }
    }

    /**
     * Finds this process by matching its pid against the running app processes; returns null when
     * the context is null or no entry matches.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    override fun getAppConfig(): BaseAppConfig {
        return BaseAppConfig("jalleto_zhej")
    }

    override fun gotoLoginPage() {
        val intent = Intent(mContext, Login2Activity::class.java)
        // NEW_TASK is needed because the activity is started from the application context;
        // CLEAR_TOP removes screens above an existing login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
