/*
 * Lets the user sketch a query polygon on the map by tapping. Each single tap converts the screen
 * point to a map point, appends it to the shared multiPoint and redraws the temporary overlay. A
 * double tap adds the last vertex, builds a Polygon from the ring, runs the inherited query,
 * passes the polygon to the map tools, then starts a new ring and clears the sketch. The create
 * and resume overrides attach both tap listeners, and the pause and destroy overrides detach them.
 * The overlay "overlay_name_query_temp" is deleted on destroy, on clear, and on pause when
 * isActive is false.
 */
package com.jalleto.android.gt.base.view.map

import android.graphics.Color
import android.graphics.Point
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePointStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.view.MapView

/**
 * 框选查询插件
 *
 */
class QueryPolygonWidget(mapView: MapView) : QueryWidget(
    mapView,
    "query_polygon",
    mapView.context.getString(R.string.base_map_widget_group_query),
    mapView.context.getString(R.string.base_map_widget_alias_query_polygon),
    mapView.context.getString(R.string.base_map_widget_description_query_polygon),
    R.mipmap.ic_base_map_right_query_polygon,
    R.mipmap.ic_base_map_box_query_polygon
) {
    /**
     * Vertices of the polygon being drawn, in tap order; reset by assigning a new instance rather
     * than emptying the current one.
     */
    private var multiPoint = MultiPoint()
    /**
     * Taps whose screen point maps to null are ignored, so no vertex is added.
     */
    private val singleClickListener: (Point) -> Unit = {
        mapView.screenToMapPoint(it)?.let { pt ->
            multiPoint.addPoint(pt)
            drawPolygon()
        }
    }
    private val doubleClickListener: (Point) -> Unit = {
        mapView.screenToMapPoint(it)?.let { pt ->
            multiPoint.addPoint(pt)
            drawPolygon()
            // 绘制完一个多边形后根据绘制的多边形进行查询
            val polygon = Polygon(arrayListOf(multiPoint))
            query(polygon)
            mapView.tools?.momentGeometry(polygon)
            // Reset only after query and momentGeometry, since both receive the polygon built on
            // this ring.
            multiPoint = MultiPoint()
            mapView.map?.createOverlay("overlay_name_query_temp")?.clearMarker()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // 添加单击、双击事件
        mapView.addOnSingleClickListener(singleClickListener)
        // 添加单击、双击事件
        mapView.addOnDoubleClickListener(doubleClickListener)
    }

    override fun onResume() {
        super.onResume()
        // 添加单击、双击事件
        mapView.addOnSingleClickListener(singleClickListener)
        // 添加单击、双击事件
        mapView.addOnDoubleClickListener(doubleClickListener)
    }

    override fun onPause() {
        super.onPause()
        // 移除单击、双击事件
        mapView.removeOnSingleClickListener(singleClickListener)
        // 移除单击、双击事件
        mapView.removeOnDoubleClickListener(doubleClickListener)
        // While isActive is true the sketch overlay is kept across a pause.
        if (!isActive) {
            mapView.map?.deleteOverlay("overlay_name_query_temp")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 移除单击、双击事件
        mapView.removeOnSingleClickListener(singleClickListener)
        // 移除单击、双击事件
        mapView.removeOnDoubleClickListener(doubleClickListener)
        mapView.map?.deleteOverlay("overlay_name_query_temp")
    }

    /**
     * 清除时重置清除查询要素
     */
    override fun onClear() {
        super.onClear()
        mapView.map?.deleteOverlay("overlay_name_query_temp")
        // Partly drawn vertices are discarded as well.
        multiPoint = MultiPoint()
    }

    /**
     * 框选查询过程中多边形的绘制
     */
    private fun drawPolygon() {
        // Every redraw clears the overlay and repaints all vertices plus an unfilled outline, so
        // with one or two points the outline is still added.
        mapView.map?.createOverlay("overlay_name_query_temp")?.let { overlay ->
            overlay.clearMarker()
            multiPoint.pointList.forEach { pt ->
                overlay.addMarker(
                    PointMarker(
                        pt,
                        SimplePointStyle(SimplePointStyle.Type.CIRCLE, Color.BLUE, 10.0)
                    )
                )
            }
            overlay.addMarker(
                PolygonMarker(
                    Polygon(arrayListOf(multiPoint)),
                    SimplePolygonStyle(
                        SimplePolygonStyle.Type.NULL,
                        0,
                        SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.BLUE, 2.0)
                    )
                )
            )
        }
    }

    override fun isShowOne(): Boolean {
        return false
    }
}
