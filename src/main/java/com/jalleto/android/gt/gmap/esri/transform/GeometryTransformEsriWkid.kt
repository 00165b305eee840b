/*
 * Projects geometries between two spatial references given by wkid. Both references are created
 * once at construction. toTarget goes from source to target and toSource goes the other way. Each
 * wraps the core geometry as an Esri geometry in the starting reference and converts the projected
 * result back.
 */
package com.jalleto.android.gt.gmap.esri.transform

import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.SpatialReference
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.gt.base.geometry.IGeometryTransform

/**
 * 使用坐标系wkid进行几何坐标转换
 *
 * @param source 源坐标系wkid
 * @param target 目标坐标系wkid
 */
class GeometryTransformEsriWkid(source: Int, target: Int) : IGeometryTransform {

    private val sourceS: SpatialReference = SpatialReference.create(source)
    private val targetS: SpatialReference = SpatialReference.create(target)

    override fun toTarget(geometry: Geometry?): Geometry? {
        // A null input returns null without projecting.
        if (geometry == null) {
            return null
        }
        return GisEsriGeometryUtils.esriGeometry2GisGeometry(GeometryEngine.project(GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, sourceS), targetS))
    }

    override fun toSource(geometry: Geometry?): Geometry? {
        if (geometry == null) {
            return null
        }
        // The geometry is tagged with the target reference before it is projected back to the
        // source.
        return GisEsriGeometryUtils.esriGeometry2GisGeometry(GeometryEngine.project(GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, targetS), sourceS))
    }
}
