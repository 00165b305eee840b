/*
 * Map widget that, when created, asks the GPS service for a single location update; once it
 * arrives, it schedules a toast and a map recenter on the main thread after 400 ms.
 */
package com.jalleto.android.app.land.base.widget

import android.os.Handler
import android.os.Looper
import com.jalleto.android.app.land.base.R
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.UiWidget

class GpsRefreshWidget(
    mapView: MapView
) : UiWidget(
    mapView,
    WIDGET_GLOBAL_GPS_REFRESH,
    "刷新位置",
    "刷新位置",
    "刷新设备当前位置",
    R.mipmap.ic_base_map_right_refresh_gps
) {
    /**
     * Bound to the main looper so the delayed toast and map call run on the UI thread, whichever
     * thread delivers the location.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun isAutoFinish(): Boolean {
        return true
    }

    override fun onCreate() {
        GpsLocation.getInstance(context).refreshOnce { location ->
            finishResult()
            // Longitude comes first as the x coordinate; this Point is the lambda's result.
            Point(location.longitude, location.latitude)
        }
    }

    override fun onClear() {
    }

    override fun onDestroy() {
    }

    private fun finishResult() {
        handler.postDelayed({
            ToastUtils.showShortToast(context, "刷新位置成功")
            mapView.tools?.centerAtGps()
        }, 400)
    }

    companion object {
        const val WIDGET_GLOBAL_GPS_REFRESH = "WIDGET_GLOBAL_GPS_REFRESH"
    }
}
