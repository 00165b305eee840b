// Stand-in for the app's backend server (stubs/server): region trees, the user's region, location reports, survey dictionaries.
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Regions come from the data file's "regions" table (code, name, parentCode, level 0 province .. 3 town, wkt);
 * every tree and list here is built from it. Dictionaries come from "dicts".
 */
final class RegionRoutes {
    private RegionRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    static void register(LandServer s) {
        s.route("openplatform/ms/openapi/feedback/task/geoRegionRings", RegionRoutes::userRings);
        s.route("openplatform/dict/getRegionTreeByCode", RegionRoutes::treeByCode);
        s.route("openplatform/dict/auth/getRegionTreeByAuth", RegionRoutes::treeByAuth);
        s.route("openplatform/ms/openapi/report/location", RegionRoutes::reportLocation);
        s.route("common/changing-area/list", RegionRoutes::surveyAreas);
        s.route("common/changing-land-type/list", RegionRoutes::landTypes);
        s.route("common/changing-area/taskSubType", c -> Replies.ok(dict(c, "taskSubTypes")));
        s.route("common/dictionary/list", RegionRoutes::dictionaries);
    }

    /** the children of a region, in file order */
    static List<ObjectNode> children(Store store, String code) {
        return Tables.rows(store, "regions", r -> code.equals(Tables.text(r, "parentCode")));
    }

    /** the region code a user works in for a module (its permission's area, else the user's area) */
    static String userArea(ObjectNode user, String sysId) {
        JsonNode p = sysId == null ? null : user.path("permissions").get(sysId);
        return p != null && p.has("area") ? p.get("area").asText() : Tables.text(user, "area");
    }

    /** GeoJSON polygon coordinates ([[[x,y],...]]) of a region's outline, as JSON text */
    static String ringsText(ObjectNode region) {
        Geometry g = Geo.fromWkt(Tables.text(region, "wkt"));
        if (g == null) {
            return "[]";
        }
        Polygon p = (Polygon) g.getGeometryN(0);
        ArrayNode rings = Replies.MAPPER.createArrayNode();
        rings.add(Geo.points(p.getExteriorRing().getCoordinates()));
        for (int i = 0; i < p.getNumInteriorRing(); i++) {
            rings.add(Geo.points(p.getInteriorRingN(i).getCoordinates()));
        }
        return rings.toString();
    }

    /** {rings: "<coordinates JSON text>"} of the caller's region */
    private static Object userRings(Call call) {
        ObjectNode region = call.store().byId("regions", "code", Tables.text(call.user(), "area"));
        if (region == null) {
            return Replies.fail(404, "用户未配置行政区");
        }
        ObjectNode o = call.store().mapper().createObjectNode();
        o.put("rings", ringsText(region));
        return Replies.ok(o);
    }

    /** the region tree under ?code (default the caller's region) with outlines, extents and centres */
    private static Object treeByCode(Call call) {
        String code = call.param("code");
        ObjectNode root = call.store().byId("regions", "code",
                code == null || code.isBlank() ? Tables.text(call.user(), "area") : code);
        ArrayNode out = call.store().mapper().createArrayNode();
        if (root != null) {
            out.add(fullNode(call.store(), root));
        }
        return Replies.ok(out);
    }

    private static ObjectNode fullNode(Store store, ObjectNode region) {
        ObjectNode n = store.mapper().createObjectNode();
        String code = Tables.text(region, "code");
        Geometry g = Geo.fromWkt(Tables.text(region, "wkt"));
        n.put("id", code);
        n.put("name", Tables.text(region, "name"));
        n.put("code", code);
        n.put("rings", ringsText(region));
        n.put("serviceId", Tables.text(region, "serviceId"));
        n.put("parentId", Tables.text(region, "parentCode"));
        n.put("spatialReference", "4490");
        if (g != null) {
            Envelope e = g.getEnvelopeInternal();
            ObjectNode ext = store.mapper().createObjectNode();
            ext.put("xmin", e.getMinX()).put("ymin", e.getMinY()).put("xmax", e.getMaxX()).put("ymax", e.getMaxY());
            n.put("regionExtent", ext.toString());
            n.put("wktGeom", Geo.toWkt(Geo.centre(g)));
        }
        ArrayNode kids = n.putArray("children");
        for (ObjectNode c : children(store, code)) {
            kids.add(fullNode(store, c));
        }
        return n;
    }

    /** ?sysId&townshipControl: the tree of the caller's area for that module; towns only when townshipControl=true */
    private static Object treeByAuth(Call call) {
        ObjectNode root = call.store().byId("regions", "code", userArea(call.user(), call.param("sysId")));
        int deepest = "true".equalsIgnoreCase(call.param("townshipControl")) ? 3 : 2;
        ArrayNode out = call.store().mapper().createArrayNode();
        if (root != null) {
            out.add(authNode(call.store(), root, deepest));
        }
        return Replies.ok(out);
    }

    private static ObjectNode authNode(Store store, ObjectNode region, int deepest) {
        ObjectNode n = store.mapper().createObjectNode();
        n.put("code", Tables.text(region, "code"));
        n.put("name", Tables.text(region, "name"));
        n.put("regionLevel", region.path("level").asInt());
        ArrayNode kids = n.putArray("children");
        for (ObjectNode c : children(store, Tables.text(region, "code"))) {
            if (c.path("level").asInt() <= deepest) {
                kids.add(authNode(store, c, deepest));
            }
        }
        return n;
    }

    /** ?x&y: keeps the caller's position; answers true once it is kept */
    private static Object reportLocation(Call call) {
        double x = Double.parseDouble(call.param("x"));
        double y = Double.parseDouble(call.param("y"));
        ObjectNode row = call.store().mapper().createObjectNode();
        row.put("userId", Tables.text(call.user(), "id"));
        row.put("x", x);
        row.put("y", y);
        row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        synchronized (call.store()) {
            call.store().table("locations").add(row);
        }
        return Replies.ok(true);
    }

    /** the survey's region list: {id, name, code, sname, levels, pid}, every region */
    private static Object surveyAreas(Call call) {
        ArrayNode out = call.store().mapper().createArrayNode();
        for (ObjectNode r : Tables.rows(call.store(), "regions", null)) {
            ObjectNode n = out.addObject();
            n.put("id", Tables.text(r, "code"));
            n.put("name", Tables.text(r, "name"));
            n.put("code", Tables.text(r, "code"));
            n.put("sname", Tables.text(r, "name"));
            n.put("levels", r.path("level").asInt());
            n.put("pid", Tables.text(r, "parentCode"));
        }
        return Replies.ok(out);
    }

    private static ArrayNode dict(Call call, String name) {
        JsonNode n = call.store().object("dicts").get(name);
        return n instanceof ArrayNode ? (ArrayNode) n : call.store().mapper().createArrayNode();
    }

    /** ?unionCode: land types whose national code or code starts with it (all when blank) */
    private static Object landTypes(Call call) {
        String union = call.param("unionCode");
        ArrayNode out = call.store().mapper().createArrayNode();
        for (JsonNode t : dict(call, "landTypes")) {
            if (union == null || union.isBlank() || Tables.text(t, "countryCode").startsWith(union)
                    || Tables.text(t, "code").startsWith(union)) {
                out.add(t);
            }
        }
        return Replies.ok(out);
    }

    /** ?codes=A,B: [{type:{code,name}, options[]}] of the named dictionaries */
    private static Object dictionaries(Call call) {
        String codes = call.param("codes");
        ArrayNode out = call.store().mapper().createArrayNode();
        for (JsonNode d : dict(call, "dictionaries")) {
            if (Tables.eq(d.path("type"), "code", codes)) {
                out.add(d);
            }
        }
        return Replies.ok(out);
    }
}
