/*
 * Converts geometries in both directions between the app's own coord.geometry model and ArcGIS
 * Runtime geometries. Two dispatchers read the type tag, cast, and call a per-type converter;
 * multi-part shapes are rebuilt through builders, with each MultiPoint point list on the app side
 * mapped to one Esri part and back. The spatial reference is supplied by the caller on the way in
 * and not carried on the way out, since the app objects are built from coordinates only. Each
 * per-type converter returns null for null input, and each dispatcher returns null for a type it
 * has no branch for.
 */
package com.jalleto.android.core.esri.utils;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.MultipointBuilder;
import com.esri.arcgisruntime.geometry.PolygonBuilder;
import com.esri.arcgisruntime.geometry.PolylineBuilder;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.MultiPoint;
import com.jalleto.android.core.base.coord.geometry.MultiPolygon;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.base.coord.geometry.Polyline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GisEsriGeometryUtils {
    private GisEsriGeometryUtils() {
        //工具类不支持实例化
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * gisGeometry 转 Geometry
     *
     * @param gisGeometry
     * @param spatialReference
     * @return
     */
    public static Geometry gisGeometry2EsriGeometry(com.jalleto.android.core.base.coord.geometry.Geometry gisGeometry, SpatialReference spatialReference) {
        // The type tag decides the cast, so an object whose tag disagrees with its class fails
        // with ClassCastException.
        if (com.jalleto.android.core.base.coord.geometry.Geometry.Type.POINT == gisGeometry.getType()) {
            return gisPoint2EsriPoint((Point) gisGeometry, spatialReference);
        } else if (com.jalleto.android.core.base.coord.geometry.Geometry.Type.MULTI_POINT == gisGeometry.getType()) {
            return gisMultiPoint2EsriMultiPoint((MultiPoint) gisGeometry, spatialReference);
        } else if (com.jalleto.android.core.base.coord.geometry.Geometry.Type.POLYLINE == gisGeometry.getType()) {
            return gisPolyline2EsriPolyline((Polyline) gisGeometry, spatialReference);
        } else if (com.jalleto.android.core.base.coord.geometry.Geometry.Type.POLYGON == gisGeometry.getType()) {
            return gisPolygon2EsriPolygon((Polygon) gisGeometry, spatialReference);
        } else if (com.jalleto.android.core.base.coord.geometry.Geometry.Type.MULTI_POLYGON == gisGeometry.getType()) {
            // A multi-polygon becomes one Esri polygon: every part of every converted member is
            // appended as its own part, e.g. two single-ring polygons give one polygon with two
            // parts. The reverse dispatcher has no multi-polygon branch, so a round trip yields a
            // Polygon.
            List<com.esri.arcgisruntime.geometry.Polygon> polygonList = gisMultiPolygon2EsriPolygonList((MultiPolygon) gisGeometry, spatialReference);
            PolygonBuilder polygonBuilder = new PolygonBuilder(spatialReference);
            for (com.esri.arcgisruntime.geometry.Polygon g : polygonList) {
                com.esri.arcgisruntime.geometry.ImmutablePartCollection partCollection = g.getParts();
                Iterator<ImmutablePart> parts = partCollection.iterator();
                while (parts.hasNext()) {
                    ImmutablePart part = parts.next();
                    // A new part is opened for each source ring before its points are added,
                    // keeping rings from running together.
                    polygonBuilder.addPart();
                    polygonBuilder.addPoints(part.getPoints());
                }
            }
            return polygonBuilder.toGeometry();
        } else if (com.jalleto.android.core.base.coord.geometry.Geometry.Type.ENVELOPE == gisGeometry.getType()) {
            return gisEnvelope2EsriEnvelope((Envelope) gisGeometry, spatialReference);
        } else {
            // Any other tag yields null instead of an exception.
            return null;
        }
    }

    /**
     * Geometry 转 gisGeometry
     *
     * @param esriGeometry
     * @return
     */
    public static com.jalleto.android.core.base.coord.geometry.Geometry esriGeometry2GisGeometry(Geometry esriGeometry) {
        // Handles five Esri types; any other Esri geometry type returns null, and no branch here
        // produces a MultiPolygon.
        if (GeometryType.POINT == esriGeometry.getGeometryType()) {
            return esriPoint2GisPoint((com.esri.arcgisruntime.geometry.Point) esriGeometry);
        } else if (GeometryType.MULTIPOINT == esriGeometry.getGeometryType()) {
            return esriMultiPoint2GisMultiPoint((Multipoint) esriGeometry);
        } else if (GeometryType.POLYLINE == esriGeometry.getGeometryType()) {
            return esriPolyline2GisPolyline((com.esri.arcgisruntime.geometry.Polyline) esriGeometry);
        } else if (GeometryType.POLYGON == esriGeometry.getGeometryType()) {
            return esriPolygon2GisPolygon((com.esri.arcgisruntime.geometry.Polygon) esriGeometry);
        } else if (GeometryType.ENVELOPE == esriGeometry.getGeometryType()) {
            return esriEnvelope2GisEnvelope((com.esri.arcgisruntime.geometry.Envelope) esriGeometry);
        } else {
            return null;
        }
    }

    /**
     * gisPoint 转 Point
     *
     * @param gisPoint
     * @param spatialReference
     * @return
     */
    public static com.esri.arcgisruntime.geometry.Point gisPoint2EsriPoint(Point gisPoint, SpatialReference spatialReference) {
        // Z is copied along with X and Y; the spatial reference comes from the argument, not from
        // the app point.
        return gisPoint == null ? null : new com.esri.arcgisruntime.geometry.Point(gisPoint.getX(), gisPoint.getY(), gisPoint.getZ(), spatialReference);
    }

    /**
     * point 转 gisPoint
     *
     * @param esriPoint
     * @return
     */
    public static Point esriPoint2GisPoint(com.esri.arcgisruntime.geometry.Point esriPoint) {
        // The Esri point's spatial reference is dropped because the app point holds only
        // coordinates.
        return esriPoint == null ? null : new Point(esriPoint.getX(), esriPoint.getY(), esriPoint.getZ());
    }

    /**
     * gisMultiPoint 转 Multipoint
     *
     * @param gisMultiPoint
     * @param spatialReference
     * @return
     */
    public static Multipoint gisMultiPoint2EsriMultiPoint(MultiPoint gisMultiPoint, SpatialReference spatialReference) {
        if (gisMultiPoint == null)
            return null;
        // Every point is converted with the same spatial reference as the builder and appended to
        // its point collection; an empty point list gives an empty multipoint.
        MultipointBuilder multipointBuilder = new MultipointBuilder(spatialReference);
        for (Point point : gisMultiPoint.getPointList()) {
            multipointBuilder.getPoints().add(gisPoint2EsriPoint(point, spatialReference));
        }
        return multipointBuilder.toGeometry();
    }

    /**
     * Multipoint 转 gisMultiPoint
     *
     * @param esriMultipoint
     * @return
     */
    public static MultiPoint esriMultiPoint2GisMultiPoint(Multipoint esriMultipoint) {
        if (esriMultipoint == null)
            return null;
        MultiPoint gisMultipoint = new MultiPoint();
        // Point order is preserved, each converted through esriPoint2GisPoint.
        for (com.esri.arcgisruntime.geometry.Point esriPoint : esriMultipoint.getPoints()) {
            gisMultipoint.addPoint(esriPoint2GisPoint(esriPoint));
        }
        return gisMultipoint;
    }

    /**
     * gisPolyline 转 Polyline
     *
     * @param gisPolyline
     * @param spatialReference
     * @return
     */
    public static com.esri.arcgisruntime.geometry.Polyline gisPolyline2EsriPolyline(Polyline gisPolyline, SpatialReference spatialReference) {
        if (gisPolyline == null)
            return null;
        PolylineBuilder polylineBuilder = new PolylineBuilder(spatialReference);
        // Each MultiPoint in the list becomes one part. The part is opened at i == 0, so an empty
        // MultiPoint opens no part and adds nothing; lists of 3 and 2 points give a polyline with
        // two parts of 3 and 2 vertices.
        for (MultiPoint mp : gisPolyline.getMultiPointList()) {
            for (int i = 0; i < mp.getPointCount(); i++) {
                Point point = mp.getPoint(i);
                if (i == 0)
                    polylineBuilder.addPart();
                polylineBuilder.addPoint(gisPoint2EsriPoint(point, spatialReference));
            }
        }
        return polylineBuilder.toGeometry();
    }

    /**
     * Polyline 转 gisPolyline
     *
     * @param esriPolyline
     * @return
     */
    public static Polyline esriPolyline2GisPolyline(com.esri.arcgisruntime.geometry.Polyline esriPolyline) {
        if (esriPolyline == null)
            return null;
        List<MultiPoint> multiPoints = new ArrayList<MultiPoint>();
        // Each Esri part becomes one MultiPoint, added to the list before it is filled so part
        // order matches the source.
        for (ImmutablePart part : esriPolyline.getParts()) {
            MultiPoint multiPoint = new MultiPoint();
            multiPoints.add(multiPoint);
            for (com.esri.arcgisruntime.geometry.Point esriPoint : part.getPoints()) {
                multiPoint.addPoint(esriPoint2GisPoint(esriPoint));
            }
        }
        return new Polyline(multiPoints);
    }

    /**
     * gisPolygon 转 esriPolygon
     *
     * @param gisPolygon
     * @param spatialReference
     * @return
     */
    public static com.esri.arcgisruntime.geometry.Polygon gisPolygon2EsriPolygon(Polygon gisPolygon, SpatialReference spatialReference) {
        if (gisPolygon == null)
            return null;
        PolygonBuilder polygonBuilder = new PolygonBuilder(spatialReference);
        // Same part layout as the polyline conversion: one part per MultiPoint, opened at its
        // first point, with vertices passed through in order.
        for (MultiPoint mp : gisPolygon.getMultiPointList()) {
            for (int i = 0; i < mp.getPointCount(); i++) {
                Point point = mp.getPoint(i);
                if (i == 0)
                    polygonBuilder.addPart();
                polygonBuilder.addPoint(gisPoint2EsriPoint(point, spatialReference));
            }
        }
        return polygonBuilder.toGeometry();
    }

    /**
     * esriPolygon 转 gisPolygon
     *
     * @param esriPolygon
     * @return
     */
    public static Polygon esriPolygon2GisPolygon(com.esri.arcgisruntime.geometry.Polygon esriPolygon) {
        if (esriPolygon == null)
            return null;
        List<MultiPoint> multiPoints = new ArrayList<MultiPoint>();
        // Mirrors esriPolyline2GisPolyline: one MultiPoint per ring, in source order.
        for (ImmutablePart part : esriPolygon.getParts()) {
            MultiPoint multiPoint = new MultiPoint();
            multiPoints.add(multiPoint);
            for (com.esri.arcgisruntime.geometry.Point esriPoint : part.getPoints()) {
                multiPoint.addPoint(esriPoint2GisPoint(esriPoint));
            }
        }
        return new Polygon(multiPoints);
    }

    /**
     * gisMultiPolygon转 esriPolygon
     *
     * @param gisPolygon
     * @return
     */
    public static List<com.esri.arcgisruntime.geometry.Polygon> gisMultiPolygon2EsriPolygonList(MultiPolygon gisPolygon, SpatialReference spatialReference) {
        // One Esri polygon per member, order kept; a null member becomes a null entry through
        // gisPolygon2EsriPolygon's null check.
        if (gisPolygon == null)
            return null;
        List<com.esri.arcgisruntime.geometry.Polygon> polygonList = new ArrayList<>();
        for (Polygon polygon : gisPolygon.getPolygonList()) {
            polygonList.add(gisPolygon2EsriPolygon(polygon, spatialReference));
        }
        return polygonList;
    }

    /**
     * esriPolygon 转 gisMultiPolygon
     *
     * @param esriPolygonList
     * @return
     */
    public static MultiPolygon esriPolygonList2GisMultiPolygon(List<com.esri.arcgisruntime.geometry.Polygon> esriPolygonList) {
        // Each Esri polygon maps to one app polygon in order; null entries map to null.
        if (esriPolygonList == null)
            return null;
        List<Polygon> polygonList = new ArrayList<>();
        for (com.esri.arcgisruntime.geometry.Polygon polygon : esriPolygonList) {
            polygonList.add(esriPolygon2GisPolygon(polygon));
        }
        return new MultiPolygon(polygonList);
    }

    /**
     * gisEnvelope转 Envelope
     *
     * @param gisEnvelope
     * @param spatialReference
     * @return
     */
    public static com.esri.arcgisruntime.geometry.Envelope gisEnvelope2EsriEnvelope(Envelope gisEnvelope, SpatialReference spatialReference) {
        // The app envelope's minx, miny, maxx, maxy feed the Esri constructor's xMin, yMin, xMax,
        // yMax in the same order.
        return gisEnvelope == null ? null : new com.esri.arcgisruntime.geometry.Envelope(gisEnvelope.getMinx(), gisEnvelope.getMiny(), gisEnvelope.getMaxx(), gisEnvelope.getMaxy(), spatialReference);
    }

    /**
     * Envelope 转 gisEnvelope
     *
     * @param esriEnvelope
     * @return
     */
    public static Envelope esriEnvelope2GisEnvelope(com.esri.arcgisruntime.geometry.Envelope esriEnvelope) {
        // The Esri envelope's spatial reference and any Z range are not carried into the app
        // envelope.
        return esriEnvelope == null ? null : new Envelope(esriEnvelope.getXMin(), esriEnvelope.getYMin(), esriEnvelope.getXMax(), esriEnvelope.getYMax());
    }
}
