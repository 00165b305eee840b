/*
 * Geometry helpers that bridge the project's geometry types to JTS through WKT text. Each call
 * writes its inputs with toWKT, parses them with a new WKTReader, and runs the JTS operation;
 * where a geometry is returned, the JTS text is parsed back with Geometry.fromWKT. With isWgs84
 * set, inputs are first projected to CGCS2000 plane coordinates with toXY, so lengths, areas,
 * distances and buffer radii are in projected units, and buffer projects its result back with
 * toWgs84.
 */
package com.jalleto.android.gt.base.map.utils

import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPolygon
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.transform.GeoTransforms
import com.jalleto.android.gt.base.geometry.toWgs84
import com.jalleto.android.gt.base.geometry.toXY
import org.locationtech.jts.io.ParseException
import org.locationtech.jts.io.WKTReader
import org.locationtech.jts.operation.distance.DistanceOp

object GeometryUtils {
    // 中心点
    fun center(geometry: Geometry): Point? {
        // Polygons use the JTS centroid, which can lie outside a concave shape; every other
        // geometry type falls back to its own getLabelCenter.
        return if (geometry is Polygon || geometry is MultiPolygon) {
            val polygon = WKTReader().read(geometry.toWKT())
            val point = polygon.centroid ?: return null
            // The safe cast returns null if the parsed centroid text is not a Point.
            com.jalleto.android.core.base.coord.geometry.Geometry.fromWKT(point.toText()) as? Point
        } else {
            geometry.getLabelCenter()
        }
    }

    @Throws(ParseException::class)
    fun length(geometry: Geometry, isWgs84: Boolean = false): Double {
        if (isWgs84) {
            // The !! turns a null projection result into a NullPointerException instead of
            // returning a length.
            val geometryKXY = geometry.toXY(GeoTransforms.getCgcs2000())
            return WKTReader().read(geometryKXY!!.toWKT()).length
        } else {
            return WKTReader().read(geometry.toWKT()).length
        }
    }

    @Throws(ParseException::class)
    fun area(geometry: Geometry, isWgs84: Boolean = false): Double {
        if (isWgs84) {
            val geometryKXY = geometry.toXY(GeoTransforms.getCgcs2000())
            return WKTReader().read(geometryKXY!!.toWKT()).area
        } else {
            return WKTReader().read(geometry.toWKT()).area
        }
    }

    fun buffer(geometry: Geometry, buffer: Double, isWgs84: Boolean = false): Geometry {
        if (isWgs84) {
            val geometryKXY = geometry.toXY(GeoTransforms.getCgcs2000())
            // For example, buffer 10.0 with isWgs84 grows the shape by 10 projected units around
            // its CGCS2000 coordinates, not by 10 degrees, before the result is converted back.
            val geometryBuffer = com.jalleto.android.core.base.coord.geometry.Geometry.fromWKT(
                WKTReader().read(geometryKXY!!.toWKT()).buffer(buffer).toText()
            )
            return geometryBuffer.toWgs84(GeoTransforms.getCgcs2000())!!
        } else {
            val geometryBuffer = com.jalleto.android.core.base.coord.geometry.Geometry.fromWKT(
                WKTReader().read(geometry.toWKT()).buffer(buffer).toText()
            )
            return geometryBuffer
        }
    }

    fun distance(geometry1: Geometry, geometry2: Geometry, isWgs84: Boolean = false): Double {
        // One reader parses both inputs; the result is the JTS minimum distance between them,
        // which is zero when they touch or overlap.
        val wktReader = WKTReader()
        return if (isWgs84) {
            val geometry1KXY = geometry1.toXY(GeoTransforms.getCgcs2000())
            val geometry2KXY = geometry2.toXY(GeoTransforms.getCgcs2000())
            wktReader.read(geometry1KXY!!.toWKT()).distance(wktReader.read(geometry2KXY!!.toWKT()))
        } else {
            val geometryKW1 = wktReader.read(geometry1.toWKT())
            val geometryKW2 = wktReader.read(geometry2.toWKT())
            geometryKW1.distance(geometryKW2)
        }
    }

    @Throws(ParseException::class)
    fun equals(geometry1: Geometry, geometry2: Geometry): Boolean {
        val wktReader = WKTReader()
        val geometryKW1 = wktReader.read(geometry1.toWKT())
        val geometryKW2 = wktReader.read(geometry2.toWKT())
        // Because the argument is typed as a JTS Geometry, this calls the topological equality
        // overload, so the same shape with its vertices starting at a different point still counts
        // as equal.
        return geometryKW1.equals(geometryKW2)
    }

    @Throws(ParseException::class)
    fun disjoint(geometry1: Geometry, geometry2: Geometry): Boolean {
        val wktReader = WKTReader()
        val geometryKW1 = wktReader.read(geometry1.toWKT())
        val geometryKW2 = wktReader.read(geometry2.toWKT())
        return geometryKW1.disjoint(geometryKW2)
    }

    @Throws(ParseException::class)
    fun within(geometry1: Geometry, geometry2: Geometry): Boolean {
        val wktReader = WKTReader()
        val geometryKW1 = wktReader.read(geometry1.toWKT())
        val geometryKW2 = wktReader.read(geometry2.toWKT())
        // Order matters: this is true when geometry1 lies inside geometry2, not the reverse.
        return geometryKW1.within(geometryKW2)
    }

    fun intersects(geometry1: Geometry, geometry2: Geometry): Boolean {
        val wktReader = WKTReader()
        val geometryKW1 = wktReader.read(geometry1.toWKT())
        val geometryKW2 = wktReader.read(geometry2.toWKT())
        return geometryKW1.intersects(geometryKW2)
    }

    @Throws(ParseException::class)
    fun nearestCoordinate(geometry: Geometry, point: Point): CoordinateResult? {
        val wktReader = WKTReader()
        val geometryKW1 = wktReader.read(geometry.toWKT())
        val geometryKW2 = wktReader.read(point.toWKT())
        // nearestPoints returns one coordinate per input in argument order, so index 0 is the
        // point on geometry that is nearest to the given point.
        val coordinates = DistanceOp.nearestPoints(geometryKW1, geometryKW2)
        if (coordinates.isNullOrEmpty()) {
            return null
        }
        // The distance is computed again by a separate JTS call; z is NaN when the source WKT has
        // no z value.
        return CoordinateResult(
            geometryKW1.distance(geometryKW2), Point(coordinates[0].x, coordinates[0].y, coordinates[0].z)
        )
    }

    @Throws(ParseException::class)
    fun intersection(geometry1: Geometry, geometry2: Geometry): Geometry? {
        val wktReader = WKTReader()
        val geometryKW = wktReader.read(geometry1.toWKT()).intersection(wktReader.read(geometry2.toWKT()))
        return if (geometryKW == null) {
            null
        } else try {
            com.jalleto.android.core.base.coord.geometry.Geometry.fromWKT(geometryKW.toText())
        } catch (e: Exception) {
            null
        }
    }
}
