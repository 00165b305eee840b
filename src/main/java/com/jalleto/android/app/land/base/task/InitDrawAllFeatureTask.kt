/*
 * Draws every polygon on the task overlay in the background, then fits the map view to all of
 * them. Each polygon gets a red unfilled outline plus a red position pin at its center. Every
 * outline marker carries the activity's info under the "data" attribute. The overlay is cleared
 * before drawing, so earlier markers are replaced. An empty list fails before anything is touched.
 */
package com.jalleto.android.app.land.base.task

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable

import com.jalleto.android.app.land.base.R
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.utils.GeometryUtils

/**************************************
 * Purpose: 初始化所有地块信息
 ***************************************/
class InitDrawAllFeatureTask(
        private val polygons: List<Polygon>,
        private val activity: BaseTaskDetailActivity<*>,
        private val context: Context
) : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {

    override fun doInBackground(vararg params: Void) {
        // Throwing here happens before the overlay is cleared, so an empty list leaves existing
        // markers in place.
        if (polygons.isEmpty()) throw RuntimeException("无地块信息，无法在地图绘制")

        val polygonStyle = SimplePolygonStyle(
                SimplePolygonStyle.Type.NULL,
                color = Color.TRANSPARENT,
                line = SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.parseColor("#ff0000"), 3.0)
        )
        val pointStyle = PicturePointStyle(BitmapDrawable(activity.resources, BitmapCacheUtils.getInstance().getResourceBitmap(context, R.mipmap.ic_base_map_overlay_position_red)))
        // The pin image is drawn 24 wide by 36 high, and offsetY is set to half that height.
        pointStyle.height = 36.0
        pointStyle.width = 24.0
        pointStyle.offsetY = 18.0
        val viewBinding = activity.binding
        val overlay = viewBinding.mapView.map?.createOverlay("overlay_name_task")
        overlay?.clearMarker() //清空已添加到图层中的元素

        polygons.forEachIndexed { index, _ ->
            val centerPoint = GeometryUtils.center(polygons[index])
            // A polygon whose center cannot be computed gets neither outline nor pin, yet it still
            // counts in the map fit below.
            if (centerPoint != null) {
                overlay?.addMarker(PolygonMarker(polygons[index], polygonStyle).apply {
                    attributes["data"] = activity.info
                })
                overlay?.addMarker(PointMarker(centerPoint, pointStyle).apply {
                    zIndex = 2
                })
            }
        }
        // Fits the view to all polygons, including any skipped above; if tools is null, the view
        // does not move.
        activity.binding.mapView.tools?.centerAndZoomAt(*polygons.toTypedArray())
    }
}
