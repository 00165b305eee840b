/*
 * GPS button on the main map screen that cycles through location modes. A click on imgGps calls
 * start(), and onCreate handles the click. When both a GPS point and a map point are known, it
 * centers on the GPS position and moves to the next mode in MapView.gpsStatusList. Otherwise it
 * asks GpsLocation for one refresh and shows the no-GPS toast. setGpsStatus writes the mode to the
 * map tools and redraws the icon, which refreshGpsImageStatus chooses from the current mode.
 */
package com.jalleto.android.gt.base.view.map

import android.view.View
import android.widget.ImageView
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.tools.GpsStatus
import com.jalleto.android.gt.base.view.MapView

/**
 * GPS定位按钮定义 <br></br>
 * 显示定位、自动定位、旋转定位三种状态
 */
class GlobalGpsLocationWidget(mapView: MapView,
                              /** gps图标，点击切换状态 */
                              var imgGps: ImageView)
    : GlobalWidget(mapView, "global_gps_location", "") {

    override fun setVisible(visible: Boolean) {
        // 在主界面镶嵌图标中显示
        imgGps.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun initWidget() {
        imgGps.setOnClickListener {
            start()
        }
    }

    override fun onClear() {
    }

    /**
     * 按钮点击事件
     */
    override fun onCreate() {
        // 判断是否已经获取到GPS定位信息，未获取到时，等待获取到当前值
        // GPS坐标转换为地图坐标，定位到是地图上
        if (null != GpsLocation.getInstance(context).mapPoint && null != GpsLocation.getInstance(context).gpsPoint) {
            // 显示定位位置
            mapView.tools?.centerAtGps()
            // 切换定位状态
            val gpsStatus = getGpsStatus() ?: return
            setGpsStatus(nextStatus(gpsStatus))
        } else {
            // 刷新GPS定位
            GpsLocation.getInstance(context).refreshOnce {
                if (null == it) {
                    ToastUtils.showShortToast(context, R.string.base_hint_gps_no)
                    return@refreshOnce null
                }
                // The refresh callback turns the raw GPS point into a map point; a null fix shows
                // the toast and yields null.
                return@refreshOnce GpsLocation.getInstance(context).coordinateTransform?.gpsPoint2MapPoint(it)
            }
            // This toast appears right after the refresh is requested, without waiting for its
            // result.
            ToastUtils.showShortToast(context, R.string.base_hint_gps_no)
        }
    }

    override fun onDestroy() {
    }

    /**
     * 设置定位模式
     *
     * @param status 定位类型 NONE：显示定位点 AUTO：自动定位 ROTE：旋转定位
     */
    fun setGpsStatus(status: GpsStatus) {
        mapView.tools?.gpsStatus = status
        refreshGpsImageStatus()
    }

    /**
     * 获取当前的定位模式
     */
    fun getGpsStatus(): GpsStatus? = mapView.tools?.gpsStatus

    /**
     * 刷新gps图标
     */
    internal fun refreshGpsImageStatus() {
        // Both a null tools object and NONE fall through to the center icon.
        when (mapView.tools?.gpsStatus) {
        // 自动
            GpsStatus.AUTO -> imgGps.setImageResource(R.mipmap.ic_base_map_gps_auto2)
        // 旋转
            GpsStatus.ROTE -> imgGps.setImageResource(R.mipmap.ic_base_map_gps_rotate2)
        // 无
            else -> imgGps.setImageResource(R.mipmap.ic_base_map_gps_center2)
        }
    }

    /**
     * 获取下一个gps状态
     */
    private fun nextStatus(status: GpsStatus): GpsStatus {
        // The list is held on MapView rather than on this widget, so filling it here is seen by
        // every reader.
        val list = MapView.gpsStatusList
        // An empty list gets the default cycle of NONE then AUTO.
        if (list.size <= 0) {
            list.add(GpsStatus.NONE)
            list.add(GpsStatus.AUTO)
        }
        // Example: for [NONE, AUTO] and status AUTO, the index is 2 and wraps to 0, giving NONE; a
        // status not in the list gives indexOf -1, then index 0, the first entry.
        var index = list.indexOf(status) + 1
        if (index >= list.size)
            index = 0
        return list[index]
    }

    /**
     * Finishes right after each click, so the button acts as a one-shot action.
     */
    override fun isAutoFinish() = true
}
