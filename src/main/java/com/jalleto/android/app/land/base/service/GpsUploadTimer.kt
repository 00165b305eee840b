/*
 * Periodically uploads the latest GPS fix for the signed-in user and reports failures as text.
 * doInBackground reads the fix from GpsLocation and the user from the getUser callback, then calls
 * request.uploadGps. It sends a message through publishProgress when that call returns false or
 * throws. onProgressUpdate passes the message to toastFailed.
 */
package com.jalleto.android.app.land.base.service

import android.content.Context
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.service.SubWorkTimer

/**
 * GPS定位上传
 */
class GpsUploadTimer(
    var context: Context, private var request: GeneralRequest, private var getUser: () -> UserInfo?,
    var toastFailed: (String) -> Unit
) : SubWorkTimer<String, Unit>() {

    private val gpsLocation = GpsLocation.getInstance(context)

    /**
     * 30000 ms is 30 seconds.
     */
    override fun getTimeInterval() = 30000L

    override fun doInBackground() {
        if (!gpsLocation.hasGpsPoint())
            return
        val latLng = gpsLocation.gpsPoint ?: return
        val usrInfo = getUser.invoke() ?: return
        try {
            if (!request.uploadGps(usrInfo, latLng.longitude, latLng.latitude)) {
                publishProgress("轨迹上传失败，服务返回false")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            publishProgress(e.message ?: "轨迹上传失败，网络连接失败")
        }
    }

    override fun onProgressUpdate(vararg values: String?) {
        super.onProgressUpdate(*values)
        // Each publishProgress call in this class sends exactly one non-null string, so values[0]
        // is present.
        toastFailed.invoke(values[0]!!)
    }

}
