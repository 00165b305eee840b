/*
 * Runs in the background to compute the WGS-84 distance from a given coordinate to the center of
 * the task's polygons, returning 0.0 whenever it cannot measure.
 */
package com.jalleto.android.app.land.zhej.tif.map

import com.jalleto.android.app.land.zhej.tif.TifTaskInfo
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.tools.SpatialReference

/**
 * 测量距离任务
 */
class MeasureDistanceTask(private val longitude: Double, private val latitude: Double, private val info: TifTaskInfo,
                          private val fragment: PatrolTifMap2Fragment
) :
        ThreadRunUtils.DoInBackground<Void, Void, Double>() {
    override fun doInBackground(vararg params: Void?): Double {
        var distance = 0.0
        // A zero on either axis counts as no position, so the result stays 0.0.
        if (longitude != 0.0 && latitude != 0.0) {
            var pointList = ArrayList<MultiPoint>()
            val list = info.getPolygonList()
            list.forEach {
                pointList.addAll(it.multiPointList)
            }
            // Checks the polygon list rather than the point list, so polygons with no points still
            // reach the polygon step.
            if (list.isNotEmpty()) {
                // With no map tools available, returns 0.0 without measuring.
                val tools = fragment.binding.mapView.tools ?: return distance
                // Merges every polygon's points into one polygon, so several task polygons yield a
                // single center.
                val polygon = Polygon(pointList)
                val center = tools.center(polygon, SpatialReference.WGS_84)
                if (center != null) {
                    // Stays 0.0 if no center was found.
                    distance = tools.distance(Point(longitude, latitude), center, SpatialReference.WGS_84)
                }
            }
        }
        return distance
    }
}
