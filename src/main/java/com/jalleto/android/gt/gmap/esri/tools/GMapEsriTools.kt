/*
 * Adapts the app's own geometry and spatial-reference types to the ArcGIS Runtime GeometryEngine,
 * and to helpers reached through mapView.mapHelper, to implement the Tools contract. Each geometry
 * method follows the same flow. It rejects null input and resolves a spatial reference: the map's
 * own when sr is null, otherwise one built by spatialReferenceConvert. It then converts the inputs
 * to Esri geometries, runs one GeometryEngine operation and converts the result back. A failed
 * step ends the call with a neutral value such as null, false, 0.0 or an empty list. View, GPS,
 * highlight and measuring calls delegate to the viewpoint, GPS, temp-draw and measure helpers, and
 * the view and GPS changes are wrapped in mapView.doAfterConfigLoaded.
 */
package com.jalleto.android.gt.gmap.esri.tools

import com.esri.arcgisruntime.geometry.AngularUnit
import com.esri.arcgisruntime.geometry.AngularUnitId
import com.esri.arcgisruntime.geometry.AreaUnit
import com.esri.arcgisruntime.geometry.AreaUnitId
import com.esri.arcgisruntime.geometry.GeodeticCurveType
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.LinearUnit
import com.esri.arcgisruntime.geometry.LinearUnitId
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline
import com.jalleto.android.core.esri.GpsLocationHelper
import com.jalleto.android.core.esri.MeasureHelper
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.gt.base.map.tools.GpsStatus
import com.jalleto.android.gt.base.map.tools.MeasureType
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.gmap.esri.EsriMapView

/**
 * 地图辅助工具
 */
class GMapEsriTools(internal val mapView: EsriMapView) : Tools() {

    /**
     * 设置是否第一次定位
     * @param firstLocation 是否第一次定位
     */
    override fun isFirstLocation(firstLocation: Boolean) {
        // The flag is not set on the helper directly but is passed through doAfterConfigLoaded,
        // like the other GPS and viewpoint changes in this class.
        mapView.doAfterConfigLoaded { mapView.mapHelper.getGpsLocationHelper().setFirstLocation(firstLocation) }
    }

    /**
     * 获取图形的中心点
     * @param geometry 图形
     */
    override fun getGeometryCenter(geometry: Geometry?): Point? {
        // Delegates to center with only the geometry, so the per-type rules there decide the
        // result.
        return center(geometry)
    }

    /**
     * 空间坐标转换
     * @param geometry 原始图形
     * @param sr 源空间参考系
     * @param dest 目标空间参考系
     */
    override fun transform(
        geometry: Geometry?,
        sr: SpatialReference,
        dest: SpatialReference
    ): Geometry? {
        if (geometry == null) return null
        // Both references must convert, and a SpatialReference with wkid -1 and a null wkText
        // makes the whole transform return null; unlike the other operations there is no fallback
        // to the map's reference.
        val fromSR = spatialReferenceConvert(sr) ?: return null
        val toSR = spatialReferenceConvert(dest) ?: return null
        // The source reference is attached during conversion so that GeometryEngine.project knows
        // which system the input coordinates are in.
        val esriGeom = GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, fromSR) ?: return null
        // project recomputes the coordinates in toSR before they are converted back to the app's
        // type.
        val transGeom = GeometryEngine.project(esriGeom, toSR)
        return GisEsriGeometryUtils.esriGeometry2GisGeometry(transGeom)
    }

    /**
     * 切割
     * @param geometry 目标图形
     * @param polyline 切割线
     * @param sr 空间参考系
     */
    override fun cut(geometry: Geometry?, polyline: Polyline?, sr: SpatialReference?): List<Geometry> {
        // A missing geometry or cutting line gives an empty list, the same value as a cut that
        // produces no pieces.
        if (geometry == null || polyline == null) return listOf()
        // The elvis applies only to the else branch: a null sr falls back to the map's spatial
        // reference, while a non-null sr that cannot be converted ends the call with an empty
        // list.
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return listOf()
        val esriGeom = GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, spatialReference)
        val esriPoly = GisEsriGeometryUtils.gisPolyline2EsriPolyline(polyline, spatialReference)
        // The target and the cutting line are built in the same reference so their coordinates are
        // compared in one system; each piece returned by GeometryEngine.cut is converted back in
        // result order.
        val result = GeometryEngine.cut(esriGeom, esriPoly)
        val list = mutableListOf<Geometry>()
        for (i in result) {
            list.add(GisEsriGeometryUtils.esriGeometry2GisGeometry(i))
        }
        return list
    }

    /**
     * 并集
     * @param geometryList 目标图形集合
     * @param sr 空间参考系
     */
    override fun union(geometryList: List<Geometry>, sr: SpatialReference?): Geometry? {
        // An empty list has nothing to merge and returns null.
        if (geometryList.isEmpty()) return null
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return null
        // Every input is converted with the same reference before GeometryEngine.union merges them
        // into one geometry.
        val geoList = mutableListOf<com.esri.arcgisruntime.geometry.Geometry>()
        for (i in geometryList) {
            geoList.add(
                GisEsriGeometryUtils.gisGeometry2EsriGeometry(
                    i,
                    spatialReference
                )
            )
        }
        val result = GeometryEngine.union(geoList) ?: return null
        return GisEsriGeometryUtils.esriGeometry2GisGeometry(result)
    }

    /**
     * 图形中心点
     * @param geometry 目标图形
     * @param sr 空间参考系
     */
    override fun center(geometry: Geometry?, sr: SpatialReference?): Point? {
        if (geometry == null) return null
        // An unconvertible sr returns null for every geometry type, even for points and polylines
        // whose result does not use the reference.
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return null
        // A point is its own center and is returned as the same object.
        if (geometry is Point) return geometry
        else if (geometry is Polyline) return GeometryUtils.center(geometry)
        else if (geometry is Polygon) {
            // Polygons use GeometryEngine.labelPoint instead of an averaged center, which places
            // the point inside the polygon even for concave shapes, where a centroid can fall
            // outside.
            val esriPolygon =
                GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, spatialReference) as? com
                .esri.arcgisruntime.geometry.Polygon ?: return null
            return GisEsriGeometryUtils.esriPoint2GisPoint(GeometryEngine.labelPoint(esriPolygon))
        }
        // Any other geometry type falls through to GeometryUtils.center, the same routine used for
        // polylines.
        return GeometryUtils.center(geometry)
    }

    /**
     * 图形面积，平方米单位
     * @param geometry 目标图形
     * @param sr 空间参考系
     */
    override fun area(geometry: Polygon?, sr: SpatialReference?): Double {
        // A null polygon, a failed reference conversion and a failed polygon conversion all give
        // 0.0, so 0.0 alone does not mean the polygon is empty.
        if (geometry == null) return 0.0
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return 0.0
        val geo = GisEsriGeometryUtils.gisPolygon2EsriPolygon(geometry, spatialReference) ?: return 0.0
        // areaGeodetic measures on the ellipsoid along great-elliptic segments in square meters,
        // so the result does not depend on the distortion of a projected reference; a 1 km by 1 km
        // square gives about 1,000,000.
        return GeometryEngine.areaGeodetic(
            geo,
            AreaUnit(AreaUnitId.SQUARE_METERS),
            GeodeticCurveType.GREAT_ELLIPTIC
        )
    }

    /**
     * 图形长度，米单位
     * @param geometry 目标图形
     * @param sr 空间参考系
     */
    override fun length(geometry: Polyline?, sr: SpatialReference?): Double {
        // Null input and any conversion failure return 0.0, the same value as a zero-length line.
        if (geometry == null) return 0.0
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return 0.0
        val line = GisEsriGeometryUtils.gisPolyline2EsriPolyline(geometry, spatialReference) ?: return 0.0
        // lengthGeodetic sums segment lengths on the ellipsoid in meters, so a line with two
        // vertices 1 km apart reports about 1000.
        return GeometryEngine.lengthGeodetic(
            line,
            LinearUnit(LinearUnitId.METERS),
            GeodeticCurveType.GREAT_ELLIPTIC
        )
    }

    /**
     * 图形相交
     * @param geometry1 图形1
     * @param geometry2 图形2
     * @param sr 空间参考系
     */
    override fun intersection(
        geometry1: Geometry?,
        geometry2: Geometry?,
        sr: SpatialReference?
    ): Geometry? {
        // Missing geometries, an unconvertible reference, a failed conversion or a null engine
        // result all return null.
        if (geometry1 == null || geometry2 == null) return null
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return null
        val geo1 = GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry1, spatialReference) ?: return null
        val geo2 = GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry2, spatialReference) ?: return null
        // GeometryEngine.intersection returns the part the two shapes share as one geometry, which
        // is then converted back to the app's type.
        val result = GeometryEngine.intersection(geo1, geo2) ?: return null
        return GisEsriGeometryUtils.esriGeometry2GisGeometry(result)
    }

    /**
     * 判断图形是否相交
     * @param geometry1 图形1
     * @param geometry2 图形2
     * @param sr 空间参考系
     */
    override fun intersects(
        geometry1: Geometry?,
        geometry2: Geometry?,
        sr: SpatialReference?
    ): Boolean {
        // Any missing or unconvertible input returns false, so false also covers cases where no
        // test was run.
        if (geometry1 == null || geometry2 == null) return false
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return false
        val geo1 = GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry1, spatialReference) ?: return false
        val geo2 = GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry2, spatialReference) ?: return false
        return GeometryEngine.intersects(geo1, geo2)
    }

    /**
     * 两点间大地线距离，米单位
     * @param geometry1 点
     * @param geometry2 点
     * @param sr 空间参考系
     */
    override fun distance(geometry1: Point, geometry2: Point, sr: SpatialReference?): Double {
        // Both points are non-null by type, so only the reference and point conversions can fail,
        // and each failure gives 0.0.
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return 0.0
        val geo1 = GisEsriGeometryUtils.gisPoint2EsriPoint(geometry1, spatialReference) ?: return 0.0
        val geo2 = GisEsriGeometryUtils.gisPoint2EsriPoint(geometry2, spatialReference) ?: return 0.0
        // distanceGeodetic also computes azimuths in the given angular unit, but only the distance
        // in meters is kept, so the minutes unit does not change the returned value.
        return GeometryEngine.distanceGeodetic(
            geo1,
            geo2,
            LinearUnit(LinearUnitId.METERS),
            AngularUnit(AngularUnitId.MINUTES),
            GeodeticCurveType.GREAT_ELLIPTIC
        ).distance
    }

    /**
     * 两个图形中心点间的距离
     * @param geometry1 图形1
     * @param geometry2 图形2
     * @param sr 空间参考系
     */
    override fun distanceWithCenter(
        geometry1: Geometry,
        geometry2: Geometry,
        sr: SpatialReference?
    ): Double {
        // Each geometry is reduced to a point by center with the same sr, so a polygon contributes
        // its label point; if either center is null the result is 0.0, the same as two coincident
        // centers.
        val point1 = center(geometry1, sr) ?: return 0.0
        val point2 = center(geometry2, sr) ?: return 0.0
        return distance(point1, point2, sr)
    }

    /**
     * 图形上距离点最近的点
     * @param geometry 图形
     * @param point 点
     * @param sr 空间参考系
     */
    override fun nearestPoint(geometry: Geometry?, point: Point?, sr: SpatialReference?): Point? {
        if (geometry == null || point == null) return null
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return null
        // The target and the probe point are converted in the same reference, so the nearest
        // coordinate is searched in one coordinate system.
        val geo = GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, spatialReference) ?: return null
        val p = GisEsriGeometryUtils.gisPoint2EsriPoint(point, spatialReference) ?: return null
        val result = GeometryEngine.nearestCoordinate(geo, p) ?: return null
        // The engine result carries more than the coordinate; only the coordinate is kept, and a
        // missing one gives null.
        return GisEsriGeometryUtils.esriPoint2GisPoint(result.coordinate ?: return null)
    }

    /**
     * 修复面，先绘制面，如果有压盖，点顺序复杂等问题就用他来修复
     * @param geometry 面图形
     * @param sr 空间参考系
     */
    override fun simplify(geometry: Geometry?, sr: SpatialReference?): Geometry? {
        if (geometry == null) return null
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return null
        // GeometryEngine.simplify repairs self-overlapping rings and badly ordered vertices; a
        // null from the engine passes through run as null.
        return GeometryEngine.simplify(
            GisEsriGeometryUtils.gisGeometry2EsriGeometry(
                geometry,
                spatialReference
            )
        )?.run {
            GisEsriGeometryUtils.esriGeometry2GisGeometry(this)
        }
    }

    /**
     * 凸包
     * @param geometry 图形
     * @param sr 空间参考系
     */
    override fun convexHull(geometry: Geometry?, sr: SpatialReference?): Geometry? {
        if (geometry == null) return null
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return null
        // convexHull returns the smallest convex shape that encloses all vertices, so a concave
        // polygon comes back without its notches.
        return GeometryEngine.convexHull(
            GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, spatialReference)
        )?.run {
            GisEsriGeometryUtils.esriGeometry2GisGeometry(this)
        }
    }

    /**
     * 缓冲区
     * @param geometry 图形
     * @param radius 缓冲半径，米单位
     * @param sr 空间参考系
     */
    override fun buffer(
        geometry: Geometry?,
        radius: Double,
        sr: SpatialReference?
    ): Geometry? {
        if (geometry == null) return null
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return null
        // The maximum deviation is radius / 5, so precision scales with size: a 100 m buffer may
        // differ from a true curve by up to 20 m, and a 10 m buffer by up to 2 m. The radius is
        // always read as meters, whatever the reference.
        return GeometryEngine.bufferGeodetic(
            GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, spatialReference), radius,
            LinearUnit(LinearUnitId.METERS), radius / 5, GeodeticCurveType.GREAT_ELLIPTIC
        )?.run {
            GisEsriGeometryUtils.esriGeometry2GisGeometry(this)
        }
    }

    /**
     * 缓冲区
     * @param geometry 图形
     * @param radius 缓冲半径，米单位
     * @param maxDeviation 缓冲边最大误差（缓冲精度）
     * @param sr 空间参考系
     */
    override fun buffer(
        geometry: Geometry?,
        radius: Double,
        maxDeviation: Double,
        sr: SpatialReference?
    ): Geometry? {
        if (geometry == null) return null
        val spatialReference =
            if (sr == null) mapView.mapHelper.getSpatialReference() else spatialReferenceConvert(
                sr
            ) ?: return null
        // This is the same geodetic buffer in meters, but with the caller's maxDeviation used as
        // given; smaller values follow curves more closely at the cost of more vertices.
        return GeometryEngine.bufferGeodetic(
            GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, spatialReference),
            radius, LinearUnit(LinearUnitId.METERS), maxDeviation, GeodeticCurveType.GREAT_ELLIPTIC
        )?.run {
            GisEsriGeometryUtils.esriGeometry2GisGeometry(this)
        }
    }

    /**
     * 地图定位到图形中心
     * @param geometry 图形
     * @param callback 回调函数
     */
    override fun centerAt(vararg geometry: Geometry) {
        // Passes an empty callback, so nothing is notified when the view change finishes.
        centerAt({}, *geometry)
    }

    override fun centerAt(callback: () -> Unit, vararg geometry: Geometry) {
        // An empty vararg returns at once without scheduling anything, so the callback is never
        // called.
        if (geometry.isEmpty()) return
        mapView.doAfterConfigLoaded {
            // Extents of all convertible geometries are merged one by one, so points at (0,0) and
            // (10,5) give the envelope from (0,0) to (10,5); geometries that fail to convert are
            // skipped.
            var envGeometry: com.esri.arcgisruntime.geometry.Envelope? = null
            for (i in geometry) {
                val esriGeometry = GisEsriGeometryUtils.gisGeometry2EsriGeometry(i, mapView.mapHelper.getSpatialReference())
                if (esriGeometry != null) {
                    envGeometry = if (envGeometry == null) esriGeometry.extent else GeometryEngine.combineExtents(envGeometry, esriGeometry.extent)
                }
            }
            // 定位到目标位置
            if (envGeometry != null) {
                // If no geometry converted, no viewpoint is set and the callback is not invoked;
                // the false flag is what separates this from centerAndZoomAt, which passes true.
                mapView.mapHelper.getViewpointHelper().setViewpointAsync(envGeometry, false) { callback() }
            }
        }
    }

    /**
     * 地图定位到图形中心并适当缩放
     * @param geometry 图形
     * @param callback 回调函数
     */
    override fun centerAndZoomAt(vararg geometry: Geometry) {
        // Passes an empty callback, as centerAt does.
        centerAndZoomAt({}, *geometry)
    }

    override fun centerAndZoomAt(callback: () -> Unit, vararg geometry: Geometry) {
        if (geometry.isEmpty()) return
        mapView.doAfterConfigLoaded {
            // A single geometry is handed to the viewpoint helper as itself rather than as its
            // extent; if it fails to convert, the block ends and the callback is not called.
            if (geometry.size == 1) {
                val esriGeometry = GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry[0], mapView.mapHelper.getSpatialReference()) ?: return@doAfterConfigLoaded
                mapView.mapHelper.getViewpointHelper().setViewpointAsync(esriGeometry, true) { callback() }
            } else {
                // Several geometries go through the same extent merging as centerAt, differing
                // only in the true flag.
                var envGeometry: com.esri.arcgisruntime.geometry.Envelope? = null
                for (i in geometry) {
                    val esriGeometry = GisEsriGeometryUtils.gisGeometry2EsriGeometry(i, mapView.mapHelper.getSpatialReference())
                    if (esriGeometry != null) {
                        envGeometry = if (envGeometry == null) esriGeometry.extent else GeometryEngine.combineExtents(envGeometry, esriGeometry.extent)
                    }
                }
                // 定位到目标位置
                if (envGeometry != null) {
                    mapView.mapHelper.getViewpointHelper().setViewpointAsync(envGeometry, true) { callback() }
                }
            }
        }
    }

    /**
     * 根据中心点和地图比例尺居中显示图形并适当缩放
     * @param geometry 图形
     * @param scale 地图比例尺
     * @param callback 回调函数
     */
    override fun centerAndScaleAt(geometry: Geometry, scale: Double, callback: (() -> Unit)?) {
        mapView.doAfterConfigLoaded {
            // The point comes from the center overload, so a polygon is placed at its label point;
            // a null center skips both the view change and the callback.
            val center = center(geometry) ?: return@doAfterConfigLoaded
            val esriPoint = GisEsriGeometryUtils.gisPoint2EsriPoint(center, mapView.mapHelper.getSpatialReference())
            // The callback is optional, and a null one is skipped by ?.invoke.
            mapView.mapHelper.getViewpointHelper().centerAndScaleAt(esriPoint, scale) {
                callback?.invoke()
            }
        }
    }

    /**
     * 根据图形及窗口填充度居中显示图形
     * @param geometry 图形
     * @param padding 窗口填充度
     * @param callback 回调函数
     */
    override fun centerAndPaddingAt(geometry: Geometry, padding: Double, callback: (() -> Unit)?) {
        mapView.doAfterConfigLoaded {
            // The whole geometry, not its center, is handed to the helper together with the
            // padding value.
            val esriGeometry = GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, mapView.mapHelper.getSpatialReference())
            mapView.mapHelper.getViewpointHelper().centerAndPaddingAt(esriGeometry, padding) { callback?.invoke() }
        }
    }

    /**
     * 地图定位到GPS位置
     */
    override fun centerAtGps() {
        mapView.doAfterConfigLoaded {
            // The GPS helper gets an empty completion block, so callers of centerAtGps get no
            // notice when it finishes.
            mapView.mapHelper.getGpsLocationHelper().centerAtGps {}
        }
    }

    /**
     * 设置定位图标
     * @param status gps状态
     */
    override var gpsStatus: GpsStatus
    set(status) {
        // Each visible state first turns the location display on and then sets the helper's own
        // status; HIDDEN only hides it and leaves the stored status unchanged.
        mapView.doAfterConfigLoaded {
            when (status) {
                // The app's ROTE maps to the helper's AUTO_ROTE, not to the helper's ROTE.
                GpsStatus.ROTE -> {
                    mapView.mapHelper.getGpsLocationHelper().setVisible(true)
                    mapView.mapHelper.getGpsLocationHelper().setGpsStatus(GpsLocationHelper.GpsStatus.AUTO_ROTE)
                }
                GpsStatus.AUTO -> {
                    mapView.mapHelper.getGpsLocationHelper().setVisible(true)
                    mapView.mapHelper.getGpsLocationHelper().setGpsStatus(GpsLocationHelper.GpsStatus.AUTO)
                }
                GpsStatus.NONE -> {
                    mapView.mapHelper.getGpsLocationHelper().setVisible(true)
                    mapView.mapHelper.getGpsLocationHelper().setGpsStatus(GpsLocationHelper.GpsStatus.NONE)
                }
                GpsStatus.HIDDEN -> {
                    mapView.mapHelper.getGpsLocationHelper().setVisible(false)
                }
            }
        }
    }

    get() {
        // The getter reads the helper's status directly, without doAfterConfigLoaded, and never
        // reads visibility, so after HIDDEN is set it reports the earlier status and it never
        // returns HIDDEN.
        val status = mapView.mapHelper.getGpsLocationHelper().getGpsStatus()
        return when (status) {
            // Both rotating helper states read back as ROTE, so setting ROTE stores AUTO_ROTE and
            // reads back as ROTE; any other helper state becomes NONE.
            GpsLocationHelper.GpsStatus.ROTE,GpsLocationHelper.GpsStatus.AUTO_ROTE -> GpsStatus.ROTE
            GpsLocationHelper.GpsStatus.AUTO -> GpsStatus.AUTO
            else->GpsStatus.NONE
        }
    }

    /**
     * 清除所有临时操作（标记等）
     */
    override fun clearTempOperation() {
        // Clears everything the temp draw helper holds, which is the same helper that the
        // highlight, flash and moment methods below draw through.
        mapView.mapHelper.getTempDrawHelper().clear()
    }

    override fun highlightGeometry(vararg geometry: Geometry) {
        // Earlier temp drawings are removed before the new highlight is drawn.
        mapView.mapHelper.getTempDrawHelper().clear()
        // Conversion always uses the map's spatial reference.
        val esriGeometry = gisToArcgisGeometryList(*geometry)
        mapView.mapHelper.getTempDrawHelper().hightlightGeometry(*esriGeometry.toTypedArray())
    }

    /**
     * 图形闪烁,使用默认闪烁次数
     * @param geometry 图形集合
     */
    override fun flashGeometry(vararg geometry: Geometry) {
        // A count of 0 selects the helper's default flash count in the overload below.
        flashGeometry(0, *geometry)
    }

    /**
     * 图形闪烁
     * @param count 闪烁次数
     * @param geometry 图形集合
     */
    override fun flashGeometry(count: Int, vararg geometry: Geometry) {
        mapView.mapHelper.getTempDrawHelper().clear()
        val esriGeometry = gisToArcgisGeometryList(*geometry)
        // A count of 3 goes to the counted overload, while 0 or -2 both fall back to the helper's
        // default.
        if (count <= 0) {
            // 若闪烁次数<=0，则使用默认
            mapView.mapHelper.getTempDrawHelper().flashGeometry(*esriGeometry.toTypedArray())
        } else {
            mapView.mapHelper.getTempDrawHelper().flashGeometry(count, *esriGeometry.toTypedArray())
        }
    }

    /**
     * 发光闪烁
     * @param geometry 图形集合
     */
    override fun momentGeometry(vararg geometry: Geometry) {
        // Unlike highlight and flash, this does not clear the temp drawings first.
        val esriGeometry = gisToArcgisGeometryList(*geometry)
        mapView.mapHelper.getTempDrawHelper().drawMomentGeometry(*esriGeometry.toTypedArray())
    }

    /**
     * 发光闪烁圆
     * @param point 中心
     * @param radius 半径，米标准
     */
    override fun momentCircle(point: Point, radius: Double) {
        // The center is converted in the map's spatial reference, and the radius is passed on
        // unchanged as meters.
        mapView.mapHelper.getTempDrawHelper().drawMomentCircle(
            GisEsriGeometryUtils.gisPoint2EsriPoint(
                point,
                mapView.mapHelper.getSpatialReference()
            ), radius
        )
    }

    /**
     * 判断地图是否处于量测模式
     */
    override fun isMeasure(): Boolean {
        return mapView.mapHelper.getMeasureHelper().isStartMeasure()
    }

    /**
     * 开始测量
     * @param type 测量类型
     */
    override fun startMeasure(type: MeasureType) {
        // Each MeasureType maps to exactly one MeasureHelper constant; the when is exhaustive, so
        // a new enum value needs a branch here.
        mapView.mapHelper.getMeasureHelper()
            .startMeasure(
                when (type) {
                    MeasureType.LENGTH -> MeasureHelper.TYPE_LENGTH
                    MeasureType.AREA -> MeasureHelper.TYPE_AREA
                    MeasureType.LENGTH_AREA -> MeasureHelper.TYPE_LENGTH_AREA
                    MeasureType.ANGLE -> MeasureHelper.TYPE_ANGLE
                    MeasureType.COORDINATE -> MeasureHelper.TYPE_COORDINATE
                }
            )
    }

    /**
     * 停止测量
     */
    override fun stopMeasure() {
        mapView.mapHelper.getMeasureHelper().stopMeasure()
    }

    /**
     * 清除测量结果
     */
    override fun clearMeasure() {
        mapView.mapHelper.getMeasureHelper().clear()
    }

    /**
     * 获取gis结合图形对应的Esri图形集合
     * @param geometry 图形列表
     */
    private fun gisToArcgisGeometryList(vararg geometry: Geometry): MutableList<com.esri.arcgisruntime.geometry.Geometry> {
        val list = mutableListOf<com.esri.arcgisruntime.geometry.Geometry>()
        // An empty vararg returns the empty list; otherwise every geometry is converted with the
        // map's spatial reference, and input order is kept.
        if (geometry.isEmpty()) return list
        geometry.forEach {
            list.add(
                GisEsriGeometryUtils.gisGeometry2EsriGeometry(
                    it,
                    mapView.mapHelper.getSpatialReference()
                )
            )
        }
        return list
    }

    /**
     * 空间参考系转换
     * @param sr
     */
    private fun spatialReferenceConvert(sr: SpatialReference): com.esri.arcgisruntime.geometry.SpatialReference? {
        // A wkid of -1 marks a reference with no wkid. Any other wkid wins even when wkText is
        // also set, and wkText is tried only after that check. With neither, null makes the
        // calling operation return its neutral value.
        return when {
            sr.wkid != -1 -> com.esri.arcgisruntime.geometry.SpatialReference.create(sr.wkid)
            sr.wkText != null -> com.esri.arcgisruntime.geometry.SpatialReference.create(sr.wkText!!)
            else -> null
        }
    }
}
