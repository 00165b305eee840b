/*
 * Prepares a MapView for survey work. It sets the base map as an ESRI service when an address is
 * given and wires the config-loaded and map-loaded callbacks. It also hides the search widget,
 * removes the query and business-layer widgets, relabels the area measurement widget, caps the
 * scale, and makes the full-extent button use the application's region envelope. Nothing happens
 * if mapView or user is null.
 */
package com.jalleto.android.app.survey

import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.gt.base.map.query.ServerType
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.BrowseFullScreenWidget
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

/**
 * 调绘工具实现类
 *
 */
object MapViewUtils {

    /**
     * 初始化地图组件
     *
     * @param mapView MapView 地图组件
     * @param user UserInfo? 用户信息
     * @param gmapServer String? 底图服务地址
     * @param getExecuteManager Function0<IExecuteManager> 异步执行管理器
     * @param onConfigLoaded (() -> Unit)? 地图配置加载完成回调
     * @param onMapLoaded (() -> Unit)? 地图加载完成回调
     */
    fun initMapView(mapView: MapView?, user: UserInfo?, gmapServer: String?,
                    getExecuteManager: () -> IExecuteManager,
                    onConfigLoaded: (() -> Unit)? = null,
                    onMapLoaded: (() -> Unit)? = null
    ) {
        val mapView = mapView ?: return
        // user is only checked for null; its contents are not read.
        user ?: return
        gmapServer?.let {
            mapView.setGmapServer(it, ServerType.ESRI)
        }
        mapView.setOnConfigLoaded {
            onConfigLoaded?.invoke()
        }
        // Exceptions from onMapLoaded are caught and printed so they do not escape the map's
        // callback; onConfigLoaded is not wrapped this way.
        mapView.setOnMapLoaded {
            //地图初始化结束回调函数
            try {
                onMapLoaded?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        var widget: UiWidget?
        val uiManager = mapView.uiManager
        // Results of getSearchWidget and getWidget are null-checked, so a missing widget is passed
        // over.
        uiManager.getSearchWidget()?.setVisible(false)
        uiManager.removeWidget("query_click_multi")
        uiManager.removeWidget("query_click_single")
        uiManager.removeWidget("query_drop_box")
        uiManager.removeWidget("query_nearby")
        uiManager.removeWidget("query_polygon")
        uiManager.removeWidget("layer_control_business")
        widget = uiManager.getWidget("measure_area")
        widget?.description = "地图至少选择三个点，显示面积"
        mapView.setMaxScale(2200f)
        // The full-extent callback is set only if this widget is a BrowseFullScreenWidget; it
        // reads the region geometry each time it runs.
        widget = mapView.uiManager.getWidget("browse_full")
        (widget as? BrowseFullScreenWidget)?.setCustomFullEnvelopeCallback {
            AppApplication.getRegionGeometry().envelope
        }
    }
}
