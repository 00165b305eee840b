/*
 * Draws the task's polygons on a named map overlay in the background and returns the area the map
 * should center on. Each polygon gets a red, unfilled outline marker. The polygons passed in are
 * used unless the list is empty, in which case the activity's info supplies them. The overlay is
 * cleared first, so each run replaces earlier markers. The result is the bounding box that covers
 * every drawn polygon, or the task geometry when there are none.
 */
package com.jalleto.android.app.land.base.task

import android.graphics.Color

import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle

/**************************************
 * Purpose: 地块居中并绘制地块信息
 ***************************************/
class CenterAndDrawFeatureTask(
        private val polygons: List<Polygon>,
        private val activity: BaseTaskDetailActivity<*>
) : ThreadRunUtils.DoInBackground<Void, Void, Geometry>() {

    override fun doInBackground(vararg params: Void): Geometry? {
        val resultPolygons = if (this.polygons.isNotEmpty()) {
            this.polygons
        } else {
            // A null info yields an empty list, which leads to the task-geometry return below.
            this.activity.info?.getPolygonList() ?: listOf()
        }

        var geometryToCenter: Geometry? = null
        // If the map or the overlay is null, nothing is drawn and null is returned.
        activity.binding.mapView.map?.createOverlay("overlay_name_task")?.apply {
            clearMarker() //清空已添加到图层中的元素

            val polygonStyle = SimplePolygonStyle(
                    SimplePolygonStyle.Type.NULL,
                    color = Color.TRANSPARENT,
                    line = SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.parseColor("#ff0000"), 3.0)
            )
            // With no polygons the overlay is left cleared, and the task geometry is returned
            // instead of an envelope; it may be null.
            if (resultPolygons.isEmpty()) return activity.info?.getTaskGeometry()

            resultPolygons.forEach {
                val polygonMaker = PolygonMarker(it, polygonStyle)
                addMarker(polygonMaker)
                // The first polygon seeds the running box with its own envelope, and each later
                // one widens it: (0,0,2,2) and (1,-1,3,1) give (0,-1,3,2).
                geometryToCenter = geometryToCenter?.let { geometryToCenter ->
                    val envelope = it.envelope
                    Envelope(
                            geometryToCenter.envelope.minx.coerceAtMost(envelope.minx),
                            geometryToCenter.envelope.miny.coerceAtMost(envelope.miny),
                            geometryToCenter.envelope.maxx.coerceAtLeast(envelope.maxx),
                            geometryToCenter.envelope.maxy.coerceAtLeast(envelope.maxy)
                    )
                } ?: it.envelope
            }
        }

        return geometryToCenter
    }
}
