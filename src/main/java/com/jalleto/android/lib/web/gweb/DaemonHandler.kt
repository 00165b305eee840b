/*
 * Keeps background work alive for the page. It starts and stops an EmptyDaemonService and runs a
 * periodic upload timer inside a bound TimerDaemonService. The upload timer start keeps this
 * order: empty service, url check, interval clamp, location permissions, GPS start, binding, then
 * adding an UploadTimer. timerServiceConn and timerService hold the binding state. A non-null
 * timerService makes another start fail, and stop unbinds, clears both fields, and stops the empty
 * service and GPS.
 */
package com.jalleto.android.lib.web.gweb

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.ServiceUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.service.DaemonUtils
import com.jalleto.android.core.service.WorkBinder
import com.jalleto.android.lib.base.permission.PermissionManager
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback
import org.json.JSONObject

/**
 * 程序保活
 * @property timerServiceConn ServiceConnection?
 * @property timerService TimerDaemonService?
 */
class DaemonHandler : BaseMultiHandler() {
    /**
     * This is non-null from bindService until an unbind or a disconnect, and it is the handle
     * unbindService needs.
     */
    private var timerServiceConn: ServiceConnection? = null
    /**
     * This is set only in onServiceConnected and serves as the flag that the timer is already
     * running.
     */
    private var timerService: TimerDaemonService? = null

    fun startEmptyService(data: String, function: HandlerCallback) {
        DaemonUtils.startService(context, EmptyDaemonService::class.java)
        callbackSuccess(function,"true")
    }

    fun stopEmptyService(data: String, function: HandlerCallback) {
        DaemonUtils.stopService(context, EmptyDaemonService::class.java)
        callbackSuccess(function,"true")
    }

    fun isEmptyServiceStarted(data: String, function: HandlerCallback) {
        // The service is matched by its class name, and the reply is "true" or "false".
        callbackSuccess(function,ServiceUtils.isServiceRunning(context, EmptyDaemonService::class.java.name).toString())
    }

    fun startUploadTimerService(data: String, function: HandlerCallback) {
        // 如果已经开启了定时服务
        if (timerService != null) {
            callbackError(function, context.getString(R.string.lib_web_error_is_timer_upload_started))
            return
        }
        // 开启空服务保活
        DaemonUtils.startService(context, EmptyDaemonService::class.java)
        // 获取相关信息
        val json = JSONObject(data)
        val url = json.optString(JSON_KEY_URL)
        // optLong gives 0 for a missing interval, which the clamp below raises to MIN_INTERVAL.
        val interval = json.optLong(JSON_KEY_INTERVAL)
        val params = json.optString(JSON_KEY_PARAMS)
        // 判断接口地址
        if (url.isEmpty()) {
            // 地址错误
            // 返回错误信息
            callbackError(function, context.getString(R.string.lib_web_error_no_url_address))
            return
        }
        // Intervals under 3000 ms are raised to the minimum. For example, 1000 becomes 3000, while
        // 5000 stays 5000.
        val timerInterval = if (interval < MIN_INTERVAL) MIN_INTERVAL else interval
        // Fine and coarse location are requested together. If they are denied, the error lambda
        // passes its message to the page.
        webHelper?.requestPermissions(arrayOf<String>(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION), {
            // 开启定位
            if (PermissionManager.isIsAgreePrivacyPolicy()) {
                GpsLocation.getInstance(context).start()
            } else {
                GpsLocation.getInstance(context).startNormal()
            }
            // 绑定定时服务
            bindTimerServiceService {
                // 开启定时定位
                it.addTimer(UploadTimer(context, url, timerInterval, params))
                callbackSuccess(function,"true")
            }
        }, {
            callbackError(function, it)
        })
    }

    fun stopUploadTimerService(data: String, function: HandlerCallback) {
        // If nothing is bound, the unbind call is skipped but both fields are still cleared.
        unbindTimerServiceService()
        // 停止空服务保活
        DaemonUtils.stopService(context, EmptyDaemonService::class.java)
        if (PermissionManager.isIsAgreePrivacyPolicy()) {
            GpsLocation.getInstance(context).stop()
        } else {
            GpsLocation.getInstance(context).stopNormal()
        }
        callbackSuccess(function,"true")
    }

    /**
     * 绑定TimerService
     *
     * @param result
     */
    private fun bindTimerServiceService(result: (service: TimerDaemonService) -> Unit) {
        // An existing service is reused directly. Otherwise the service is bound with an explicit
        // package and BIND_AUTO_CREATE, and result runs once it connects.
        if (timerService == null) {
            val intent = Intent(context, TimerDaemonService::class.java)
            intent.setPackage(AppUtils.getAppPackageName(context))
            timerServiceConn = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    // 获取TimerDaemonService对象
                    timerService = (service as WorkBinder).service as TimerDaemonService
                    result(timerService!!)
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    // Clearing both fields on disconnect lets the next start bind again instead of
                    // being rejected as already started.
                    timerService = null
                    timerServiceConn = null
                }
            }
            context.bindService(intent, timerServiceConn!!, Context.BIND_AUTO_CREATE)
        } else {
            result(timerService!!)
        }
    }

    /***
     * 解绑timerService
     */
    private fun unbindTimerServiceService() {
        timerServiceConn?.let {
            context.unbindService(it)
        }
        timerServiceConn = null
        timerService = null
    }

    companion object {
        const val JSON_KEY_URL = "url"
        const val JSON_KEY_INTERVAL = "interval"
        const val JSON_KEY_PARAMS = "params"
        /**
         * 最小间隔
         */
        const val MIN_INTERVAL = 3 * 1000L
    }
}
