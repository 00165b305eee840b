/*
 * Abstract contract for a map's interactive tools: measuring, moving the view onto geometries,
 * temporary highlight and flash effects, GPS follow mode, and geometry operations such as area,
 * length, buffer, union, intersection and cutting. Implementations supply all behaviour; these
 * members only fix the signatures that callers rely on. Most geometry operations take an optional
 * SpatialReference that defaults to null, so callers may omit it and leave the reference to the
 * implementation.
 */
package com.jalleto.android.gt.base.map.tools

import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline

abstract class Tools {

    abstract fun startMeasure(type: MeasureType)

    abstract fun stopMeasure()

    abstract fun clearMeasure()

    abstract fun isMeasure(): Boolean

    abstract fun centerAt(vararg geometry: Geometry)

    /**
     * The callback comes before the vararg so both can be passed positionally; trailing-lambda
     * syntax is not available because the lambda is not the last parameter.
     */
    abstract fun centerAt(callback: () -> Unit, vararg geometry: Geometry)

    abstract fun centerAndScaleAt(geometry: Geometry, scale: Double, callback: (() -> Unit)? = null)

    abstract fun centerAndPaddingAt(geometry: Geometry, padding: Double, callback: (() -> Unit)? = null)

    /**
     * The empty ReplaceWith gives the IDE no automatic replacement, so callers must switch to one
     * of the named methods by hand.
     */
    @Deprecated("请使用“centerAndScaleAt”或者“centerAndPaddingAt”", ReplaceWith(""))
    abstract fun centerAndZoomAt(vararg geometry: Geometry)

    @Deprecated("请使用“centerAndScaleAt”或者“centerAndPaddingAt”", ReplaceWith(""))
    abstract fun centerAndZoomAt(callback: () -> Unit, vararg geometry: Geometry)

    abstract fun centerAtGps()

    abstract fun momentGeometry(vararg geometry: Geometry)

    abstract fun momentCircle(point: Point, radius: Double)

    abstract fun highlightGeometry(vararg geometry: Geometry)

    abstract fun flashGeometry(vararg geometry: Geometry)

    abstract fun flashGeometry(count: Int, vararg geometry: Geometry)

    abstract var gpsStatus: GpsStatus

    abstract fun isFirstLocation(isFirstLocation: Boolean)

    abstract fun clearTempOperation()

    /**
     * Unlike the operations below, both the source and the destination references are required
     * here.
     */
    abstract fun transform(geometry: Geometry?, sr: SpatialReference, dest: SpatialReference): Geometry?
    // 空间几何
    abstract fun area(geometry: Polygon?, sr: SpatialReference? = null): Double

    abstract fun length(geometry: Polyline?, sr: SpatialReference? = null): Double

    /**
     * With two positional Doubles, buffer(g, 5.0, 1.0) resolves to the maxDeviation overload
     * because the third parameter here is a SpatialReference, while buffer(g, 5.0) can only match
     * this one.
     */
    abstract fun buffer(geometry: Geometry?, radius: Double, sr: SpatialReference? = null): Geometry?

    abstract fun buffer(geometry: Geometry?, radius: Double, maxDeviation: Double, sr: SpatialReference? = null): Geometry?

    abstract fun union(geometryList: List<Geometry>, sr: SpatialReference? = null): Geometry?

    abstract fun intersection(geometry1: Geometry?, geometry2: Geometry?, sr: SpatialReference? = null): Geometry?

    abstract fun convexHull(geometry: Geometry?, sr: SpatialReference? = null): Geometry?

    abstract fun cut(geometry: Geometry?, polyline: Polyline?, sr: SpatialReference? = null): List<Geometry>

    abstract fun distanceWithCenter(geometry1: Geometry, geometry2: Geometry, sr: SpatialReference? = null): Double

    @Deprecated("废弃，请使用center")
    abstract fun getGeometryCenter(geometry: Geometry?): Point?

    abstract fun center(geometry: Geometry?, sr: SpatialReference? = null): Point?

    abstract fun intersects(geometry1: Geometry?, geometry2: Geometry?, sr: SpatialReference? = null): Boolean

    abstract fun distance(geometry1: Point, geometry2: Point, sr: SpatialReference? = null): Double

    abstract fun nearestPoint(geometry: Geometry?, point: Point?, sr: SpatialReference? = null): Point?

    abstract fun simplify(geometry: Geometry?, sr: SpatialReference? = null): Geometry?

}
