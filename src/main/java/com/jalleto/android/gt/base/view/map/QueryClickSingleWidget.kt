/*
 * Turns a single tap on the map into a round query area. The tapped screen point is converted to
 * map coordinates, and a second point, offset diagonally on screen, sets the radius. A buffer
 * polygon around the tap is shown with momentGeometry and passed to query. The listener is added
 * in onCreate and onResume and removed in onPause and onDestroy.
 */
package com.jalleto.android.gt.base.view.map

import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.MapView

class QueryClickSingleWidget(mapView: MapView) : QueryWidget(
    mapView,
    "query_click_single",
    mapView.context.getString(R.string.base_map_widget_group_query),
    mapView.context.getString(R.string.base_map_widget_alias_query_click_single),
    mapView.context.getString(R.string.base_map_widget_description_query_click_single),
    R.mipmap.ic_base_map_right_query_click,
    R.mipmap.ic_base_map_box_query_click_one
) {

    private val singleClickListener: (android.graphics.Point) -> Unit = { screenPoint ->
        val mapPoint = mapView.screenToMapPoint(screenPoint)
        if (mapPoint != null) {
            // The buffer radius is the map distance of a 16dp screen offset
            screenPoint.x = screenPoint.x + SizeUtils.dp2px(context, CLICK_SCREEN_BUFFER_DISTANCE.toFloat())
            screenPoint.y = screenPoint.y + SizeUtils.dp2px(context, CLICK_SCREEN_BUFFER_DISTANCE.toFloat())
            val nextPoint = mapView.screenToMapPoint(screenPoint)
            // If either point can't be converted to map coordinates, the tap is ignored and no
            // query runs.
            if (nextPoint != null) {
                val distance = GeometryUtils.distance(mapPoint, nextPoint)
                // The cast throws ClassCastException if buffer returns anything other than a
                // Polygon.
                val bufferPolygon = GeometryUtils.buffer(mapPoint, distance) as Polygon
                mapView.tools?.momentGeometry(bufferPolygon)
                query(bufferPolygon)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mapView.addOnSingleClickListener(singleClickListener)
    }

    override fun onResume() {
        super.onResume()
        mapView.addOnSingleClickListener(singleClickListener)
    }

    override fun onPause() {
        super.onPause()
        mapView.removeOnSingleClickListener(singleClickListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.removeOnSingleClickListener(singleClickListener)
    }

    /**
     * Returns true here; the drop-box and nearby widgets return false.
     */
    override fun isShowOne(): Boolean {
        return true
    }
}
