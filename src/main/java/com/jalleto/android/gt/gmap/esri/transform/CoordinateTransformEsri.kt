/*
 * Projects points between WGS84 GPS coordinates and the base map's spatial reference with the Esri
 * GeometryEngine. The map reference is chosen once at construction and is shared by both
 * directions.
 */
package com.jalleto.android.gt.gmap.esri.transform

import android.location.Location
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.SpatialReference
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.core.gps.ICoordinateTransform

/**
 * GPS坐标与底图坐标之间的转换
 *
 * @param sr 底图坐标系
 */
class CoordinateTransformEsri(sr: com.jalleto.android.gt.base.map.tools.SpatialReference) : ICoordinateTransform {
    //gps坐标系
    private val sr84 = SpatialReferences.getWgs84()
    //地图坐标系
    private var srMap: SpatialReference

    init {
        // Well-known text takes priority over the wkid. With no text and a wkid of -1, the map
        // reference falls back to WGS84, so both directions project WGS84 to WGS84.
        srMap = when {
            sr.wkText != null -> SpatialReference.create(sr.wkText)
            sr.wkid != -1 -> SpatialReference.create(sr.wkid)
            else -> SpatialReferences.getWgs84()
        }
    }

    override fun gpsPoint2MapPoint(gpsPoint: Location): Point? {
        // Longitude becomes x, latitude becomes y, and altitude is carried as z.
        val geometry = GeometryEngine.project(GisEsriGeometryUtils.gisPoint2EsriPoint(
                com.jalleto.android.core.base.coord.geometry.Point(gpsPoint.longitude, gpsPoint.latitude, gpsPoint.altitude), sr84), srMap)
        // Returns null when the converted geometry is not a point.
        return GisEsriGeometryUtils.esriGeometry2GisGeometry(geometry) as? com.jalleto.android.core.base.coord.geometry.Point
    }

    override fun mapPoint2GpsPoint(mapPoint: Point): Location? {
        // The map point is tagged with the map reference before it is projected to WGS84.
        val geometry = GeometryEngine.project(GisEsriGeometryUtils.gisPoint2EsriPoint(mapPoint, srMap), sr84)
        if (geometry !is com.esri.arcgisruntime.geometry.Point) {
            return null
        }
        // The result is built as a new Location with the provider name "project".
        val location = Location("project")
        location.longitude = geometry.x
        location.latitude = geometry.y
        location.altitude = geometry.z
        return location
    }
}
