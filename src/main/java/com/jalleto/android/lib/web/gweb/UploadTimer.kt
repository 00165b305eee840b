/*
 * Location upload run by SubWorkTimer. getTimeInterval supplies the period. On each run
 * doInBackground builds one JSON body from the current fix and posts it, returning the server
 * reply, or null when there is no fix. Failures are only logged.
 */
package com.jalleto.android.lib.web.gweb

import android.content.Context
import android.text.TextUtils

import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.core.service.SubWorkTimer

import org.json.JSONObject

/**
 * 定时上传定位：每隔 interval 毫秒把当前定位点连同H5给的参数以JSON POST到 url
 * （{...params, "longitude","latitude","accuracy","altitude","speed","bearing","time"}）；无定位时跳过
 * @property url 上传地址
 * @property interval 间隔（毫秒）
 * @property params H5给的附加参数（JSON对象字符串，可为空）
 */
class UploadTimer(
    var context: Context, var url: String, var interval: Long, var params: String?
) : SubWorkTimer<String, String>() {

    companion object {
        private val TAG = UploadTimer::class.java.simpleName
    }

    private val gpsLocation = GpsLocation.getInstance(context)

    override fun getTimeInterval() = interval

    override fun doInBackground(): String? {
        // Both checks are needed: a reported point can still come back null.
        if (!gpsLocation.hasGpsPoint()) return null
        val point = gpsLocation.gpsPoint ?: return null
        // params is parsed again on each run, so nothing carries over between uploads. Location
        // keys overwrite keys of the same name, so {"latitude":0,"user":"a"} keeps user and
        // replaces latitude.
        val json = if (TextUtils.isEmpty(params)) JSONObject() else JSONObject(params!!)
        json.put("longitude", point.longitude)
        json.put("latitude", point.latitude)
        // Float values are converted to Double so JSONObject stores doubles and does not box them
        // as Float.
        json.put("accuracy", point.accuracy.toDouble())
        json.put("altitude", point.altitude)
        json.put("speed", point.speed.toDouble())
        json.put("bearing", point.bearing.toDouble())
        json.put("time", point.time)
        return HttpUtils.postData(url, json.toString())
    }

    override fun onFailure(e: Exception?) {
        LogUtils.e(TAG, e?.message, e)
    }
}
