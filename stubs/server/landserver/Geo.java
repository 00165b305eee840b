// Stand-in for the app's backend server (stubs/server): geometry as the app sends and reads it, on jts-core.
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.io.WKTWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry helpers: WKT, Esri JSON (x/y, paths, rings) and GeoJSON in and out, envelopes, centre points.
 * Stored geometries are WKT strings (or Esri/GeoJSON objects) in longitude/latitude (EPSG:4490/4326).
 */
public final class Geo {
    public static final GeometryFactory FACTORY = new GeometryFactory();

    private Geo() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /** WKT -> geometry; null when blank or unreadable */
    public static Geometry fromWkt(String wkt) {
        if (wkt == null || wkt.isBlank()) {
            return null;
        }
        try {
            return new WKTReader(FACTORY).read(wkt.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String toWkt(Geometry g) {
        return g == null ? null : new WKTWriter().write(g);
    }

    /** a range: WKT, "xmin,ymin,xmax,ymax", Esri JSON text or envelope {xmin,ymin,xmax,ymax}; null when none */
    public static Geometry range(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        String t = text.trim();
        if (t.startsWith("{")) {
            try {
                return read(Replies.MAPPER.readTree(t));
            } catch (Exception e) {
                return null;
            }
        }
        if (Character.isDigit(t.charAt(0)) || t.charAt(0) == '-') {
            String[] p = t.split("[,\\s]+");
            if (p.length == 4) {
                return FACTORY.toGeometry(new Envelope(Double.parseDouble(p[0]), Double.parseDouble(p[2]),
                        Double.parseDouble(p[1]), Double.parseDouble(p[3])));
            }
            return null;
        }
        return fromWkt(t);
    }

    /** a geometry from a WKT string, Esri JSON (x/y, paths, rings, envelope) or GeoJSON node; null if none */
    public static Geometry read(JsonNode n) {
        if (n == null || n.isNull() || n.isMissingNode()) {
            return null;
        }
        if (n.isTextual()) {
            return range(n.asText());
        }
        if (n.has("type") && n.has("coordinates")) {
            return fromGeoJson(n);
        }
        if (n.has("x") && n.has("y")) {
            return FACTORY.createPoint(new Coordinate(n.get("x").asDouble(), n.get("y").asDouble()));
        }
        if (n.has("xmin")) {
            return FACTORY.toGeometry(new Envelope(n.path("xmin").asDouble(), n.path("xmax").asDouble(),
                    n.path("ymin").asDouble(), n.path("ymax").asDouble()));
        }
        if (n.has("rings")) {
            return fromRings(n.get("rings"));
        }
        if (n.has("paths")) {
            List<LineString> lines = new ArrayList<>();
            for (JsonNode path : n.get("paths")) {
                lines.add(FACTORY.createLineString(coords(path)));
            }
            return lines.size() == 1 ? lines.get(0) : FACTORY.createMultiLineString(lines.toArray(new LineString[0]));
        }
        return null;
    }

    /** Esri rings (outer rings clockwise, holes inside them) -> polygon or multipolygon */
    public static Geometry fromRings(JsonNode rings) {
        List<LinearRing> shells = new ArrayList<>();
        List<LinearRing> holes = new ArrayList<>();
        for (JsonNode ring : rings) {
            Coordinate[] c = closed(coords(ring));
            if (c.length < 4) {
                continue;
            }
            LinearRing r = FACTORY.createLinearRing(c);
            boolean inside = false;
            for (LinearRing s : shells) {
                if (FACTORY.createPolygon(s).contains(r.getInteriorPoint())) {
                    inside = true;
                }
            }
            (inside ? holes : shells).add(r);
        }
        List<Polygon> polys = new ArrayList<>();
        for (LinearRing s : shells) {
            Polygon shell = FACTORY.createPolygon(s);
            List<LinearRing> own = new ArrayList<>();
            for (LinearRing h : holes) {
                if (shell.contains(h.getInteriorPoint())) {
                    own.add(h);
                }
            }
            polys.add(FACTORY.createPolygon(s, own.toArray(new LinearRing[0])));
        }
        return polys.size() == 1 ? polys.get(0) : FACTORY.createMultiPolygon(polys.toArray(new Polygon[0]));
    }

    private static Coordinate[] coords(JsonNode points) {
        Coordinate[] c = new Coordinate[points.size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = new Coordinate(points.get(i).get(0).asDouble(), points.get(i).get(1).asDouble());
        }
        return c;
    }

    private static Coordinate[] closed(Coordinate[] c) {
        if (c.length > 0 && !c[0].equals2D(c[c.length - 1])) {
            Coordinate[] d = java.util.Arrays.copyOf(c, c.length + 1);
            d[c.length] = new Coordinate(c[0]);
            return d;
        }
        return c;
    }

    private static Geometry fromGeoJson(JsonNode n) {
        JsonNode c = n.get("coordinates");
        switch (n.get("type").asText()) {
            case "Point":
                return FACTORY.createPoint(new Coordinate(c.get(0).asDouble(), c.get(1).asDouble()));
            case "LineString":
                return FACTORY.createLineString(coords(c));
            case "Polygon":
                return fromRings(c);
            case "MultiPolygon": {
                List<Polygon> polys = new ArrayList<>();
                for (JsonNode p : c) {
                    Geometry g = fromRings(p);
                    for (int i = 0; i < g.getNumGeometries(); i++) {
                        polys.add((Polygon) g.getGeometryN(i));
                    }
                }
                return FACTORY.createMultiPolygon(polys.toArray(new Polygon[0]));
            }
            default:
                return null;
        }
    }

    /** geometry -> Esri JSON ({x,y} / {paths} / {rings}) with spatialReference wkid 4490 */
    public static ObjectNode toEsri(Geometry g) {
        ObjectNode o = Replies.MAPPER.createObjectNode();
        if (g == null) {
            return o;
        }
        if (g instanceof Point) {
            o.put("x", ((Point) g).getX());
            o.put("y", ((Point) g).getY());
        } else if (g.getDimension() == 1) {
            ArrayNode paths = o.putArray("paths");
            for (int i = 0; i < g.getNumGeometries(); i++) {
                paths.add(points(g.getGeometryN(i).getCoordinates()));
            }
        } else {
            ArrayNode rings = o.putArray("rings");
            for (int i = 0; i < g.getNumGeometries(); i++) {
                Polygon p = (Polygon) g.getGeometryN(i);
                rings.add(points(p.getExteriorRing().getCoordinates()));
                for (int h = 0; h < p.getNumInteriorRing(); h++) {
                    rings.add(points(p.getInteriorRingN(h).getCoordinates()));
                }
            }
        }
        o.putObject("spatialReference").put("wkid", 4490);
        return o;
    }

    /** [[x,y],...] */
    public static ArrayNode points(Coordinate[] cs) {
        ArrayNode a = Replies.MAPPER.createArrayNode();
        for (Coordinate c : cs) {
            a.addArray().add(c.x).add(c.y);
        }
        return a;
    }

    /** a point inside the geometry (its centroid when that lies inside) */
    public static Point centre(Geometry g) {
        Point c = g.getCentroid();
        return g.contains(c) || g.getDimension() == 0 ? c : g.getInteriorPoint();
    }
}
