/*
 * Runs planar geometry operations from the JTS library on the project's own Geometry types. Each
 * public method turns its inputs into WKT with toWKT and parses them with the one shared
 * WKTReader. It then calls the JTS operation and, when a shape is returned, converts the JTS
 * result back through toText and Geometry.fromWKT. Methods taking a projected flag first pass
 * coordinates through _toXY with the Web Mercator transform, so their results are in that plane's
 * units; buffer also maps its result back to longitude/latitude with _toWgs84. The measuring
 * methods catch ParseException and return -1 or null, while the predicates and intersection let it
 * reach the caller.
 */
package com.jalleto.android.core.base.coord;

import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.MultiPoint;
import com.jalleto.android.core.base.coord.geometry.MultiPolygon;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.base.coord.geometry.Polyline;
import com.jalleto.android.core.base.coord.latlng.LatLngInfo;
import com.jalleto.android.core.base.coord.transform.GeoTransforms;
import com.jalleto.android.core.base.coord.transform.IGeoTransform;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.operation.distance.DistanceOp;

/**
 * 几何工具类
 * 面积、长度、中心点和缓冲区分析在用到底图时注意坐标系一致
 * 求某个点到某个要素的方向、距离等关系时注意单位转换
 */
@SuppressWarnings("unused")
public final class GeometryTools {

    /**
     * Single parser reused by every method in this class; all WKT-to-JTS conversion goes through
     * it.
     */
    private static final WKTReader wktReader = new WKTReader();

    /**
     * Throwing here keeps the class static-only, even if the constructor is reached by reflection.
     */
    private GeometryTools() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取面或多面的中心点
     *
     * @param geometry 面或多面
     */
    public static Geometry center(Geometry geometry) {
        // Only polygonal inputs use the JTS centroid; every other type, and a polygon whose WKT
        // fails to parse, falls through to getLabelCenter.
        if (geometry instanceof Polygon || geometry instanceof MultiPolygon) {
            try {
                org.locationtech.jts.geom.Geometry geo = wktReader.read(geometry.toWKT());
                // The JTS centroid is the area-weighted center, so for a concave or ring-shaped
                // polygon it can lie outside the shape itself.
                return Geometry.fromWKT(geo.getCentroid().toText());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return geometry.getLabelCenter();
    }

    /**
     * 计算几何图形的长度
     * <p>
     * 注意此处是几何意义上的长度和面积，不是投影后在大地上的长度和面积
     *
     * @param geometry 要素
     * @param projected 是否投影后的xy坐标
     * @return 返回值：为-1表示无效
     */
    public static double length(Geometry geometry, Boolean projected) {
        try {
            // Unprojected lengths are in the input's own coordinate units, which means degrees for
            // longitude/latitude input. JTS returns the perimeter for polygons and 0 for points.
            if (!projected) {
                org.locationtech.jts.geom.Geometry geo = wktReader.read(geometry.toWKT());
                return geo.getLength();
            } else {
                // Projected lengths are in Web Mercator plane units, which are stretched away from
                // the equator, so equal ground distances at different latitudes give different
                // values.
                Geometry cgi = _toXY(geometry, GeoTransforms.getWebMercator());
                // _toXY returns null for types it has no branch for, and that case is reported as
                // -1 just like a parse failure.
                if (cgi == null) return -1;
                org.locationtech.jts.geom.Geometry geo = wktReader.read(cgi.toWKT());
                return geo.getLength();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // -1 lets callers tell failure apart from a real length of 0, such as that of a point.
        return -1;
    }

    /**
     * 计算几何图形的面积
     *
     * @param geometry 要素
     * @param projected 是否投影后的xy坐标
     * @return 返回-1的话，表示无效
     */
    public static double area(Geometry geometry, Boolean projected) {
        try {
            // JTS gives an area of 0 for points and lines; projected areas are in squared Web
            // Mercator units.
            if (!projected) {
                org.locationtech.jts.geom.Geometry geo = wktReader.read(geometry.toWKT());
                return geo.getArea();
            } else {
                Geometry cgi = _toXY(geometry, GeoTransforms.getWebMercator());
                if (cgi == null) return -1;
                org.locationtech.jts.geom.Geometry geo = wktReader.read(cgi.toWKT());
                return geo.getArea();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 根据距离创建缓冲区面
     *
     * @param geometry 要素
     * @param bufferDistance 距离
     * @param projected 是否投影后的xy坐标
     * @return 缓冲后的面状要素
     */
    public static Geometry buffer(Geometry geometry, Double bufferDistance, Boolean projected) {
        // Without projection the distance is in input units, so a buffer of 0.001 around a
        // longitude/latitude point extends 0.001 degrees from it. With projection the distance is
        // in Web Mercator units, and the buffered shape is converted back to longitude/latitude.
        // In JTS a negative distance shrinks polygons.
        try {
            if (!projected) {
                org.locationtech.jts.geom.Geometry geo = wktReader.read(geometry.toWKT());
                return Geometry.fromWKT(geo.buffer(bufferDistance).toText());
            } else {
                Geometry cgi = _toXY(geometry, GeoTransforms.getWebMercator());
                if (cgi == null) return null;
                Geometry gro = Geometry.fromWKT(wktReader.read(cgi.toWKT()).buffer(bufferDistance).toText());
                // A JTS buffer result is polygonal, which _toWgs84 handles through its Polygon and
                // MultiPolygon branches.
                return _toWgs84(gro, GeoTransforms.getWebMercator());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算两个要素间的距离
     *
     * @param g1 要素
     * @param g2 要素
     * @param projected 是否投影后的xy坐标
     */
    public static double distance(Geometry g1, Geometry g2, Boolean projected) {
        try {

            // JTS distance is the shortest Euclidean distance between any two points of the
            // shapes, and it is 0 when they touch or overlap.
            if (!projected) {
                org.locationtech.jts.geom.Geometry wkt1 = wktReader.read(g1.toWKT());
                org.locationtech.jts.geom.Geometry wkt2 = wktReader.read(g2.toWKT());
                return wkt1.distance(wkt2);
            } else {
                org.locationtech.jts.geom.Geometry wkt1 = wktReader.read(_toXY(g1, GeoTransforms.getWebMercator()).toWKT());
                org.locationtech.jts.geom.Geometry wkt2 = wktReader.read(_toXY(g2, GeoTransforms.getWebMercator()).toWKT());
                return wkt1.distance(wkt2);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 同一性
     *
     * @param g1 要素
     * @param g2 要素
     * @return 两个要素是否同一个
     */
    public static boolean equals(Geometry g1, Geometry g2) throws ParseException {
        org.locationtech.jts.geom.Geometry wkt1 = wktReader.read(g1.toWKT());
        org.locationtech.jts.geom.Geometry wkt2 = wktReader.read(g2.toWKT());
        // JTS equals(Geometry) compares topology, not vertex lists, so a polygon and the same
        // polygon with a different starting vertex count as equal.
        return wkt1.equals(wkt2);
    }

    /**
     * 不相交
     *
     * @param g1 要素
     * @param g2 要素
     * @return 是否不相交（没有公共的点）
     */
    public static boolean disjoint(Geometry g1, Geometry g2) throws ParseException {
        org.locationtech.jts.geom.Geometry wkt1 = wktReader.read(g1.toWKT());
        org.locationtech.jts.geom.Geometry wkt2 = wktReader.read(g2.toWKT());
        // True exactly when intersects would be false for the same pair.
        return wkt1.disjoint(wkt2);
    }

    /**
     * 包含
     *
     * @param childGeometry 要素
     * @param parentGeometry 要素
     * @return childGeometry是否被parentGeometry包含在其中
     */
    public static boolean within(Geometry childGeometry, Geometry parentGeometry) throws ParseException {
        org.locationtech.jts.geom.Geometry wkt1 = wktReader.read(childGeometry.toWKT());
        org.locationtech.jts.geom.Geometry wkt2 = wktReader.read(parentGeometry.toWKT());
        // Under JTS within, a child lying only on the parent's boundary is not within it: some
        // interior point must be shared and no point may lie outside.
        return wkt1.within(wkt2);
    }

    /**
     * 相交
     *
     * @param g1 要素
     * @param g2 要素
     * @return 是否有相交部分
     */
    public static boolean intersects(Geometry g1, Geometry g2) throws ParseException {
        org.locationtech.jts.geom.Geometry wkt1 = wktReader.read(g1.toWKT());
        org.locationtech.jts.geom.Geometry wkt2 = wktReader.read(g2.toWKT());
        // Touching at a single boundary point already counts as intersecting.
        return wkt1.intersects(wkt2);
    }

    /**
     * 求要素上距离点最近的点
     */
    public static CoordinateResult nearestCoordinate(Geometry geometry, Point point) {
        try {
            org.locationtech.jts.geom.Geometry wkt1 = wktReader.read(geometry.toWKT());
            org.locationtech.jts.geom.Geometry wkt2 = wktReader.read(point.toWKT());
            // nearestPoints returns one coordinate per input in argument order, so coords[0] lies
            // on geometry and coords[1] is on the query point.
            Coordinate[] coords = DistanceOp.nearestPoints(wkt1, wkt2);
            if (coords.length == 0) {
                return null;
            }
            // The distance is computed again in the inputs' own units, with no projection applied.
            // The z of a JTS coordinate is NaN when the input had no Z value, and it is passed on
            // unchanged.
            return new CoordinateResult(wkt1.distance(wkt2), new Point(coords[0].x, coords[0].y, coords[0].z));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 相交
     *
     * @param g1 要素
     * @param g2 要素
     * @return 相交的部分
     */
    public static Geometry intersection(Geometry g1, Geometry g2) throws ParseException {
        org.locationtech.jts.geom.Geometry wkt1 = wktReader.read(g1.toWKT());
        org.locationtech.jts.geom.Geometry wkt2 = wktReader.read(g2.toWKT());
        // For shapes that do not overlap, JTS returns an empty geometry rather than null.
        org.locationtech.jts.geom.Geometry ft = wkt1.intersection(wkt2);
        if (ft == null) {
            return null;
        }
        try {
            // A result that fromWKT cannot represent, such as a mixed GeometryCollection, is
            // swallowed and returned as null.
            return Geometry.fromWKT(ft.toText());
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Recursive inverse of _toXY. Points are the leaf case, and lines, polygons, envelopes and
     * multi-geometries are rebuilt part by part with their structure kept. The instanceof checks
     * run in order, so a type matching more than one branch takes the first, and any type without
     * a branch yields null.
     */
    private static Geometry _toWgs84(Geometry geometry, IGeoTransform geoTransform) {
        if (geometry instanceof Point) {
            LatLngInfo wgs = geoTransform.xyToWgs84((Point) geometry);
            // Only longitude and latitude are copied into the new point (x = longitude, y =
            // latitude), so any Z or M of the input is not carried over.
            return new Point(wgs.getLongitude(), wgs.getLatitude());
        } else if (geometry instanceof Polyline) {
            List<MultiPoint> lineList = new ArrayList<>();
            for (MultiPoint multiPoint : ((Polyline) geometry).getMultiPointList()) {
                lineList.add((MultiPoint) _toWgs84(multiPoint, geoTransform));
            }
            return new Polyline(lineList);
        } else if (geometry instanceof Polygon) {
            List<MultiPoint> lineList = new ArrayList<>();
            for (MultiPoint multiPoint : ((Polygon) geometry).getMultiPointList()) {
                lineList.add((MultiPoint) _toWgs84(multiPoint, geoTransform));
            }
            return new Polygon(lineList);
        } else if (geometry instanceof Envelope) {
            Envelope envelope = (Envelope) geometry;
            // Only the two corners are converted, and the envelope is rebuilt from them as a box
            // aligned to the axes of the new system.
            Point min = (Point) _toWgs84(new Point(envelope.getMinx(), envelope.getMiny()), geoTransform);
            Point max = (Point) _toWgs84(new Point(envelope.getMaxx(), envelope.getMaxy()), geoTransform);
            if (min == null || max == null) {
                return null;
            }
            return new Envelope(min.getX(), min.getY(), max.getX(), max.getY());
        } else if (geometry instanceof MultiPoint) {
            MultiPoint multiPoint = (MultiPoint) geometry;
            MultiPoint geoLatLng = new MultiPoint();
            for (Point ll : multiPoint.getPointList()) {
                geoLatLng.addPoint((Point) _toWgs84(ll, geoTransform));
            }
            return geoLatLng;
        } else if (geometry instanceof MultiPolygon) {
            List<Polygon> polygonList = new ArrayList<>();
            for (Polygon polygon : ((MultiPolygon) geometry).getPolygonList()) {
                Polygon polygonT = (Polygon) _toWgs84(polygon, geoTransform);
                // A polygon that converts to null is dropped rather than failing the whole
                // multipolygon.
                if (polygonT == null) {
                    continue;
                }
                polygonList.add(polygonT);
            }
            return new MultiPolygon(polygonList);
        }
        return null;
    }

    private static Geometry _toXY(Geometry geometry, IGeoTransform geoTransform) {
        if (geometry instanceof Point) {
            Point latLng = (Point) geometry;
            // y is taken as latitude and x as longitude, the same convention _toWgs84 uses when
            // building its points.
            LatLngInfo latLngInfo = new LatLngInfo(latLng.getY(), latLng.getX());
            return geoTransform.wgs84ToXY(latLngInfo);
        } else if (geometry instanceof Polyline) {
            List<MultiPoint> lineList = new ArrayList<>();
            for (MultiPoint multiPoint : ((Polyline) geometry).getMultiPointList()) {
                lineList.add((MultiPoint) _toXY(multiPoint, geoTransform));
            }
            return new Polyline(lineList);
        } else if (geometry instanceof Polygon) {
            List<MultiPoint> lineList = new ArrayList<>();
            for (MultiPoint multiPoint : ((Polygon) geometry).getMultiPointList()) {
                lineList.add((MultiPoint) _toXY(multiPoint, geoTransform));
            }
            return new Polygon(lineList);
        } else if (geometry instanceof Envelope) {
            Envelope envelope = (Envelope) geometry;
            Point min = (Point) _toXY(new Point(envelope.getMinx(), envelope.getMiny()), geoTransform);
            Point max = (Point) _toXY(new Point(envelope.getMaxx(), envelope.getMaxy()), geoTransform);
            if (min == null || max == null) {
                return null;
            }
            return new Envelope(min.getX(), min.getY(), max.getX(), max.getY());
        } else if (geometry instanceof MultiPoint) {
            MultiPoint multiPoint = (MultiPoint) geometry;
            MultiPoint geoLatLng = new MultiPoint();
            for (Point ll : multiPoint.getPointList()) {
                geoLatLng.addPoint((Point) _toXY(ll, geoTransform));
            }
            return geoLatLng;
        } else if (geometry instanceof MultiPolygon) {
            List<Polygon> polygonList = new ArrayList<>();
            for (Polygon polygon : ((MultiPolygon) geometry).getPolygonList()) {
                Polygon polygonT = (Polygon) _toXY(polygon, geoTransform);
                if (polygonT == null) {
                    continue;
                }
                polygonList.add(polygonT);
            }
            return new MultiPolygon(polygonList);
        }
        return null;
    }

    /**
     * 最近点
     */
    public static class CoordinateResult {

        // 距离
        private double distance;

        // 最近点
        private Point point;

        /**
         * 构造
         *
         * @param distance 距离
         * @param point 最近点
         */
        public CoordinateResult(double distance, Point point) {
            this.distance = distance;
            this.point = point;
        }

        /**
         * 获取距离
         *
         * @return 距离
         */
        public double getDistance() {
            return distance;
        }

        /**
         * 设置距离
         *
         * @param distance 距离
         */
        public void setDistance(double distance) {
            this.distance = distance;
        }

        /**
         * 获取最近点
         *
         * @return 点
         */
        public Point getPoint() {
            return point;
        }

        /**
         * 设置最近点
         *
         * @param point 点
         */
        public void setPoint(Point point) {
            this.point = point;
        }
    }
}
