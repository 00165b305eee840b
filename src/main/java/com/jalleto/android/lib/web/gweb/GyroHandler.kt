/*
 * Exposes device orientation to a web page through the bridge, using a Compass that pushes
 * readings to this handler as its listener. compassValues stores the latest smoothed heading, tilt
 * and roll, plus cameraAzimuth, in compassResult. orientationResult polls that field every 20 ms
 * on the main looper until it is set, then replies once. watchOrientation and
 * getCurrentOrientation resume a paused compass; getCurrentOrientation pauses it again after
 * replying, and stopOrientation pauses it and clears the stored reading.
 */
package com.jalleto.android.lib.web.gweb

import android.os.Handler
import android.os.Looper
import com.jalleto.android.core.base.util.compass.Compass
import com.jalleto.android.core.base.util.compass.OnCompassChangedListener
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback
import org.json.JSONObject

/**
 * 用途：陀螺仪 调用处理类
 */
class GyroHandler : BaseMultiHandler(), OnCompassChangedListener {
    private val handler = Handler(Looper.getMainLooper())

    private val compass = Compass.createCompass(context)
    /**
     * Null until the first reading after a resume. stopOrientation and the getCurrentOrientation
     * cleanup clear it, so a later call waits for a fresh reading instead of returning a stale
     * one.
     */
    private var compassResult: JSONObject? = null

    override fun compassValues(values: FloatArray?, smoothValues: FloatArray?, cameraAzimuth: Float) {
        // Readings without smoothed values are ignored. Indices 0 to 2 of smoothValues are read.
        smoothValues ?: return
        val valuesJson = JSONObject()
        // 地理方位角
        valuesJson.put("heading", smoothValues[0])
        // 仰角
        valuesJson.put("tilt", smoothValues[1])
        // 横滚角
        valuesJson.put("roll", smoothValues[2])
        valuesJson.put("cameraAzimuth", cameraAzimuth)
        compassResult = valuesJson
    }

    /**
     * 使设备开始监听陀螺仪方向变化。并持续返回设备当前仰角、横滚角和地理方位角的相关数据。
     */
    fun watchOrientation(data: String, function: HandlerCallback) {
        // Devices that cannot provide orientation get an error reply and the compass is left
        // untouched.
        if (!compass.isCanCompass()) {
            val error = context.getString(R.string.lib_web_error_gyro_no_orientation)
            callbackError(function, error)
            return
        }
        // The listener is registered only when resuming from pause, so repeated calls while it
        // runs do not register it again.
        if (compass.isPause()) {
            compass.onResume()
            compass.addOnCompassChangedListener(this)
        }
        // Replies with one reading per call; the compass keeps running for later calls until
        // stopOrientation.
        orientationResult(function)
    }

    /**
     * 使设备停止监听陀螺仪方向变化。其具体功能与 [watchOrientation] 的相反
     */
    fun stopOrientation(data: String, function: HandlerCallback) {
        if (!compass.isPause()) {
            compass.onPause()
            compass.removeOnCompassChangedListener(this)
        }
        compassResult = null
        callbackSuccess(function, "true")
    }

    /**
     * 获取当前手机陀螺仪信息
     */
    fun getCurrentOrientation(data: String, function: HandlerCallback) {
        if (!compass.isCanCompass()) {
            val error = context.getString(R.string.lib_web_error_gyro_no_orientation)
            callbackError(function, error)
            return
        }
        if (compass.isPause()) {
            compass.onResume()
            compass.addOnCompassChangedListener(this)
            // Cleanup is passed only when this call resumed the compass. It pauses the compass,
            // unregisters the listener and clears compassResult after the reply is sent.
            orientationResult(function) {
                compass.onPause()
                compass.removeOnCompassChangedListener(this)
                compassResult = null
            }
        } else {
            orientationResult(function)
        }
    }

    /**
     * 数据回调
     */
    private fun orientationResult(function: HandlerCallback, finished: (() -> Unit)? = null) {
        // Re-posts itself every 20 ms for as long as compassResult is null, with no limit on
        // attempts. Once a reading is set, the reply is sent before finished runs.
        handler.postDelayed({
            compassResult?.let {
                callbackSuccess(function, it.toString())
                finished?.invoke()
            } ?: run {
                orientationResult(function, finished)
            }
        }, 20L)
    }
}
