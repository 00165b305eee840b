/*
 * Stand-in for org.gdal.ogr.Geometry of the GDAL Java bindings (org.gdal:gdal); see ogr.java.
 * Holds a JTS geometry (jts-core); reads and writes GeoJSON geometries (Point, LineString, Polygon,
 * their Multi forms and GeometryCollection). Only the members this project calls.
 */
package org.gdal.ogr;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Wraps a JTS geometry where GDAL wraps its own OGR geometry, and offers only GeoJSON in and out.
 * It has none of GDAL's WKT or WKB conversion and no spatial operations; Layer reaches the JTS
 * object through jts() to test its spatial filter and to check shape types.
 */
public class Geometry {
    static final GeometryFactory FACTORY = new GeometryFactory();

    private final org.locationtech.jts.geom.Geometry jts;

    Geometry(org.locationtech.jts.geom.Geometry jts) {
        this.jts = jts;
    }

    /**
     * @return the geometry of a GeoJSON geometry object, or null when the text is not one
     */
    public static Geometry CreateFromJson(String json) {
        // JTS rejects a ring with fewer than four points even after read closes it, such as a
        // two-point ring, so such text gives null here; GDAL's GeoJSON reader builds the polygon
        // anyway.
        try {
            return new Geometry(read(new JSONObject(json)));
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            System.err.println("Geometry.CreateFromJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return the GeoJSON geometry object, with Z only where a coordinate has one
     */
    public String ExportToJson() {
        StringBuilder sb = new StringBuilder();
        write(jts, sb);
        return sb.toString();
    }

    org.locationtech.jts.geom.Geometry jts() {
        return jts;
    }

    Geometry copy() {
        return new Geometry(jts.copy());
    }

    /* ---------- GeoJSON in ---------- */

    private static org.locationtech.jts.geom.Geometry read(JSONObject json) throws JSONException {
        String type = json.getString("type");
        if ("GeometryCollection".equals(type)) {
            JSONArray geometries = json.getJSONArray("geometries");
            org.locationtech.jts.geom.Geometry[] parts = new org.locationtech.jts.geom.Geometry[geometries.length()];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = read(geometries.getJSONObject(i));
            }
            return FACTORY.createGeometryCollection(parts);
        }
        JSONArray c = json.getJSONArray("coordinates");
        switch (type) {
            case "Point":
                return c.length() == 0 ? FACTORY.createPoint() : FACTORY.createPoint(coordinate(c));
            case "MultiPoint": {
                Point[] points = new Point[c.length()];
                for (int i = 0; i < points.length; i++) {
                    points[i] = FACTORY.createPoint(coordinate(c.getJSONArray(i)));
                }
                return FACTORY.createMultiPoint(points);
            }
            case "LineString":
                return FACTORY.createLineString(coordinates(c, false));
            case "MultiLineString": {
                LineString[] lines = new LineString[c.length()];
                for (int i = 0; i < lines.length; i++) {
                    lines[i] = FACTORY.createLineString(coordinates(c.getJSONArray(i), false));
                }
                return FACTORY.createMultiLineString(lines);
            }
            case "Polygon":
                return polygon(c);
            case "MultiPolygon": {
                Polygon[] polygons = new Polygon[c.length()];
                for (int i = 0; i < polygons.length; i++) {
                    polygons[i] = polygon(c.getJSONArray(i));
                }
                return FACTORY.createMultiPolygon(polygons);
            }
            default:
                throw new IllegalArgumentException("unsupported GeoJSON type " + type);
        }
    }

    private static Polygon polygon(JSONArray rings) throws JSONException {
        if (rings.length() == 0) {
            return FACTORY.createPolygon();
        }
        LinearRing shell = FACTORY.createLinearRing(coordinates(rings.getJSONArray(0), true));
        LinearRing[] holes = new LinearRing[rings.length() - 1];
        for (int i = 0; i < holes.length; i++) {
            holes[i] = FACTORY.createLinearRing(coordinates(rings.getJSONArray(i + 1), true));
        }
        return FACTORY.createPolygon(shell, holes);
    }

    private static Coordinate[] coordinates(JSONArray array, boolean closeRing) throws JSONException {
        List<Coordinate> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(coordinate(array.getJSONArray(i)));
        }
        // Rings are closed where the text leaves them open, as the shapefile writer of GDAL does.
        if (closeRing && !list.isEmpty() && !list.get(0).equals2D(list.get(list.size() - 1))) {
            list.add(new Coordinate(list.get(0)));
        }
        return list.toArray(new Coordinate[0]);
    }

    private static Coordinate coordinate(JSONArray xy) throws JSONException {
        Coordinate coordinate = new Coordinate(xy.getDouble(0), xy.getDouble(1));
        if (xy.length() > 2) {
            coordinate.setZ(xy.getDouble(2));
        }
        return coordinate;
    }

    /* ---------- GeoJSON out ---------- */

    private static void write(org.locationtech.jts.geom.Geometry g, StringBuilder sb) {
        String type = g.getGeometryType();
        if (org.locationtech.jts.geom.Geometry.TYPENAME_GEOMETRYCOLLECTION.equals(type)) {
            sb.append("{ \"type\": \"GeometryCollection\", \"geometries\": [ ");
            for (int i = 0; i < g.getNumGeometries(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                write(g.getGeometryN(i), sb);
            }
            sb.append(" ] }");
            return;
        }
        sb.append("{ \"type\": \"").append(type).append("\", \"coordinates\": ");
        coordinatesOf(g, sb);
        sb.append(" }");
    }

    private static void coordinatesOf(org.locationtech.jts.geom.Geometry g, StringBuilder sb) {
        if (g instanceof Point) {
            if (g.isEmpty()) {
                sb.append("[ ]");
            } else {
                position(g.getCoordinate(), sb);
            }
        } else if (g instanceof LineString) {
            positions(g.getCoordinates(), sb);
        } else if (g instanceof Polygon) {
            Polygon polygon = (Polygon) g;
            sb.append("[ ");
            if (!polygon.isEmpty()) {
                positions(polygon.getExteriorRing().getCoordinates(), sb);
                for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                    sb.append(", ");
                    positions(polygon.getInteriorRingN(i).getCoordinates(), sb);
                }
            }
            sb.append(" ]");
        } else {
            // MultiPoint, MultiLineString, MultiPolygon
            sb.append("[ ");
            for (int i = 0; i < g.getNumGeometries(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                coordinatesOf(g.getGeometryN(i), sb);
            }
            sb.append(" ]");
        }
    }

    private static void positions(Coordinate[] coordinates, StringBuilder sb) {
        sb.append("[ ");
        for (int i = 0; i < coordinates.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            position(coordinates[i], sb);
        }
        sb.append(" ]");
    }

    private static void position(Coordinate c, StringBuilder sb) {
        sb.append("[ ").append(number(c.x)).append(", ").append(number(c.y));
        // JTS gives NaN as the Z of a 2D coordinate, so Z is decided per position here. GDAL
        // instead decides it for the whole geometry from its dimension, so one geometry here can
        // mix 2D and 3D positions.
        if (!Double.isNaN(c.getZ())) {
            sb.append(", ").append(number(c.getZ()));
        }
        sb.append(" ]");
    }

    private static String number(double d) {
        return BigDecimal.valueOf(d).toPlainString();
    }
}
