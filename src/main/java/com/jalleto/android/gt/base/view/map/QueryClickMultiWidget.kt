/*
 * Query tool that turns a single map click into a circular search area, briefly draws it and runs
 * the query on it. The click listener is added in onCreate and onResume and removed in onPause and
 * onDestroy.
 */
package com.jalleto.android.gt.base.view.map

import android.graphics.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.MapView

class QueryClickMultiWidget constructor(mapView: MapView) : QueryWidget(
    mapView,
    "query_click_multi",
    mapView.context.getString(R.string.base_map_widget_group_query),
    mapView.context.getString(R.string.base_map_widget_alias_query_click_multi),
    mapView.context.getString(R.string.base_map_widget_description_query_click_multi),
    R.mipmap.ic_base_map_right_query_click,
    R.mipmap.ic_base_map_box_query_click_multi
) {
    override fun isShowOne(): Boolean {
            return false
        }

    /**
     * The buffer radius is the map distance between the clicked point and a point shifted by the
     * same dp amount on both axes. Example: an offset of 10 px gives a screen distance of about
     * 14.1 px, converted to map units. Nothing happens if either conversion returns null.
     */
    private val singleClickListener = { point: Point ->
        mapView.screenToMapPoint(point)?.let { geometry ->
            val offSet = SizeUtils.dp2px(context, CLICK_SCREEN_BUFFER_DISTANCE.toFloat())
            // Changes the Point passed in by the caller instead of a copy.
            point.x += offSet
            point.y += offSet
            mapView.screenToMapPoint(point)?.let {
                val d = GeometryUtils.distance(geometry, it)
                // The cast assumes buffer returns a Polygon; any other geometry type throws.
                val polygon = GeometryUtils.buffer(geometry, d) as Polygon
                mapView.tools?.momentGeometry(polygon)
                query(polygon)
            }
        }
        Unit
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
}
