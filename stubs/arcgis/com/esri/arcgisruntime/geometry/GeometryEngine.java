// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicData;
import net.sf.geographiclib.PolygonArea;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LineSegment;
import org.locationtech.jts.geom.TopologyException;
import org.locationtech.jts.geom.util.GeometryFixer;
import org.locationtech.jts.operation.buffer.BufferOp;
import org.locationtech.jts.operation.distance.DistanceOp;
import org.locationtech.jts.operation.overlayng.OverlayNG;
import org.locationtech.jts.operation.overlayng.OverlayNGRobust;
import org.locationtech.jts.operation.polygonize.Polygonizer;
import org.locationtech.jts.simplify.DouglasPeuckerSimplifier;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry operations. Planar work is done by JTS in the geometries' own coordinates; geodetic
 * measures (length, area, distance, buffer) on the WGS 84 ellipsoid by GeographicLib, after
 * projecting to longitude/latitude when the spatial reference is projected; projection by proj4j.
 * Binary operations take the spatial reference of the first geometry that has one. Geodetic
 * operations and project need a spatial reference and throw IllegalArgumentException without one.
 */
public final class GeometryEngine {
    private static final Geodesic GEODESIC = Geodesic.WGS84;
    private static final int BUFFER_QUADRANT_SEGMENTS = 16;

    private GeometryEngine() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    // ------------------------------------------------------------------ measures

    /**
     * @return planar length of a polyline, perimeter of a polygon or envelope, 0 for points
     */
    public static double length(Geometry geometry) {
        int dimension = JtsAdapter.dimension(geometry);
        if (dimension == 0) {
            return 0;
        }
        org.locationtech.jts.geom.Geometry g = JtsAdapter.toJts(geometry);
        return dimension == 1 ? g.getLength() : g.getBoundary().getLength();
    }

    /**
     * @return geodetic length of a polyline, perimeter of a polygon or envelope (0 for points), in
     * the given unit
     */
    public static double lengthGeodetic(Geometry geometry, LinearUnit lengthUnit, GeodeticCurveType curveType) {
        // The curveType argument is ignored here: the length is always summed along geodesics.
        // ArcGIS Runtime measures along the curve type it is given, such as loxodrome or great
        // elliptic.
        int dimension = JtsAdapter.dimension(geometry);
        if (dimension == 0) {
            return 0;
        }
        Geometry lonLat = toLonLat(geometry);
        if (lonLat instanceof Envelope) {
            lonLat = ((Envelope) lonLat).toPolygon();
        }
        double meters = 0;
        for (ImmutablePart part : ((Multipart) lonLat).getParts()) {
            int n = part.size();
            int segments = dimension == 2 && n > 2 ? n : n - 1;
            for (int i = 0; i < segments; i++) {
                Point a = part.get(i);
                Point b = part.get((i + 1) % n);
                meters += GEODESIC.Inverse(a.getY(), a.getX(), b.getY(), b.getX()).s12;
            }
        }
        return lengthUnit.fromMeters(meters);
    }

    /**
     * @return planar area of a polygon or envelope (holes taken out), 0 for other geometries
     */
    public static double area(Geometry geometry) {
        return JtsAdapter.dimension(geometry) == 2 ? JtsAdapter.toJts(geometry).getArea() : 0;
    }

    /**
     * @return geodetic area of a polygon or envelope (holes taken out), 0 for other geometries, in
     * the given unit
     */
    public static double areaGeodetic(Geometry geometry, AreaUnit areaUnit, GeodeticCurveType curveType) {
        // The curveType argument is ignored here, and rings are always measured along geodesics.
        // ArcGIS Runtime uses the curve type it is given.
        if (JtsAdapter.dimension(geometry) != 2) {
            return 0;
        }
        org.locationtech.jts.geom.Geometry g = JtsAdapter.toJts(toLonLat(geometry));
        double squareMeters = 0;
        for (int i = 0; i < g.getNumGeometries(); i++) {
            org.locationtech.jts.geom.Polygon polygon = (org.locationtech.jts.geom.Polygon) g.getGeometryN(i);
            squareMeters += ringAreaGeodetic(polygon.getExteriorRing().getCoordinates());
            for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
                squareMeters -= ringAreaGeodetic(polygon.getInteriorRingN(h).getCoordinates());
            }
        }
        return areaUnit.fromSquareMeters(squareMeters);
    }

    private static double ringAreaGeodetic(Coordinate[] ring) {
        PolygonArea polygonArea = new PolygonArea(GEODESIC, false);
        for (int i = 0; i < ring.length - 1; i++) {
            polygonArea.AddPoint(ring[i].y, ring[i].x);
        }
        return Math.abs(polygonArea.Compute(false, true).area);
    }

    /**
     * @return the geodetic distance between two points, in the given linear unit
     */
    public static GeodeticDistanceResult distanceGeodetic(Point point1, Point point2, LinearUnit distanceUnit,
                                                          AngularUnit azimuthUnit, GeodeticCurveType curveType) {
        // The curveType and azimuthUnit arguments are ignored, and the result carries only the
        // distance. ArcGIS Runtime measures along the given curve type and also reports the two
        // azimuths in azimuthUnit.
        Point a = (Point) toLonLat(point1);
        Point b = (Point) toLonLat(point2);
        GeodesicData data = GEODESIC.Inverse(a.getY(), a.getX(), b.getY(), b.getX());
        return new GeodeticDistanceResult(distanceUnit.fromMeters(data.s12));
    }

    // ------------------------------------------------------------------ constructions

    /**
     * @param distance buffer distance in the geometry's own units (negative shrinks polygons)
     * @return the area within the distance of the geometry
     */
    public static Polygon buffer(Geometry geometry, double distance) {
        org.locationtech.jts.geom.Geometry g = BufferOp.bufferOp(valid(JtsAdapter.toJts(geometry)), distance, BUFFER_QUADRANT_SEGMENTS);
        return (Polygon) JtsAdapter.fromJts(g, geometry.getSpatialReference(), 2);
    }

    /**
     * Buffers on the ellipsoid: the geometry is put in an azimuthal equidistant projection centred
     * on it (true distances from the centre), buffered there and brought back.
     *
     * @param distance     buffer distance in the given unit
     * @param maxDeviation the largest gap allowed between the true curve and the polygon's edges,
     *                     in the given unit (NaN or not positive for a fine default)
     */
    public static Polygon bufferGeodetic(Geometry geometry, double distance, LinearUnit distanceUnit, double maxDeviation,
                                         GeodeticCurveType curveType) {
        // The curveType argument is ignored: the buffer always comes from the azimuthal
        // equidistant projection below, whatever curve type is asked for. ArcGIS Runtime buffers
        // along the given curve type.
        SpatialReference sr = requireSpatialReference(geometry);
        Geometry lonLat = toLonLat(geometry);
        CoordinateReferenceSystem lonLatCrs = sr.isGeographic() ? sr.getCrs() : SpatialReferences.getWgs84().getCrs();
        Point center = lonLat.getExtent().getCenter();
        CoordinateReferenceSystem local = SpatialReference.localCrs("+proj=aeqd +lat_0=" + center.getY() + " +lon_0="
                + center.getX() + " +ellps=WGS84 +units=m +no_defs");
        Geometry projected = transform(lonLat, lonLatCrs, local, null);
        double meters = distanceUnit.toMeters(distance);
        double deviation = distanceUnit.toMeters(maxDeviation);
        int quadrantSegments = BUFFER_QUADRANT_SEGMENTS;
        if (deviation > 0 && deviation < Math.abs(meters)) {
            double segmentAngle = 2 * Math.acos(1 - deviation / Math.abs(meters));
            quadrantSegments = Math.max(1, Math.min(256, (int) Math.ceil(Math.PI / 2 / segmentAngle)));
        }
        org.locationtech.jts.geom.Geometry g = BufferOp.bufferOp(valid(JtsAdapter.toJts(projected)), meters, quadrantSegments);
        Geometry buffered = JtsAdapter.fromJts(g, null, 2);
        return (Polygon) transform(buffered, local, sr.getCrs(), sr);
    }

    /**
     * @return the smallest envelope holding both geometries' extents
     */
    public static Envelope combineExtents(Geometry geometry1, Geometry geometry2) {
        Envelope a = geometry1.getExtent();
        Envelope b = geometry2.getExtent();
        SpatialReference sr = geometry1.getSpatialReference() != null ? geometry1.getSpatialReference() : geometry2.getSpatialReference();
        if (a.isEmpty()) {
            return new Envelope(b.getXMin(), b.getYMin(), b.getXMax(), b.getYMax(), sr);
        } else if (b.isEmpty()) {
            return new Envelope(a.getXMin(), a.getYMin(), a.getXMax(), a.getYMax(), sr);
        }
        return new Envelope(Math.min(a.getXMin(), b.getXMin()), Math.min(a.getYMin(), b.getYMin()),
                Math.max(a.getXMax(), b.getXMax()), Math.max(a.getYMax(), b.getYMax()), sr);
    }

    /**
     * @return the convex hull: a polygon, or a polyline or point when the input is degenerate
     */
    public static Geometry convexHull(Geometry geometry) {
        org.locationtech.jts.geom.Geometry hull = JtsAdapter.toJts(geometry).convexHull();
        return JtsAdapter.fromJts(hull, geometry.getSpatialReference(), Math.max(0, JtsAdapter.highestDimension(hull)));
    }

    /**
     * @return the point used to label a polygon: always inside it
     */
    public static Point labelPoint(Polygon polygon) {
        org.locationtech.jts.geom.Geometry g = JtsAdapter.toJts(polygon);
        if (g.isEmpty()) {
            return new Point(Double.NaN, Double.NaN, polygon.getSpatialReference());
        }
        Coordinate c = g.getInteriorPoint().getCoordinate();
        return new Point(c.x, c.y, polygon.getSpatialReference());
    }

    /**
     * @return the point of the geometry nearest to the given point (the point itself inside a polygon)
     */
    public static ProximityResult nearestCoordinate(Geometry geometry, Point point) {
        org.locationtech.jts.geom.Geometry g = JtsAdapter.toJts(geometry);
        if (g.isEmpty() || point.isEmpty()) {
            return null;
        }
        Coordinate c = DistanceOp.nearestPoints(g, JtsAdapter.toJts(point))[0];
        return new ProximityResult(new Point(c.x, c.y, geometry.getSpatialReference()));
    }

    /**
     * Makes a geometry topologically correct: polygons lose self-intersections and get their rings
     * ordered (outer clockwise, holes counter-clockwise); polylines and multipoints lose repeated
     * vertices.
     */
    public static Geometry simplify(Geometry geometry) {
        int dimension = JtsAdapter.dimension(geometry);
        org.locationtech.jts.geom.Geometry g = JtsAdapter.toJts(geometry);
        if (geometry instanceof Point || geometry instanceof Envelope) {
            return geometry;
        } else if (dimension == 2) {
            g = GeometryFixer.fix(g);
        } else if (dimension == 0) {
            g = g.union();
        }
        return JtsAdapter.fromJts(g, geometry.getSpatialReference(), dimension);
    }

    /**
     * Thins vertices (Douglas-Peucker) so the result stays within maxDeviation of the input.
     */
    public static Geometry generalize(Geometry geometry, double maxDeviation, boolean removeDegenerateParts) {
        // The removeDegenerateParts argument is ignored, so parts that collapse are kept. ArcGIS
        // Runtime drops them when the flag is true.
        int dimension = JtsAdapter.dimension(geometry);
        if (dimension == 0) {
            return geometry;
        }
        org.locationtech.jts.geom.Geometry g = DouglasPeuckerSimplifier.simplify(JtsAdapter.toJts(geometry), maxDeviation);
        return JtsAdapter.fromJts(g, geometry.getSpatialReference(), dimension);
    }

    // ------------------------------------------------------------------ overlays

    /**
     * @return the part the two geometries share, of the lower of their dimensions (empty when none)
     */
    public static Geometry intersection(Geometry geometry1, Geometry geometry2) {
        int dimension = Math.min(JtsAdapter.dimension(geometry1), JtsAdapter.dimension(geometry2));
        org.locationtech.jts.geom.Geometry a = JtsAdapter.toJts(geometry1);
        org.locationtech.jts.geom.Geometry b = JtsAdapter.toJts(geometry2);
        org.locationtech.jts.geom.Geometry g;
        try {
            g = OverlayNGRobust.overlay(a, b, OverlayNG.INTERSECTION);
        } catch (TopologyException e) {
            g = OverlayNGRobust.overlay(valid(a), valid(b), OverlayNG.INTERSECTION);
        }
        return JtsAdapter.fromJts(g, spatialReference(geometry1, geometry2), dimension);
    }

    public static Geometry union(Geometry geometry1, Geometry geometry2) {
        List<Geometry> list = new ArrayList<>();
        list.add(geometry1);
        list.add(geometry2);
        return union(list);
    }

    /**
     * @return everything the geometries cover, of the highest of their dimensions
     */
    public static Geometry union(Iterable<Geometry> geometries) {
        List<org.locationtech.jts.geom.Geometry> list = new ArrayList<>();
        int dimension = 0;
        SpatialReference sr = null;
        for (Geometry geometry : geometries) {
            list.add(JtsAdapter.toJts(geometry));
            dimension = Math.max(dimension, JtsAdapter.dimension(geometry));
            if (sr == null) {
                sr = geometry.getSpatialReference();
            }
        }
        org.locationtech.jts.geom.Geometry g;
        try {
            g = OverlayNGRobust.union(list);
        } catch (TopologyException e) {
            List<org.locationtech.jts.geom.Geometry> fixed = new ArrayList<>();
            for (org.locationtech.jts.geom.Geometry item : list) {
                fixed.add(valid(item));
            }
            g = OverlayNGRobust.union(fixed);
        }
        return JtsAdapter.fromJts(g, sr, dimension);
    }

    /**
     * Cuts a polyline or polygon with a polyline. The pieces on the cutter's left are gathered in
     * the first result, those on its right in the second; pieces the cutter does not touch (other
     * parts of a multipart geometry) follow in a third. Empty when the cutter does not cut.
     */
    public static List<Geometry> cut(Geometry geometry, Polyline cutter) {
        List<Geometry> result = new ArrayList<>();
        int dimension = JtsAdapter.dimension(geometry);
        SpatialReference sr = geometry.getSpatialReference();
        org.locationtech.jts.geom.Geometry target = valid(JtsAdapter.toJts(geometry));
        org.locationtech.jts.geom.Geometry line = JtsAdapter.toJts(cutter);
        if (dimension == 0 || target.isEmpty() || line.isEmpty()) {
            return result;
        }
        List<LineSegment> cutterSegments = new ArrayList<>();
        for (int i = 0; i < line.getNumGeometries(); i++) {
            Coordinate[] cs = line.getGeometryN(i).getCoordinates();
            for (int j = 0; j < cs.length - 1; j++) {
                cutterSegments.add(new LineSegment(cs[j], cs[j + 1]));
            }
        }
        org.locationtech.jts.geom.Envelope env = target.getEnvelopeInternal();
        env.expandToInclude(line.getEnvelopeInternal());
        double tolerance = Math.max(env.getWidth(), env.getHeight()) * 1e-9;

        List<org.locationtech.jts.geom.Geometry> left = new ArrayList<>();
        List<org.locationtech.jts.geom.Geometry> right = new ArrayList<>();
        List<org.locationtech.jts.geom.Geometry> uncut = new ArrayList<>();
        if (dimension == 2) {
            org.locationtech.jts.geom.Geometry boundary = target.getBoundary();
            Polygonizer polygonizer = new Polygonizer();
            polygonizer.add(OverlayNGRobust.overlay(target.getBoundary(), line, OverlayNG.UNION));
            for (Object o : polygonizer.getPolygons()) {
                org.locationtech.jts.geom.Polygon face = (org.locationtech.jts.geom.Polygon) o;
                if (!target.contains(face.getInteriorPoint())) {
                    continue;
                }
                Coordinate[] ring = face.getExteriorRing().getCoordinates();
                boolean interiorLeft = Orientation.isCCW(ring);
                double side = 0;
                for (int i = 0; i < ring.length - 1; i++) {
                    side += sideOfCutter(ring[i], ring[i + 1], interiorLeft, cutterSegments, boundary, tolerance);
                }
                (side > 0 ? left : side < 0 ? right : uncut).add(face);
            }
        } else {
            org.locationtech.jts.geom.Geometry pieces = OverlayNGRobust.overlay(target, line, OverlayNG.DIFFERENCE);
            for (int i = 0; i < pieces.getNumGeometries(); i++) {
                org.locationtech.jts.geom.Geometry piece = pieces.getGeometryN(i);
                Coordinate[] cs = piece.getCoordinates();
                boolean touches = cs.length > 1 && (line.distance(JtsAdapter.FACTORY.createPoint(cs[0])) <= tolerance
                        || line.distance(JtsAdapter.FACTORY.createPoint(cs[cs.length - 1])) <= tolerance);
                if (!touches) {
                    uncut.add(piece);
                    continue;
                }
                // The side of the piece's first segment's midpoint, seen from the nearest cutter segment.
                Coordinate mid = new LineSegment(cs[0], cs[1]).midPoint();
                LineSegment nearest = nearestSegment(mid, cutterSegments);
                (nearest.orientationIndex(mid) > 0 ? left : right).add(piece);
            }
        }
        if (left.isEmpty() || right.isEmpty()) {
            return result;
        }
        result.add(JtsAdapter.fromJts(OverlayNGRobust.union(left), sr, dimension));
        result.add(JtsAdapter.fromJts(OverlayNGRobust.union(right), sr, dimension));
        if (!uncut.isEmpty()) {
            result.add(JtsAdapter.fromJts(OverlayNGRobust.union(uncut), sr, dimension));
        }
        return result;
    }

    /**
     * For one edge of a face: its length, positive when the face lies left of the cutter along that
     * edge, negative when right, 0 when the edge is not on the cutter.
     */
    private static double sideOfCutter(Coordinate a, Coordinate b, boolean interiorLeft, List<LineSegment> cutterSegments,
                                       org.locationtech.jts.geom.Geometry boundary, double tolerance) {
        LineSegment edge = new LineSegment(a, b);
        Coordinate mid = edge.midPoint();
        LineSegment nearest = nearestSegment(mid, cutterSegments);
        if (nearest.distance(mid) > tolerance
                || boundary.distance(JtsAdapter.FACTORY.createPoint(mid)) <= tolerance) {
            return 0;
        }
        double dot = (b.x - a.x) * (nearest.p1.x - nearest.p0.x) + (b.y - a.y) * (nearest.p1.y - nearest.p0.y);
        boolean faceLeftOfCutter = interiorLeft == (dot > 0);
        return faceLeftOfCutter ? edge.getLength() : -edge.getLength();
    }

    private static LineSegment nearestSegment(Coordinate c, List<LineSegment> segments) {
        LineSegment best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LineSegment s : segments) {
            double d = s.distance(c);
            if (d < bestDistance) {
                bestDistance = d;
                best = s;
            }
        }
        return best;
    }

    // ------------------------------------------------------------------ relations

    public static boolean contains(Geometry container, Geometry within) {
        return JtsAdapter.toJts(container).contains(JtsAdapter.toJts(within));
    }

    public static boolean within(Geometry within, Geometry container) {
        return JtsAdapter.toJts(within).within(JtsAdapter.toJts(container));
    }

    public static boolean intersects(Geometry geometry1, Geometry geometry2) {
        return JtsAdapter.toJts(geometry1).intersects(JtsAdapter.toJts(geometry2));
    }

    // ------------------------------------------------------------------ projection

    /**
     * @return the geometry in the given spatial reference (itself when it is already in it); z
     * values are kept
     */
    public static Geometry project(Geometry geometry, SpatialReference spatialReference) {
        SpatialReference from = requireSpatialReference(geometry);
        if (spatialReference == null) {
            throw new IllegalArgumentException("no spatial reference to project to");
        }
        if (from.equals(spatialReference)) {
            return geometry;
        }
        return transform(geometry, from.getCrs(), spatialReference.getCrs(), spatialReference);
    }

    private static Geometry transform(Geometry geometry, CoordinateReferenceSystem from, CoordinateReferenceSystem to,
                                      SpatialReference result) {
        final CoordinateTransform transform = new CoordinateTransformFactory().createTransform(from, to);
        return geometry.map(p -> {
            ProjCoordinate out = new ProjCoordinate();
            transform.transform(new ProjCoordinate(p.getX(), p.getY()), out);
            return new Point(out.x, out.y, p.getZ(), result);
        }, result);
    }

    /**
     * The geometry in longitude/latitude degrees: as it is when its spatial reference is geographic,
     * else projected to WGS 84.
     */
    private static Geometry toLonLat(Geometry geometry) {
        SpatialReference sr = requireSpatialReference(geometry);
        return sr.isGeographic() ? geometry : project(geometry, SpatialReferences.getWgs84());
    }

    private static SpatialReference requireSpatialReference(Geometry geometry) {
        if (geometry.getSpatialReference() == null) {
            throw new IllegalArgumentException("geometry has no spatial reference");
        }
        return geometry.getSpatialReference();
    }

    private static SpatialReference spatialReference(Geometry geometry1, Geometry geometry2) {
        return geometry1.getSpatialReference() != null ? geometry1.getSpatialReference() : geometry2.getSpatialReference();
    }

    /**
     * Polygons that JTS finds invalid (self-intersecting rings drawn by hand) are repaired first.
     */
    private static org.locationtech.jts.geom.Geometry valid(org.locationtech.jts.geom.Geometry g) {
        return g.getDimension() == 2 && !g.isValid() ? GeometryFixer.fix(g) : g;
    }
}
