/*
 * Exposes location calls to a web page through the bridge. start, stop and isStarted control the
 * shared GpsLocation service, and watchPosition and getCurrentPosition answer with a JSON position
 * made of a timestamp and a coords object. Before starting, location permissions are requested
 * through webHelper. The privacy-policy flag chooses between start/startNormal and
 * stop/stopNormal. locationResult builds each reply from the live fix and saves its coords in
 * preferences, so a later call can fall back on them. getCurrentPosition stops the service again
 * only when it started the service itself.
 */
package com.jalleto.android.lib.web.gweb

import android.Manifest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.jalleto.android.core.base.util.SPUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.lib.base.permission.PermissionManager
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback
import java.util.Date
import org.json.JSONObject

/**
 * 用途：GPS 定位调用处理类
 */
class GpsHandler : BaseMultiHandler() {
    /**
     * The preferences key under which locationResult stores the coords JSON of the last live fix
     * and reads it back as a fallback.
     */
    companion object {
        /** 最后定位点数据存储 key */
        const val SP_KEY_GPS_LAST_POINT = "sp_key_gps_last_point"
    }

    /**
     * Main-looper handler that runs the 1000 ms retries of locationResult on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 开启定位服务
     */
    fun start(data: String, function: HandlerCallback) {
        // With no webHelper the call returns without invoking function. Once permission is
        // granted, "true" is returned as soon as the service is started, without waiting for a
        // fix.
        webHelper?.requestPermissions(
            permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            success = {
                if (PermissionManager.isIsAgreePrivacyPolicy()) {
                    GpsLocation.getInstance(context).start()
                } else {
                    GpsLocation.getInstance(context).startNormal()
                }
                callbackSuccess(function, "true")
            },
            error = {
                val error = context.getString(R.string.lib_web_error_gps_can_not_start)
                callbackError(function, error)
            }
        )
    }

    /**
     * 关闭定位服务
     */
    fun stop(data: String, function: HandlerCallback) {
        // The stop variant is chosen by the same flag as the start variant, so the mode that was
        // started is the one stopped.
        if (PermissionManager.isIsAgreePrivacyPolicy()) {
            GpsLocation.getInstance(context).stop()
        } else {
            GpsLocation.getInstance(context).stopNormal()
        }
        callbackSuccess(function, "true")
    }

    /**
     * 查询定位服务是否开启
     */
    fun isStarted(data: String, function: HandlerCallback) {
        // Replies with the string "true" or "false".
        callbackSuccess(function, GpsLocation.getInstance(context).isStarted().toString())
    }

    /**
     * 监视设备当前位置信息
     */
    fun watchPosition(data: String, function: HandlerCallback) {
        // A service that is off is started first, but the reply still comes at once without
        // waiting, so right after a start it may be the saved coords or an error rather than a
        // live fix.
        if (!GpsLocation.getInstance(context).isStarted()) {
            startGpsLocation(
                success = {
                    locationResult(function)
                },
                error = {
                    val error = context.getString(R.string.lib_web_error_gps_can_not_start)
                    callbackError(function, error)
                }
            )
        } else {
            locationResult(function)
        }
    }

    /**
     * 停止监视设备当前位置信息
     */
    fun stopGps(data: String, function: HandlerCallback) {
        // Behaves the same as stop.
        if (PermissionManager.isIsAgreePrivacyPolicy()) {
            GpsLocation.getInstance(context).stop()
        } else {
            GpsLocation.getInstance(context).stopNormal()
        }
        callbackSuccess(function, "true")
    }

    /**
     * 获取当前位置信息
     */
    fun getCurrentPosition(data: String, function: HandlerCallback) {
        // A finished callback that stops the service is passed only when this call starts it. A
        // service already running from start or watchPosition keeps running after the reply.
        if (!GpsLocation.getInstance(context).isStarted()) {
            startGpsLocation(
                success = {
                    locationResult(function, isWaitResult = true) {
                        // This runs inside locationResult before the success or error callback, so
                        // the service is already stopped when the page gets its answer.
                        if (PermissionManager.isIsAgreePrivacyPolicy()) {
                            GpsLocation.getInstance(context).stop()
                        } else {
                            GpsLocation.getInstance(context).stopNormal()
                        }
                    }
                },
                error = {
                    val error = context.getString(R.string.lib_web_error_gps_can_not_start)
                    callbackError(function, error)
                }
            )
        } else {
            locationResult(function, isWaitResult = true)
        }
    }

    /**
     * Shared by watchPosition and getCurrentPosition. It makes the same permission request as
     * start but reports through the two lambdas instead of a HandlerCallback.
     */
    private fun startGpsLocation(success: () -> Unit, error: () -> Unit) {
        webHelper?.requestPermissions(
            permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            success = {
                if (PermissionManager.isIsAgreePrivacyPolicy()) {
                    GpsLocation.getInstance(context).start()
                } else {
                    GpsLocation.getInstance(context).startNormal()
                }
                success()
            },
            error = {
                error()
            }
        )
    }

    /**
     * Answers each call once. It uses the live fix if there is one, otherwise it retries when
     * waiting, otherwise it answers from the saved coords or with an error. In every branch that
     * answers, finished is invoked before the callback.
     */
    private fun locationResult(function: HandlerCallback, isWaitResult: Boolean = false, finished: (() -> Unit)? = null) {
        // 需已有定位点且不是首个定位点
        if (GpsLocation.getInstance(context).hasGpsPoint() && GpsLocation.getInstance(context).isNotFirst()) {
            val gpsPoint = GpsLocation.getInstance(context).getGpsPoint()
            val locationJson = JSONObject()
            locationJson.put("timestamp", gpsPoint.time)
            val coordsJson = JSONObject()
            coordsJson.put("longitude", gpsPoint.longitude)
            coordsJson.put("latitude", gpsPoint.latitude)
            coordsJson.put("accuracy", gpsPoint.accuracy)
            coordsJson.put("altitude", gpsPoint.altitude)
            // verticalAccuracyMeters exists only from API 26, so older devices report 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                coordsJson.put("altitudeAccuracy", gpsPoint.verticalAccuracyMeters)
            } else {
                coordsJson.put("altitudeAccuracy", 0F)
            }
            coordsJson.put("heading", gpsPoint.bearing)
            coordsJson.put("speed", gpsPoint.speed)
            locationJson.put("coords", coordsJson)
            // Each live reply overwrites the saved point. Only coords are stored, not the
            // timestamp.
            SPUtils.setPrefString(context, SP_KEY_GPS_LAST_POINT, coordsJson.toString())
            finished?.invoke()
            callbackSuccess(function, locationJson.toString())
        } else {
            if (isWaitResult) {
                // With isWaitResult this retries every 1000 ms on the main looper until a fix that
                // is not the first one arrives; it stops waiting once the service has stopped or
                // the page has closed.
                handler.postDelayed({
                    // If this check fails, the next pass runs with isWaitResult false and so
                    // answers from the fallback branch below instead of posting again.
                    val isWaiting = GpsLocation.getInstance(context).isStarted() &&
                        (webHelper?.activity != null || webHelper?.fragment != null)
                    locationResult(function, isWaiting, finished)
                }, 1000)
            } else {
                // Fallback for watchPosition, or once waiting has stopped: the saved coords carry
                // no time of their own, so the timestamp is taken from now, not from when the fix was made.
                val gpsDataJsonStr = SPUtils.getPrefString(context, SP_KEY_GPS_LAST_POINT, null)
                // isEmpty is true both for a null result, where no point was ever saved, and for
                // an empty string; either case leads to the error reply.
                if (!TextUtils.isEmpty(gpsDataJsonStr)) {
                    val locationJson = JSONObject()
                    locationJson.put("timestamp", Date().time)
                    // Throws JSONException if the saved string is not valid JSON.
                    val coordsJson = JSONObject(gpsDataJsonStr)
                    locationJson.put("coords", coordsJson)
                    finished?.invoke()
                    callbackSuccess(function, locationJson.toString())
                } else {
                    finished?.invoke()
                    val error = context.getString(R.string.lib_web_error_not_gps)
                    callbackError(function, error)
                }
            }
        }
    }
}
