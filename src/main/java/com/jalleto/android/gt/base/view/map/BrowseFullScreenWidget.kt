/*
 * Full-extent action that runs on each click and finishes at once. onCreate first leaves GPS
 * follow mode and refreshes the GPS button icon to match. It then zooms to the envelope from the
 * custom callback when that returns one, and otherwise to the map's own full envelope.
 */
package com.jalleto.android.gt.base.view.map

import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.tools.GpsStatus
import com.jalleto.android.gt.base.view.MapView

/**
 * 全图浏览
 */
class BrowseFullScreenWidget(mapView: MapView) : UiWidget(
        mapView,
        "browse_full",
        mapView.context.getString(R.string.base_map_widget_group_browse),
        mapView.context.getString(R.string.base_map_widget_alias_browse_full),
        mapView.context.getString(R.string.base_map_widget_description_browse_full),
        R.mipmap.ic_base_map_right_globe,
        R.mipmap.ic_base_map_box_globe) {

    /** 自定义全图范围回调函数 */
    private var customFullEnvelope: (() -> Envelope?)? = null

    override fun onCreate() {
        // Before the map is loaded nothing changes, not even the GPS mode.
        if (!mapView.isLoaded) return
        // 进入全图显示时，自动离开自动定位模式
        mapView.tools?.gpsStatus = GpsStatus.NONE
        // Looked up by key; if the widget is missing or of another type, the icon refresh is
        // skipped.
        val gpsImg = mapView.uiManager.getWidget("global_gps_location") as? GlobalGpsLocationWidget
        gpsImg?.refreshGpsImageStatus()
        // 进行全图
        val fullEnvelope = customFullEnvelope?.invoke()
        // A non-null custom envelope wins, and the map's full envelope is not used.
        if (null != fullEnvelope) {
            // Passes 0.0 as padding and an empty completion block.
            mapView.tools?.centerAndPaddingAt(fullEnvelope, 0.0) {}
            return
        }
        // 地图全图
        mapView.map?.getFullEnvelope()?.let {
            mapView.tools?.centerAndPaddingAt(it, 0.0) {}
        }
    }

    /** 设置自定义全图范围回调函数 */
    fun setCustomFullEnvelopeCallback(callback: () -> Envelope?) {
        // Only one callback is kept; a later call replaces the earlier one.
        customFullEnvelope = callback
    }

    override fun onClear() {
    }

    override fun onDestroy() {
    }

    /**
     * 按钮点击后会直接执行全图操作，不需要显示按钮栏。
     */
    override fun isAutoFinish() = true
}
