// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.algorithm.PointLocation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateArrays;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts between these geometries and JTS geometries, on which GeometryEngine does its work.
 */
final class JtsAdapter {
    static final GeometryFactory FACTORY = new GeometryFactory();

    private JtsAdapter() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    static int dimension(Geometry g) {
        switch (g.getGeometryType()) {
            case POINT:
            case MULTIPOINT:
                return 0;
            case POLYLINE:
                return 1;
            default:
                return 2;
        }
    }

    static org.locationtech.jts.geom.Geometry toJts(Geometry g) {
        switch (g.getGeometryType()) {
            case POINT:
                Point p = (Point) g;
                return p.isEmpty() ? FACTORY.createPoint() : FACTORY.createPoint(coordinate(p));
            case MULTIPOINT:
                List<org.locationtech.jts.geom.Point> points = new ArrayList<>();
                for (Point point : ((Multipoint) g).getPoints()) {
                    points.add(FACTORY.createPoint(coordinate(point)));
                }
                return FACTORY.createMultiPoint(points.toArray(new org.locationtech.jts.geom.Point[0]));
            case POLYLINE:
                List<LineString> lines = new ArrayList<>();
                for (ImmutablePart part : ((Polyline) g).getParts()) {
                    Coordinate[] cs = CoordinateArrays.removeRepeatedPoints(coordinates(part, false));
                    if (cs.length == 1) {
                        cs = new Coordinate[]{cs[0], cs[0].copy()};
                    }
                    if (cs.length > 0) {
                        lines.add(FACTORY.createLineString(cs));
                    }
                }
                return FACTORY.createMultiLineString(lines.toArray(new LineString[0]));
            case ENVELOPE:
                return toJts(((Envelope) g).toPolygon());
            default:
                return polygonToJts((Polygon) g);
        }
    }

    /**
     * Rings are closed; then each ring inside an even number of other rings is a shell and each
     * ring inside an odd number is a hole of the smallest shell around it.
     */
    private static org.locationtech.jts.geom.Geometry polygonToJts(Polygon polygon) {
        List<LinearRing> rings = new ArrayList<>();
        for (ImmutablePart part : polygon.getParts()) {
            Coordinate[] cs = CoordinateArrays.removeRepeatedPoints(coordinates(part, true));
            if (cs.length >= 4) {
                rings.add(FACTORY.createLinearRing(cs));
            }
        }
        // Larger rings first, so every ring's containers come before it.
        final List<Double> areas = new ArrayList<>();
        for (LinearRing ring : rings) {
            areas.add(Math.abs(org.locationtech.jts.algorithm.Area.ofRingSigned(ring.getCoordinates())));
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < rings.size(); i++) order.add(i);
        Collections.sort(order, (a, b) -> Double.compare(areas.get(b), areas.get(a)));

        int n = order.size();
        int[] depth = new int[n];
        int[] parent = new int[n];
        for (int i = 0; i < n; i++) {
            parent[i] = -1;
            LinearRing ring = rings.get(order.get(i));
            for (int j = 0; j < i; j++) {
                if (inside(ring, rings.get(order.get(j)))) {
                    depth[i]++;
                    // the last container in size order is the smallest one
                    parent[i] = j;
                }
            }
        }
        List<org.locationtech.jts.geom.Polygon> polygons = new ArrayList<>();
        int[] shellIndex = new int[n];
        List<List<LinearRing>> holes = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (depth[i] % 2 == 0) {
                shellIndex[i] = holes.size();
                holes.add(new ArrayList<LinearRing>());
            } else {
                shellIndex[i] = -1;
            }
        }
        for (int i = 0; i < n; i++) {
            if (depth[i] % 2 == 1 && parent[i] >= 0 && shellIndex[parent[i]] >= 0) {
                holes.get(shellIndex[parent[i]]).add(rings.get(order.get(i)));
            }
        }
        for (int i = 0; i < n; i++) {
            if (shellIndex[i] >= 0) {
                List<LinearRing> h = holes.get(shellIndex[i]);
                polygons.add(FACTORY.createPolygon(rings.get(order.get(i)), h.toArray(new LinearRing[0])));
            }
        }
        return FACTORY.createMultiPolygon(polygons.toArray(new org.locationtech.jts.geom.Polygon[0]));
    }

    /**
     * Whether ring a lies inside ring b, judged by the first vertex of a that is not on b's boundary.
     */
    private static boolean inside(LinearRing a, LinearRing b) {
        Coordinate[] ring = b.getCoordinates();
        for (Coordinate c : a.getCoordinates()) {
            int location = PointLocation.locateInRing(c, ring);
            if (location != Location.BOUNDARY) {
                return location == Location.INTERIOR;
            }
        }
        return true;
    }

    private static Coordinate coordinate(Point p) {
        return new Coordinate(p.getX(), p.getY(), p.getZ());
    }

    private static Coordinate[] coordinates(List<Point> points, boolean close) {
        List<Coordinate> list = new ArrayList<>();
        for (Point p : points) {
            list.add(coordinate(p));
        }
        if (close && !list.isEmpty() && !list.get(0).equals2D(list.get(list.size() - 1))) {
            list.add(list.get(0).copy());
        }
        return list.toArray(new Coordinate[0]);
    }

    /**
     * @param g                a JTS geometry, possibly a collection of mixed dimensions
     * @param spatialReference the spatial reference of the result
     * @param dimension        which components to keep: 0 points, 1 lines, 2 areas
     * @return a Point (a single point), Multipoint, Polyline or Polygon; empty when nothing of that
     * dimension is left
     */
    static Geometry fromJts(org.locationtech.jts.geom.Geometry g, SpatialReference spatialReference, int dimension) {
        List<org.locationtech.jts.geom.Geometry> parts = new ArrayList<>();
        collect(g, dimension, parts);
        if (dimension == 0) {
            List<Point> points = new ArrayList<>();
            for (org.locationtech.jts.geom.Geometry part : parts) {
                points.add(point(part.getCoordinate(), spatialReference));
            }
            if (points.size() == 1) {
                return points.get(0);
            }
            return new Multipoint(points, spatialReference);
        }
        List<List<Point>> lists = new ArrayList<>();
        if (dimension == 1) {
            for (org.locationtech.jts.geom.Geometry part : parts) {
                lists.add(points(part.getCoordinates(), spatialReference, false));
            }
            return new Polyline(lists, spatialReference);
        }
        for (org.locationtech.jts.geom.Geometry part : parts) {
            org.locationtech.jts.geom.Polygon polygon = (org.locationtech.jts.geom.Polygon) part;
            // ArcGIS keeps outer rings clockwise and holes counter-clockwise.
            lists.add(ring(polygon.getExteriorRing().getCoordinates(), spatialReference, false));
            for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                lists.add(ring(polygon.getInteriorRingN(i).getCoordinates(), spatialReference, true));
            }
        }
        return new Polygon(lists, spatialReference);
    }

    /**
     * The highest dimension among the non-empty components of g, or -1 when it is empty.
     */
    static int highestDimension(org.locationtech.jts.geom.Geometry g) {
        int d = -1;
        for (int i = 0; i < g.getNumGeometries(); i++) {
            org.locationtech.jts.geom.Geometry part = g.getGeometryN(i);
            if (part != g && part.getNumGeometries() > 1) {
                d = Math.max(d, highestDimension(part));
            } else if (!part.isEmpty()) {
                d = Math.max(d, part.getDimension());
            }
        }
        return d;
    }

    private static void collect(org.locationtech.jts.geom.Geometry g, int dimension, List<org.locationtech.jts.geom.Geometry> out) {
        for (int i = 0; i < g.getNumGeometries(); i++) {
            org.locationtech.jts.geom.Geometry part = g.getGeometryN(i);
            if (part != g) {
                collect(part, dimension, out);
            } else if (!part.isEmpty() && part.getDimension() == dimension) {
                out.add(part);
            }
        }
    }

    private static List<Point> ring(Coordinate[] cs, SpatialReference spatialReference, boolean hole) {
        List<Point> points = points(cs, spatialReference, true);
        boolean ccw = Orientation.isCCW(cs);
        if (ccw != hole) {
            Collections.reverse(points);
        }
        return points;
    }

    private static List<Point> points(Coordinate[] cs, SpatialReference spatialReference, boolean ring) {
        List<Point> points = new ArrayList<>();
        int n = ring && cs.length > 1 && cs[0].equals2D(cs[cs.length - 1]) ? cs.length - 1 : cs.length;
        for (int i = 0; i < n; i++) {
            points.add(point(cs[i], spatialReference));
        }
        return points;
    }

    private static Point point(Coordinate c, SpatialReference spatialReference) {
        return new Point(c.getX(), c.getY(), c.getZ(), spatialReference);
    }
}
