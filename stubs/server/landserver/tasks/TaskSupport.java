// Stand-in for the app's backend server (stubs/server): what the task modules share (pages, counts by region, geometry out).
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import landserver.Call;
import landserver.Geo;
import landserver.Replies;
import landserver.Store;
import landserver.Tables;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Helpers of the task modules: paging, region statistics, geometry replies, the caller's name and id. */
public final class TaskSupport {
    /** metres per degree of latitude */
    private static final double M_PER_DEG = 111320d;

    private TaskSupport() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /** "yyyy-MM-dd HH:mm:ss" of now */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** a page of copies of the rows: {records, total, size, current, pages} */
    static ObjectNode page(List<ObjectNode> rows, int page, int size) {
        List<ObjectNode> copies = new ArrayList<>();
        for (ObjectNode r : rows) {
            copies.add(r.deepCopy());
        }
        return Replies.page(copies, page, size);
    }

    /** sorts by distance (metres) from a WKT point, written into each row's "distance" as text */
    static List<ObjectNode> byDistance(List<ObjectNode> rows, String geomField, String pointWkt, boolean desc) {
        Geometry p = Geo.fromWkt(pointWkt);
        if (p == null) {
            return rows;
        }
        Map<ObjectNode, Double> d = new LinkedHashMap<>();
        for (ObjectNode r : rows) {
            Geometry g = Geo.read(r.get(geomField));
            d.put(r, g == null ? Double.MAX_VALUE : metres(g.distance(p), p.getCoordinate().y));
        }
        Comparator<ObjectNode> c = Comparator.comparingDouble(d::get);
        rows.sort(desc ? c.reversed() : c);
        return rows;
    }

    /** a distance in degrees as metres at latitude {@code lat} (plain equirectangular scale) */
    static double metres(double degrees, double lat) {
        return degrees * M_PER_DEG * Math.sqrt((1 + Math.cos(Math.toRadians(lat))) / 2);
    }

    /** area of a lon/lat geometry in square metres (plain local scale) */
    static double area(Geometry g) {
        if (g == null || g.isEmpty()) {
            return 0;
        }
        double lat = g.getCentroid().getY();
        return g.getArea() * M_PER_DEG * M_PER_DEG * Math.cos(Math.toRadians(lat));
    }

    /** the geometry of a row's field (WKT, Esri JSON, GeoJSON) */
    static Geometry geom(JsonNode row, String field) {
        return row == null ? null : Geo.read(row.get(field));
    }

    /** WKT of a point inside the geometry; null when none */
    static String centreWkt(Geometry g) {
        return g == null || g.isEmpty() ? null : Geo.toWkt(Geo.centre(g));
    }

    /** true when the row's geometry intersects the range given as WKT (no range: true) */
    static boolean inRange(JsonNode row, String field, String rangeWkt) {
        return Tables.inRange(row, field, Geo.range(rangeWkt));
    }

    /** a JSON array from text (the "annexs" form fields); empty when blank or not an array */
    static ArrayNode array(Store store, String text) {
        try {
            JsonNode n = text == null || text.isBlank() ? null : store.mapper().readTree(text);
            return n instanceof ArrayNode ? (ArrayNode) n : store.mapper().createArrayNode();
        } catch (Exception e) {
            return store.mapper().createArrayNode();
        }
    }

    /**
     * annexes as stored and answered: fileOss the address the file is served at (the upload's, which the app sends in
     * filePath beside its phone's path), filePath the uploaded object's own path
     */
    public static ArrayNode annexes(Store store, String text) {
        ArrayNode files = array(store, text);
        for (JsonNode f : files) {
            String url = Tables.text(f, Tables.text(f, "filePath").startsWith("http") ? "filePath" : "fileOss");
            ((ObjectNode) f).put("fileOss", url).put("filePath", url.replaceFirst("^https?://[^/]+/", ""));
        }
        return files;
    }

    /** the caller's id ("id", else phone); "" when not logged in */
    static String userId(Call c) {
        ObjectNode u = c.user();
        if (u == null) {
            return "";
        }
        String id = Tables.text(u, "id");
        return id.isEmpty() ? Tables.text(u, "phone") : id;
    }

    /** the caller's display name (relName, realName, name, username) */
    static String userName(Call c) {
        ObjectNode u = c.user();
        for (String f : new String[]{"relName", "realName", "name", "username"}) {
            if (u != null && !Tables.text(u, f).isEmpty()) {
                return Tables.text(u, f);
            }
        }
        return userId(c);
    }

    /** ids sent as "a,b,c" */
    static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        if (text != null) {
            for (String s : text.split(",")) {
                if (!s.isBlank()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** ids sent as a JSON array of texts */
    static List<String> ids(JsonNode array) {
        List<String> out = new ArrayList<>();
        if (array != null) {
            for (JsonNode n : array) {
                out.add(n.asText());
            }
        }
        return out;
    }

    /**
     * Counts of rows per region at the three levels the app shows, keyed "0" (province), "1" (city), "2" (county):
     * each {regionCode, regionName, num, wktGeom (the centre point of the region's outline), regionLevel}. Levels follow
     * the code (2/4/6 digits); names and outlines come from the region table when it has the code, else the outline is
     * the hull of the rows.
     */
    static ObjectNode regionNum(Store store, List<ObjectNode> rows, String codeField, String geomField) {
        ObjectNode out = store.mapper().createObjectNode();
        List<ObjectNode> flat = regionList(store, rows, codeField, geomField);
        for (int level = 0; level < 3; level++) {
            ArrayNode a = out.putArray(Integer.toString(level));
            for (ObjectNode item : flat) {
                if (item.get("regionLevel").asInt() == level) {
                    a.add(item);
                }
            }
        }
        return out;
    }

    /** the same counts as one list, each item carrying its regionLevel */
    static List<ObjectNode> regionList(Store store, List<ObjectNode> rows, String codeField, String geomField) {
        Map<String, List<Geometry>> shapes = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (ObjectNode r : rows) {
            String code = Tables.text(r, codeField);
            if (code.length() < 6) {
                continue;
            }
            Geometry g = geom(r, geomField);
            for (int level = 0; level < 3; level++) {
                String key = code.substring(0, 2 + level * 2) + "000000".substring(0, 4 - level * 2);
                counts.merge(key, 1, Integer::sum);
                List<Geometry> list = shapes.computeIfAbsent(key, k -> new ArrayList<>());
                if (g != null) {
                    list.add(g);
                }
            }
        }
        List<ObjectNode> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            String code = e.getKey();
            ObjectNode region = region(store, code);
            ObjectNode item = store.mapper().createObjectNode();
            item.put("regionCode", code);
            item.put("regionName", region == null ? code : firstText(region, "name", "regionName", "mc"));
            item.put("num", e.getValue());
            Geometry outline = region == null ? null : firstGeometry(region, "wktGeom", "wkt", "shape", "rings", "geometry");
            if (outline == null && !shapes.get(code).isEmpty()) {
                outline = Geo.FACTORY.buildGeometry(shapes.get(code)).convexHull();
            }
            item.put("wktGeom", outline == null ? "" : centreWkt(outline));
            item.put("regionLevel", code.endsWith("0000") ? 0 : code.endsWith("00") ? 1 : 2);
            out.add(item);
        }
        return out;
    }

    /** the region table's row for a code (fields "code" or "regionCode"), null if none */
    static ObjectNode region(Store store, String code) {
        for (String f : new String[]{"code", "regionCode", "id"}) {
            ObjectNode r = store.byId("regions", f, code);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static String firstText(JsonNode row, String... fields) {
        for (String f : fields) {
            if (!Tables.text(row, f).isEmpty()) {
                return Tables.text(row, f);
            }
        }
        return "";
    }

    private static Geometry firstGeometry(JsonNode row, String... fields) {
        for (String f : fields) {
            JsonNode n = row.get(f);
            Geometry g = "rings".equals(f) && n != null && n.isArray() ? Geo.fromRings(n) : Geo.read(n);
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    /** a GeoJSON geometry object of a JTS geometry (Point, LineString, Polygon and their Multi kinds) */
    static ObjectNode geoJson(Store store, Geometry g) {
        ObjectNode o = store.mapper().createObjectNode();
        String type = g.getGeometryType();
        o.put("type", type);
        ArrayNode c = o.putArray("coordinates");
        if (g instanceof Point) {
            c.add(g.getCoordinate().x).add(g.getCoordinate().y);
        } else if ("LineString".equals(type)) {
            c.addAll(Geo.points(g.getCoordinates()));
        } else if (g instanceof Polygon) {
            rings(c, (Polygon) g);
        } else {
            for (int i = 0; i < g.getNumGeometries(); i++) {
                Geometry part = g.getGeometryN(i);
                if (part instanceof Polygon) {
                    rings(c.addArray(), (Polygon) part);
                } else if (part instanceof Point) {
                    c.addArray().add(part.getCoordinate().x).add(part.getCoordinate().y);
                } else {
                    c.add(Geo.points(part.getCoordinates()));
                }
            }
        }
        return o;
    }

    private static void rings(ArrayNode out, Polygon p) {
        out.add(Geo.points(p.getExteriorRing().getCoordinates()));
        for (int h = 0; h < p.getNumInteriorRing(); h++) {
            out.add(Geo.points(p.getInteriorRingN(h).getCoordinates()));
        }
    }
}
