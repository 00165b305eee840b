/*
 * Serializable base for a task that subclasses define by an id and a geometry. It derives a single
 * center point from that geometry, using a supplied Tools when present and GeometryUtils
 * otherwise. getPolygonList flattens the geometry into its polygon parts, and getCenter relies on
 * it. getMeasureDistance defaults to -1.0.
 */
package com.jalleto.android.app.land.base.task

import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.MultiPolygon
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.map.utils.GeometryUtils

import java.io.Serializable

/**
 * 任务信息
 * <p>
 */
public abstract class TaskInfo : Serializable {
    abstract fun getTaskId(): String?
    /** 任务几何信息 */
    abstract fun getTaskGeometry(): Geometry?

    fun getCenter(tools: Tools?): Point? {
        // With no polygon parts (a point, a line or no geometry), it centers the raw geometry, or
        // returns null.
        val polygonList = getPolygonList()
        if (polygonList.isEmpty()) {
            var taskGeometry = getTaskGeometry() ?: return null
            return if (tools != null) tools.center(taskGeometry) else GeometryUtils.center(taskGeometry)
        }
        // Pools every part's point lists into one Polygon. For example, two parts with one point
        // list each become one Polygon built from two point lists, which is then centered.
        val multiPointList = arrayListOf<MultiPoint>()
        polygonList.forEach {
            multiPointList.addAll(it.multiPointList)
        }
        if (multiPointList.isEmpty()) {
            return null
        }
        return if (tools != null) tools.getGeometryCenter(Polygon(multiPointList)) else GeometryUtils.center(Polygon(multiPointList))
    }

    /** 测量距离 */
    open fun getMeasureDistance() = -1.0

    /**
     * A MultiPolygon gives its parts, or an empty list if those are null. A single Polygon gives a
     * one-element list, and anything else, including no geometry, gives an empty list.
     */
    fun getPolygonList(): List<Polygon> {
        val taskGeometry = getTaskGeometry() ?: return listOf()
        return when (val geometry = taskGeometry) {
            is MultiPolygon -> geometry.polygonList ?: listOf()
            is Polygon -> arrayListOf(geometry)
            else -> listOf()
        }
    }
}
