/*
 * Describes one task by its ids, code, WKT shape and an optional tag, and computes a
 * representative center point for it. Polygons given to mergePolygon are kept as one Esri union.
 * When such a union exists, getCenter derives the center from it. Otherwise it falls back to the
 * center of the parsed WKT shape. Geometry passes between the app's own geometry types and Esri
 * types through GisEsriGeometryUtils.
 */
package com.jalleto.android.app.land.base.task

import com.esri.arcgisruntime.geometry.Geometry
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Polygon
import com.esri.arcgisruntime.geometry.SpatialReference
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.gt.base.map.utils.GeometryUtils

/**
 * 任务中心点信息
 * <p>
 *
 */
class TaskCenterInfo(var objectId: String?, var taskId: String?, var code: String?, var shape: String?,
                     var tag: Any? = null) {
    val centerList = arrayListOf<Point>()
    private var areaCenter: Point? = null
    /**
     * Esri union of every polygon merged so far; null until the first mergePolygon call.
     */
    private var areaPolygon: Polygon? = null

    fun getAreaPolygon(): com.jalleto.android.core.base.coord.geometry.Polygon? {
        return GisEsriGeometryUtils.esriPolygon2GisPolygon(this.areaPolygon)
    }

    /**
     * The first call converts the polygon using sr. Later calls union it into the stored shape. If
     * the union is not a Polygon, the early return leaves the stored shape unchanged.
     */
    fun mergePolygon(polygon: com.jalleto.android.core.base.coord.geometry.Polygon,sr: SpatialReference?) {
        areaPolygon = if (areaPolygon == null) {
            GisEsriGeometryUtils.gisPolygon2EsriPolygon(polygon,sr)
        } else {
            val geometry = GeometryEngine.union(this.areaPolygon!!,GisEsriGeometryUtils.gisPolygon2EsriPolygon(polygon,sr)
            )
            if (geometry is Polygon) {
                geometry
            } else {
                return
            }
        }
    }

    fun dilutePolygon() {
    }

    /**
     * Parses shape as WKT into the app's geometry type.
     */
    fun getGeometry(): com.jalleto.android.core.base.coord.geometry.Geometry? {
        return com.jalleto.android.core.base.coord.geometry.Geometry.fromWKT(this.shape)
    }

    /**
     *  获取质点
     * @return Point?
     */
    fun getCenter(): com.jalleto.android.core.base.coord.geometry.Point? {
        // With merged polygons, it first generalizes them with a maximum deviation of 0.1 in the
        // spatial reference's units. It then takes Esri's label point, which lies inside the
        // polygon. If generalize gives back something other than a Polygon, it uses
        // GeometryUtils.center instead.
        val areaPolygon = getAreaPolygon()
        if (areaPolygon != null) {
            var p: Polygon? = null
            val area = this.areaPolygon!!
            val geometry: Geometry?
            geometry = GeometryEngine.generalize(area, 0.1, false)
            if (geometry is Polygon) {
                p = geometry
            }
            val point = if (p != null) {
                GisEsriGeometryUtils.esriPoint2GisPoint(GeometryEngine.labelPoint(p))
            } else GeometryUtils.center(areaPolygon)
            areaCenter = point
            return point
        }
        // Without merged polygons, the center comes from the WKT shape, and is null when there is
        // no geometry.
        val geometry = getGeometry() ?: return null //可能没有shape
        return GeometryUtils.center(geometry)
    }
}
