/*
 * Exposes app, screen and cache operations to a web page as bridge methods, each taking a JSON
 * string and answering once through the given HandlerCallback with callbackSuccess or
 * callbackError. The status bar methods need the host activity from executeManager and return an
 * error at once when it is null. The getter methods read only the context. Cache clearing runs its
 * deletions on a background thread and reports back from the completion or error lambda.
 */
package com.jalleto.android.lib.web.gweb

import android.text.TextUtils
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.badge.BadgeUtils
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ScreenUtils
import com.jalleto.android.core.base.util.ShellUtils
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.service.DaemonUtils
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback
import org.json.JSONObject
import java.io.File

class AppHandler : BaseMultiHandler() {
    /**
     * The top inset is the status bar height converted from pixels to dp with SizeUtils.px2dp, so
     * the page gets a density-independent value; bottom is always sent as 0.
     */
    fun getSafeSpace(data: String, function: HandlerCallback) {
        val activity = executeManager?.activity
        if (activity == null) {
            callbackError(function, "获取上下安全高度失败，activity==null")
            return
        }
        val statusBarHeight = ScreenUtils.getStatusHeight(activity)
        val json = JSONObject()
        json.put("top", SizeUtils.px2dp(context, statusBarHeight))
        json.put("bottom", 0)
        // 成功回调
        callbackSuccess(function, json.toString())
    }

    fun setStatusBarStyle(data: String, function: HandlerCallback) {
        val activity = executeManager?.activity
        if (activity == null) {
            callbackError(function, "设置状态栏样式失败，activity==null")
            return
        }
        // JSONObject throws on text that is not valid JSON. A missing isBlack defaults to true,
        // which selects the BLACK style.
        val json = JSONObject(data)
        val isBlack = json.optBoolean("isBlack", true)
        if (isBlack) {
            activity.setStatusBarStyle(BaseActivity.StatusBarStyle.BLACK)
        } else {
            activity.setStatusBarStyle(BaseActivity.StatusBarStyle.WHITE)
        }
        callbackSuccess(function, "true")
    }

    /**
     * The order matters: the progress dialog is shown, then the web cache is cleared on the
     * calling thread, then the folders are deleted in the background. Both result lambdas dismiss
     * the dialog before answering the page, and only success reloads the page.
     */
    fun clearCache(data: String, function: HandlerCallback) {
        DialogUtils.showProgressDialog(webHelper?.activity, context.getString(R.string.lib_web_dialog_clear_cache_ing))
        webHelper?.clearCache()
        ThreadRunUtils.doInThread(object :ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg voids: Void?) {
                // Four folders are passed: the context cache dir, the code cache dir, and the two
                // AppPath cache folders.
                cleanAppData(context.cacheDir, context.codeCacheDir, AppPath.getAppCacheFolder(context), AppPath.getAppMapCacheFolder(context))
            }
        },{
            DialogUtils.cancelProgressDialog()
            callbackSuccess(function, "true")
            webHelper?.reload()
        }, {
            DialogUtils.cancelProgressDialog()
            // The page receives an empty message when the error or its message is null.
            callbackError(function, it?.message?:"")
        })
    }

    fun closePage(data: String, function: HandlerCallback) {
        // Success is reported even when webHelper or its activity is null and nothing was
        // finished.
        webHelper?.activity?.finish()
        callbackSuccess(function, "")
    }

    fun goHome(data: String, function: HandlerCallback) {
        // The back press is delegated to DaemonUtils, and success is reported without checking
        // what it did.
        DaemonUtils.onBackPressed(webHelper?.activity)
        callbackSuccess(function, "")
    }

    fun setBadge(data: String, function: HandlerCallback) {
        val json = JSONObject(data)
        // A missing or non-numeric count falls back to 0.
        val count = json.optInt(JSON_KEY_COUNT, 0)
        BadgeUtils.applyCount(context, count)
        callbackSuccess(function, "")
    }

    fun getAppName(data: String, function: HandlerCallback) {
        callbackSuccess(function,AppUtils.getAppName(context))
    }

    fun getAppPackage(data: String, function: HandlerCallback) {
        callbackSuccess(function,AppUtils.getAppPackageName(context))
    }

    fun getAppVersion(data: String, function: HandlerCallback) {
        val json = JSONObject()
        // The reply is one JSON object holding both versionCode and versionName.
        json.put(JSON_KEY_VERSION_CODE, AppUtils.getAppVersionCode(context))
        json.put(JSON_KEY_VERSION_NAME, AppUtils.getAppVersionName(context))
        callbackSuccess(function,json.toString())
    }

    fun isAppInstall(data: String, function: HandlerCallback) {
        val json = JSONObject(data)
        val appId = json.optString(JSON_KEY_APP_ID)
        // optString returns an empty string for a missing key, so an absent appId and an empty one
        // both give this error.
        if (TextUtils.isEmpty(appId)) {
            // 包名为空
            callbackError(function, context.getString(R.string.lib_web_error_no_package_name))
            return
        }
        val isInstallApp = AppUtils.isInstallApp(context, appId)
        // The reply is the text "true" or "false".
        callbackSuccess(function,isInstallApp.toString())
    }

    fun getScreenAngle(data: String, function: HandlerCallback) {
        callbackSuccess(function,ScreenUtils.getScreenAngle(context).toString())
    }

    /**
     * Each folder is removed with "rm -r <path>" through ShellUtils. A non-zero result throws with
     * the shell's error text and skips the remaining folders. Folders removed earlier stay
     * deleted.
     */
    private fun cleanAppData(vararg dirs: File) {
        for (i in dirs.indices) {
            val item = ShellUtils.execCmd("rm -r " + dirs[i].path, false)
            if (item.result != 0 ) {
                throw RuntimeException(item.errorMsg)
            }
        }
    }

    /**
     * These key names must match the JSON that the page sends and reads.
     */
    companion object {
        const val JSON_KEY_COUNT = "count"
        const val JSON_KEY_APP_ID = "appId"
        const val JSON_KEY_VERSION_CODE = "versionCode"
        const val JSON_KEY_VERSION_NAME = "versionName"
    }
}
