/*
 * Wraps Bugly crash reporting. init sets the channel, version and package on a strategy and starts
 * the reporter. Each public catch method posts a handled failure as a NetworkErrorException, after
 * first setting its own numeric scene tag.
 */
package com.jalleto.android.app.land.base.utils

import android.accounts.NetworkErrorException
import android.content.Context
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.AppUtils
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport

object CrashUtils {
    /**
     * 初始化Bugly
     */
    fun init(context: Context, channel: String, key: String) {
        val strategy = CrashReport.UserStrategy(context)
        strategy.appChannel = channel //设置渠道
        strategy.appVersion = AppUtils.getAppVersionName(context) //App的版本
        strategy.appPackageName = AppUtils.getAppPackageName(context) //App的包名
        CrashReport.initCrashReport(context, key, true, strategy)
        BuglyLog.setCache(20 * 1024) // 设置日志缓存大小
    }

    /**
     * 错误时设置用户名
     */
    fun setUsername(username: String) {
        CrashReport.setUserId(username)
    }

    /**
     * 网络请求失败错误
     */
    fun catchNetException(url: String, message: String) {
        catchUrlException(211251, url, message)
    }

    /**
     * 返回结果编码异常错误
     */
    fun catchNetResultException(url: String, message: String) {
        catchUrlException(211252, url, message)
    }

    /**
     * 文件上传失败错误
     */
    fun catchFileUploadException(message: String) {
        catchUrlException(211250, "oss文件上传", message)
    }

    private fun catchUrlException(userScene: Int, url: String, message: String) {
        // The context comes from AppData, so callers of the public catch methods do not have to
        // pass one.
        val context = AppData.getContext()
        // The tag is set before posting so that the report carries this scene.
        setUserSceneTag(context, userScene)
        // Example: url "oss文件上传" and message "timeout" produce the two-line text
        // "oss文件上传\n请求结果：timeout".
        catchUrlException("$url\n请求结果：$message")
    }

    /**
     * 设置页面标签
     */
    private fun setUserSceneTag(context: Context, userScene: Int) {
        CrashReport.setUserSceneTag(context, userScene)
    }

    private fun catchUrlException(message: String) {
        // The exception is created only to be reported; nothing is thrown to the caller.
        CrashReport.postCatchedException(NetworkErrorException(message))
    }
}
