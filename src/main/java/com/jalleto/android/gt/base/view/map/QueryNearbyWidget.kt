/*
 * Queries the area around the device's current position on the map. onCreate, onResume and onClear
 * each read the GPS map point. If no point is available, they show a toast and stop; otherwise
 * they buffer it by NEARBY_BUFFER_DISTANCE, show the buffer and pass it to query. No map listeners
 * are registered, so queries follow lifecycle calls and clears, not taps.
 */
package com.jalleto.android.gt.base.view.map

import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.MapView

class QueryNearbyWidget(mapView: MapView) : QueryWidget(
    mapView,
    "query_nearby",
    mapView.context.getString(R.string.base_map_widget_group_query),
    mapView.context.getString(R.string.base_map_widget_alias_query_nearby),
    mapView.context.getString(R.string.base_map_widget_description_query_nearby),
    R.mipmap.ic_base_map_right_query_click,
    R.mipmap.ic_base_map_box_query_nearby
) {

    companion object {
        //默认查询半径
        var NEARBY_BUFFER_DISTANCE = 50.0
    }

    override fun onCreate() {
        super.onCreate()
        val gpsPoint = GpsLocation.getInstance(mapView.context).mapPoint
        // Without a GPS map point nothing is queried and any earlier results are left as they are.
        if (gpsPoint == null) {
            ToastUtils.showShortToast(mapView.context, mapView.context.getString(R.string.base_map_hint_no_map_point))
            return
        }
        //建立缓冲区
        val bufferPolygon = GeometryUtils.buffer(gpsPoint, NEARBY_BUFFER_DISTANCE) as Polygon
        // The buffer is shown first, then queried, the same order as in the other query widgets.
        mapView.tools?.momentGeometry(bufferPolygon)
        query(bufferPolygon)
    }

    override fun onResume() {
        super.onResume()
        val gpsPoint = GpsLocation.getInstance(mapView.context).mapPoint
        if (gpsPoint == null) {
            ToastUtils.showShortToast(mapView.context, mapView.context.getString(R.string.base_map_hint_no_map_point))
            return
        }
        //建立缓冲区
        val bufferPolygon = GeometryUtils.buffer(gpsPoint, NEARBY_BUFFER_DISTANCE) as Polygon
        mapView.tools?.momentGeometry(bufferPolygon)
        query(bufferPolygon)
    }

    override fun onClear() {
        super.onClear()
        // This checks infoList after super.onClear(); when it is empty, no new query is made.
        if (infoList.isEmpty()) return
        val gpsPoint = GpsLocation.getInstance(mapView.context).mapPoint
        if (gpsPoint == null) {
            ToastUtils.showShortToast(mapView.context, mapView.context.getString(R.string.base_map_hint_no_map_point))
            return
        }
        //建立缓冲区
        val bufferPolygon = GeometryUtils.buffer(gpsPoint, NEARBY_BUFFER_DISTANCE) as Polygon
        mapView.tools?.momentGeometry(bufferPolygon)
        query(bufferPolygon)
    }

    /**
     * Returns false, as the drop-box widget does.
     */
    override fun isShowOne(): Boolean {
        return false
    }
}
