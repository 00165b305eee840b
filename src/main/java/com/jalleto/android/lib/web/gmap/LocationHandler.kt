/*
 * Gives the web page GPS control through bridge calls: start, stop, isStarted and getLocation.
 * Each call answers through callbackSuccess or callbackError. Starting needs both location
 * permissions, requested through webHelper. The privacy-policy flag chooses between start and
 * startNormal, and between the matching stop calls. getLocation returns a JSON point built by
 * locationResult. It polls on a main-thread handler and keeps the last point in shared preferences
 * as a fallback.
 */
package com.jalleto.android.lib.web.gmap

import android.Manifest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.SPUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.lib.base.permission.PermissionManager
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback
import org.json.JSONObject

class LocationHandler : BaseMultiHandler() {
    /**
     * Used only to delay callbacks and schedule retries on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 开启GPS定位
     */
    fun start(data: String, function: HandlerCallback) {
        // When webHelper is null, neither lambda runs and the page gets no answer.
        webHelper?.requestPermissions(
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            {
                if (PermissionManager.isIsAgreePrivacyPolicy()) {
                    GpsLocation.getInstance(context).start()
                } else {
                    GpsLocation.getInstance(context).startNormal()
                }
                // Reports "true" as soon as start is called, not when a position is known.
                callbackSuccess(function, "true")
            },
            {
                val result = context.getString(R.string.lib_web_error_gps_can_not_start)
                callbackError(function, result)
            })
    }

    /**
     * 停止GPS定位
     */
    fun stop(data: String, function: HandlerCallback) {
        // Uses the same flag as start, so each stop matches the start variant that was used.
        if (PermissionManager.isIsAgreePrivacyPolicy()) {
            GpsLocation.getInstance(context).stop()
        } else {
            GpsLocation.getInstance(context).stopNormal()
        }
        callbackSuccess(function, "true")
    }

    /**
     * 判断GPS定位是否开启
     */
    fun isStarted(data: String, function: HandlerCallback) {
        // Answers "true" or "false" as text.
        callbackSuccess(function, GpsLocation.getInstance(context).isStarted().toString())
    }

    fun getLocation(data: String, function: HandlerCallback) {
        LogUtils.v("gps", "H5中调用的定位方法")
        // Tracking already running means permission was granted, so the request is skipped.
        if (GpsLocation.getInstance(context).isStarted()) {
            locationResult(function)
        } else {
            webHelper?.requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                {
                    LogUtils.v("gps", "开始定位")
                    if (PermissionManager.isIsAgreePrivacyPolicy()) {
                        GpsLocation.getInstance(context).start()
                    } else {
                        GpsLocation.getInstance(context).startNormal()
                    }
                    locationResult(function)
                },
                {
                    LogUtils.v("gps", "未获取到权限")
                    val result = context.getString(R.string.lib_web_error_gps_can_not_start)
                    callbackError(function, result)
                })
        }
    }

    /**
     * Retries every second until there is a fix or a saved point, or until the page has closed.
     */
    private fun locationResult(function: HandlerCallback) {
        if (GpsLocation.getInstance(context).hasGpsPoint()) {
            val point = GpsLocation.getInstance(context).getGpsPoint()
            val jo = JSONObject()
            jo.put("longitude", point.longitude)
            jo.put("latitude", point.latitude)
            jo.put("accuracy", point.accuracy)
            jo.put("altitude", point.altitude)
            // verticalAccuracyMeters needs API 26. Older devices report 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                jo.put("altitudeAccuracy", point.verticalAccuracyMeters)
            } else {
                jo.put("altitudeAccuracy", 0f)
            }
            jo.put("heading", point.bearing)
            jo.put("speed", point.speed)
            // Stored for later calls that have no live fix.
            SPUtils.setPrefString(context, "sp_key_gps_last_point", jo.toString())
            LogUtils.v("gps", "成功获取到位置点，并把结果返回给js")
            // Replies after 100 ms on the main thread.
            handler.postDelayed({
                callbackSuccess(function, jo.toString())
            }, 100)
        } else {
            // Falls back to the point saved by an earlier successful reply. It may be older than
            // the current position.
            val lastGpsPoint = SPUtils.getPrefString(context, "sp_key_gps_last_point", null)
            if (TextUtils.isEmpty(lastGpsPoint)) {
                LogUtils.v("gps", "未获取到位置点，1秒后重新获取")
                handler.postDelayed({
                    // The retry chain ends when webHelper is null or has neither an activity nor a
                    // fragment.
                    if (webHelper?.activity != null || webHelper?.fragment != null) locationResult(function)
                }, 1000)
            } else {
                LogUtils.v("gps", "成功获取到位置点，并把结果返回给js")
                handler.postDelayed({
                    callbackSuccess(function, lastGpsPoint)
                }, 100)
            }
        }
    }

}
