/*
 * Converts geometries between the current map's planar XY coordinates and WGS84 longitude/latitude
 * through an IGeoTransform. Both functions recurse over the same shapes: Points go through the
 * transform, and Polylines, Polygons, MultiPoints and MultiPolygons are rebuilt from their
 * converted parts. Any geometry type not listed yields null.
 */
package com.jalleto.android.gt.base.geometry

import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.MultiPolygon
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline
import com.jalleto.android.core.base.coord.latlng.LatLngInfo
import com.jalleto.android.core.base.coord.transform.IGeoTransform

/**
 * 当前地图坐标系转换为经纬度
 */
fun <T : Geometry> T.toWgs84(transform: IGeoTransform): Geometry? {
    return when (this) {
        is Point -> {
            // The result's longitude becomes x and its latitude becomes y, so the WGS84 Point is
            // ordered (lon, lat).
            val xyToWgs84 = transform.xyToWgs84(this)
            Point(xyToWgs84.longitude, xyToWgs84.latitude)
        }
        is Polyline -> {
            // Parts whose conversion is not a MultiPoint are dropped silently, so the result can
            // hold fewer parts than the input.
            Polyline(multiPointList.mapNotNull { it.toWgs84(transform) as? MultiPoint })
        }
        is Polygon -> {
            Polygon(multiPointList.mapNotNull { it.toWgs84(transform) as? MultiPoint })
        }
        is Envelope -> {
            // Only the min and max corners are converted, so the new envelope is spanned by those
            // two transformed points alone.
            val minXY = Point(minx, miny).toWgs84(transform) as? Point ?: return null
            val maxXY = Point(maxx, maxy).toWgs84(transform) as? Point ?: return null
            Envelope(minXY.x, minXY.y, maxXY.x, maxXY.y)
        }
        is MultiPoint -> {
            MultiPoint().apply {
                // Inside apply, `this` is the new MultiPoint, so the source points must be reached
                // through the labelled receiver.
                this@toWgs84.pointList.mapNotNull { it.toWgs84(transform) as? Point }.forEach { addPoint(it) }
            }
        }
        is MultiPolygon -> {
            MultiPolygon(polygonList.mapNotNull { it.toWgs84(transform) as? Polygon })
        }
        else -> null
    }
}

/**
 * 经纬度转换为当前地图坐标系
 */
fun <T : Geometry> T.toXY(transform: IGeoTransform): Geometry? {
    return when (this) {
        is Point -> {
            // LatLngInfo takes latitude first, so y is passed before x, matching the (lon, lat)
            // Points built by toWgs84.
            transform.wgs84ToXY(LatLngInfo(y, x))
        }
        is Polyline -> {
            Polyline(multiPointList.mapNotNull { it.toXY(transform) as? MultiPoint })
        }
        is Polygon -> {
            Polygon(multiPointList.mapNotNull { it.toXY(transform) as? MultiPoint })
        }
        is Envelope -> {
            // If either corner does not convert to a Point, the whole envelope conversion returns
            // null.
            val minXY = Point(minx, miny).toXY(transform) as? Point ?: return null
            val maxXY = Point(maxx, maxy).toXY(transform) as? Point ?: return null
            Envelope(minXY.x, minXY.y, maxXY.x, maxXY.y)
        }
        is MultiPoint -> {
            MultiPoint().apply {
                this@toXY.pointList.mapNotNull { it.toXY(transform) as? Point }.forEach { addPoint(it) }
            }
        }
        is MultiPolygon -> {
            MultiPolygon(polygonList.mapNotNull { it.toXY(transform) as? Polygon })
        }
        else -> null
    }
}
