/*
 * Static geometry helpers built on the ArcGIS Runtime GeometryEngine: merging extents, the
 * midpoint and bearing between two points, a label point chosen per geometry type, and a circle
 * approximated by a 60-vertex polygon. getGeometryCenter dispatches on the geometry type and hands
 * polylines to the private getPolylineCenter, which walks each part by accumulated segment length.
 * The only state shared between calls is the vertex-count constant used by getCirclePolygon.
 */
package com.jalleto.android.core.esri.utils;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.ImmutablePartCollection;
import com.esri.arcgisruntime.geometry.ImmutablePointCollection;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.PolygonBuilder;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.PolylineBuilder;

import java.util.ArrayList;
import java.util.List;

public final class EsriCalculateUtils {
    /**
     * Throwing here, not just hiding the constructor, also stops instantiation through reflection.
     */
    private EsriCalculateUtils() {
        //工具类不支持实例化
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 将所有要素集合成Envelope
     *
     * @param geometrys
     * @return
     */
    public static Geometry getCombineGeometry(Geometry... geometrys) {
        // An empty argument list gives null, not an empty envelope; a single geometry comes back
        // as-is rather than as its extent, so the runtime type of the result depends on the count.
        if (geometrys.length == 0)
            return null;
        if (geometrys.length == 1)
            return geometrys[0];
        // The first geometry seeds the result with its extent and each later one widens it through
        // combineExtents, e.g. extents (0,0)-(1,1) and (2,2)-(3,3) give (0,0)-(3,3).
        Envelope combineGeometry = null;
        for (Geometry geometry : geometrys) {
            if (combineGeometry == null)
                combineGeometry = geometry.getExtent();
            else
                combineGeometry = GeometryEngine.combineExtents(combineGeometry, geometry);
        }
        return combineGeometry;
    }

    public static Geometry getCombineGeometry(List<Geometry> geometrys) {
        // Copies the list into an array so both overloads share one path; an empty list reaches
        // the length check and yields null.
        Geometry[] gs = new Geometry[geometrys.size()];
        for (int i = 0; i < geometrys.size(); i++)
            gs[i] = geometrys.get(i);
        return getCombineGeometry(gs);
    }

    /**
     * 求两点中心
     *
     * @param point1
     * @param point2
     * @return
     */
    public static Point getPointsCenter(Point point1, Point point2) {

        // Arithmetic mean of each coordinate, e.g. (0,0) and (4,2) give (2,1); Z is not carried
        // over and the spatial reference comes from point1 alone.
        double x = (point2.getX() + point1.getX()) / 2;
        double y = (point2.getY() + point1.getY()) / 2;
        return new Point(x, y, point1.getSpatialReference());
    }

    /**
     * 求两个点连线的角度
     *
     * @param p1
     * @param p2
     * @return
     */
    public static double getPointsKAngle(Point p1, Point p2) {
        // Converts the radian result to degrees, so the range is -180 to 180.
        return getPointsKRadian(p1, p2) / Math.PI * 180;
    }

    /**
     * 求两个点连线上的弧度
     *
     * @param p1
     * @param p2
     * @return
     */
    public static double getPointsKRadian(Point p1, Point p2) {
        // atan2 of p1 minus p2 measures the direction from p2 toward p1 counterclockwise from the
        // +X axis, e.g. p2=(0,0), p1=(0,1) gives PI/2.
        return Math.atan2(p1.getY() - p2.getY(), p1.getX() - p2.getX());
    }

    /**
     * 从要素中获取一点，作为标注位置
     *
     * @param geometry
     * @return
     */
    public static Point getGeometryCenter(Geometry geometry) {
        // Stays null for any type not handled below, such as an envelope, so callers must expect
        // null.
        Point pt = null;
        GeometryType geoType = geometry.getGeometryType();
        if (geoType == GeometryType.POINT) {
            pt = (Point) geometry;
        } else if (geoType == GeometryType.MULTIPOINT) {
            Multipoint m = (Multipoint) geometry;
            ImmutablePointCollection pList = m.getPoints();
            // Picks the middle vertex by index; for an even count (size-1)/2 takes the lower
            // middle, e.g. 4 points give index 1, and an empty multipoint gives null.
            pt = pList.size() == 0 ? null : pList.get((pList.size() - 1) / 2);
        } else if (geoType == GeometryType.POLYLINE) {
            pt = getPolylineCenter((Polyline) geometry);
        } else if (geoType == GeometryType.POLYGON) {
            // For polygons the engine's label point is used instead of a computed centroid.
            pt = GeometryEngine.labelPoint((Polygon) geometry);
        }
        return pt;
    }

    /**
     * Vertex count for getCirclePolygon; 60 vertices places them 6 degrees apart.
     */
    private static final int CIRCLE_POINT_NUMBER = 60;

    /**
     * 绘制圆形面状图形
     *
     * @param center
     * @param radius
     * @return
     */
    public static Polygon getCirclePolygon(Point center, double radius) {
        PolygonBuilder polygonBuilder = new PolygonBuilder(center.getSpatialReference());
        double radian; //弧度
        double sin; //弧度的正弦值
        double x;
        double y;
        for (int i = 0; i < CIRCLE_POINT_NUMBER; i++) {
            // Sine drives X and cosine drives Y, so i=0 starts due north at (cx, cy+r) and the
            // ring runs clockwise: i=15 gives PI/2 and the point (cx+r, cy). The radius is in the
            // units of the center's spatial reference.
            radian = (Math.PI * 2) * i / (double) CIRCLE_POINT_NUMBER;
            sin = Math.sin(radian);
            x = center.getX() + sin * radius;
            y = center.getY() + Math.cos(radian) * radius;
            polygonBuilder.addPoint(x, y);
        }
        return polygonBuilder.toGeometry();
    }

    /**
     * 获取线的中心点
     *
     * @param polyline
     * @return
     */
    private static Point getPolylineCenter(Polyline polyline) {
        // Collects one midpoint per part, then returns the middle entry of that list rather than
        // the midpoint of the whole polyline.
        List<Point> geoList = new ArrayList<>();
        ImmutablePartCollection list = polyline.getParts();
        for (ImmutablePart im : list) {
            List<Point> ptList = new ArrayList<>();
            Iterable<Point> pList = im.getPoints();
            for (Point p : pList) {
                ptList.add(p);
            }
            // Empty parts contribute nothing; a one-point part has no segment to walk, so its
            // single point is taken as its center.
            if (ptList.size() == 0) {
                continue;
            } else if (ptList.size() == 1) {
                geoList.add(ptList.get(0));
                continue;
            }
            Polyline pl = null;
            PolylineBuilder polylineBuilder = new PolylineBuilder(polyline.getSpatialReference());
            // The whole part is rebuilt as a polyline only to measure its total length with
            // GeometryEngine.length.
            polylineBuilder.addPoints(pList);
            pl = polylineBuilder.toGeometry();
            double length = GeometryEngine.length(pl);
            double centerLength = length / 2d;
            double tempLength = 0d;
            for (int i = 0; i < ptList.size() - 1; i++) {
                Point startPt = ptList.get(i);
                Point endPt = ptList.get(i + 1);
                polylineBuilder = new PolylineBuilder(polyline.getSpatialReference());
                polylineBuilder.addPoint(startPt);
                polylineBuilder.addPoint(endPt);
                pl = polylineBuilder.toGeometry();
                double segLength = GeometryEngine.length(pl);
                tempLength += segLength;
                // The first segment whose running total passes half the length holds the midpoint,
                // and percentPos is how far along it that lies. Example: segments of 2 and 6,
                // total 8, half 4: after the first the total is 2, after the second 8 > 4, so
                // percentPos = (4-2)/6 = 1/3. Because the test is strict, a part whose segments
                // all have zero length adds no point.
                if (tempLength > centerLength) {
                    double percentPos = (centerLength - (tempLength - segLength)) / segLength;
                    double x = startPt.getX() + (endPt.getX() - startPt.getX()) * percentPos;
                    double y = startPt.getY() + (endPt.getY() - startPt.getY()) * percentPos;
                    Point centerPt = new Point(x, y, polyline.getSpatialReference());
                    geoList.add(centerPt);
                    break;
                }
            }
        }
        // Lower-middle entry for an even number of part midpoints, or null when no part produced
        // one.
        return geoList.size() == 0 ? null : geoList.get((geoList.size() - 1) / 2);
    }

}
