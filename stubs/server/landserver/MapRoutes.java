// Stand-in for the app's backend server (stubs/server): the map server (gmap) queries and the ArcGIS REST layers it points to.
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Layers live in the data file's "mapLayers": {applicationId, sceneId, bisLayerId, layerId, serviceId, layerIndex,
 * title, category, displayField, keyField, geometryType, fields[{name,type,alias}], features[{featid, objectid, wkt,
 * attributes{}}]}. Spatial tests are jts-core's; each layer is also served as ArcGIS REST at
 * arcgis/rest/services/&lt;serviceId&gt;/MapServer/&lt;layerIndex&gt;.
 */
final class MapRoutes {
    static final String REST = "arcgis/rest/services";
    private static final Pattern CONDITION = Pattern.compile(
            "\\s*(\\w+)\\s*(=|(?i:like))\\s*('(?:[^']|'')*'|\"[^\"]*\"|[-\\d.]+)\\s*");

    private MapRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    static void register(LandServer s) {
        for (String p : new String[]{"rest/MsAPI/spaceQuery", "rest/MsAPI/batchSpaceQuery",
                "auto/es/keywordSearchAction.action", "rest/GeoAndAttr/GetMapServiceInfo", REST, "web/layers"}) {
            s.open(p);
        }
        s.route("rest/MsAPI/spaceQuery", MapRoutes::spaceQuery);
        s.route("rest/MsAPI/batchSpaceQuery", MapRoutes::batchSpaceQuery);
        s.route("auto/es/keywordSearchAction.action", MapRoutes::keywordSearch);
        s.route("rest/GeoAndAttr/GetMapServiceInfo", MapRoutes::serviceInfo);
        s.routePrefix(REST, MapRoutes::rest);
        s.route("web/layers", MapRoutes::layersPage);
    }

    /** the home web tab's page (homeConfig foot_config): each map layer with its feature count */
    private static Object layersPage(Call call) {
        StringBuilder page = new StringBuilder("图层\n");
        for (ObjectNode l : layers(call)) {
            page.append(Tables.text(l, "title")).append("：").append(l.path("features").size()).append("\n");
        }
        return page.toString();
    }

    private static ObjectNode gmapFail(String message) {
        ObjectNode o = Replies.MAPPER.createObjectNode();
        o.put("success", false);
        o.put("message", message);
        o.put("msg", message);
        return o;
    }

    private static List<ObjectNode> layers(Call call) {
        return Tables.rows(call.store(), "mapLayers", null);
    }

    /** features of a business layer: by featId list, else inside the polygon (rings JSON), else none */
    private static ArrayNode query(Call call, String appId, String bisLayerId, String featIds, String coordinate) {
        ObjectNode layer = null;
        for (ObjectNode l : layers(call)) {
            if (Tables.text(l, "bisLayerId").equals(bisLayerId) && Tables.eq(l, "applicationId", appId)) {
                layer = l;
            }
        }
        if (layer == null) {
            throw new IllegalArgumentException("图层不存在：" + bisLayerId);
        }
        Geometry area = coordinate == null || coordinate.isBlank() ? null : polygon(call, coordinate);
        List<String> ids = featIds == null || featIds.isBlank() ? null : Arrays.asList(featIds.split(","));
        ArrayNode out = Replies.MAPPER.createArrayNode();
        for (JsonNode f : layer.path("features")) {
            Geometry g = Geo.fromWkt(Tables.text(f, "wkt"));
            boolean hit = ids != null ? ids.contains(Tables.text(f, "featid")) : area != null && g != null && g.intersects(area);
            if (hit) {
                ObjectNode o = out.addObject();
                o.put("featid", Tables.text(f, "featid"));
                o.put("objectid", Tables.text(f, "objectid"));
                o.put("title", Tables.text(f.path("attributes"), Tables.text(layer, "displayField")));
                o.set("geometry", Geo.toEsri(g));
                o.set("attributes", f.path("attributes").deepCopy());
            }
        }
        return out;
    }

    /** "[[[x,y],...]]" rings, or an Esri/GeoJSON/WKT geometry text */
    private static Geometry polygon(Call call, String text) {
        try {
            JsonNode n = call.store().mapper().readTree(text);
            if (n.isArray()) {
                return Geo.fromRings(n);
            }
        } catch (Exception e) {
            // not JSON: WKT or envelope text below
        }
        return Geo.range(text);
    }

    /** form applicationId, sceneId, bisLayerId, coordinate | featId -> {success, message, result[]} */
    private static Object spaceQuery(Call call) {
        try {
            ObjectNode o = Replies.ok(null);
            o.set("result", query(call, call.param("applicationId"), call.param("bisLayerId"), call.param("featId"),
                    call.param("coordinate")));
            o.remove("data");
            return o;
        } catch (IllegalArgumentException e) {
            return gmapFail(e.getMessage());
        }
    }

    /** form layers=[{applicationId, sceneId, bisLayerId, featId?}], coordinate -> {success, <bisLayerId>:{success, result[], message}} */
    private static Object batchSpaceQuery(Call call) throws Exception {
        ObjectNode o = Replies.MAPPER.createObjectNode();
        o.put("success", true);
        o.put("message", "");
        for (JsonNode l : call.store().mapper().readTree(String.valueOf(call.param("layers")))) {
            ObjectNode one = o.putObject(Tables.text(l, "bisLayerId"));
            try {
                one.set("result", query(call, Tables.text(l, "applicationId"), Tables.text(l, "bisLayerId"),
                        Tables.text(l, "featId"), call.param("coordinate")));
                one.put("success", true);
                one.put("message", "");
            } catch (IllegalArgumentException e) {
                one.put("success", false);
                one.put("message", e.getMessage());
            }
        }
        return o;
    }

    /** form appId, keyword, page (0-based), rows: features of the application whose attributes contain the keyword */
    private static Object keywordSearch(Call call) {
        String keyword = String.valueOf(call.param("keyword")).trim();
        List<ObjectNode> hits = new ArrayList<>();
        java.util.Map<String, Integer> categories = new java.util.LinkedHashMap<>();
        for (ObjectNode l : layers(call)) {
            if (!Tables.eq(l, "applicationId", call.param("appId"))) {
                continue;
            }
            for (JsonNode f : l.path("features")) {
                String content = matchText(f.path("attributes"), keyword);
                if (content != null) {
                    hits.add(searchData(l, f, content));
                    categories.merge(Tables.text(l, "category"), 1, Integer::sum);
                }
            }
        }
        int rows = call.intParam("rows", 20);
        int page = call.intParam("page", 0);
        ObjectNode result = Replies.MAPPER.createObjectNode();
        result.put("total", hits.size());
        result.put("rows", rows);
        ArrayNode cats = result.putArray("categorys");
        categories.forEach((k, v) -> cats.addObject().put("count", v).put("type", k));
        ArrayNode datas = result.putArray("datas");
        hits.stream().skip((long) page * rows).limit(rows).forEach(datas::add);
        ObjectNode o = Replies.MAPPER.createObjectNode();
        o.put("success", true);
        o.put("msg", "");
        o.set("result", result);
        return o;
    }

    private static String matchText(JsonNode attributes, String keyword) {
        var it = attributes.fields();
        while (it.hasNext()) {
            var e = it.next();
            if (!keyword.isEmpty() && e.getValue().asText().contains(keyword)) {
                return e.getValue().asText().replace(keyword, "<Strong style=\"color:red\">" + keyword + "</Strong>");
            }
        }
        return null;
    }

    private static ObjectNode searchData(ObjectNode layer, JsonNode f, String content) {
        ObjectNode d = Replies.MAPPER.createObjectNode();
        d.put("id", Tables.text(f, "featid"));
        d.put("category", Tables.text(layer, "category"));
        ObjectNode src = d.putObject("source");
        Geometry g = Geo.fromWkt(Tables.text(f, "wkt"));
        String key = Tables.text(layer, "keyField");
        src.put("content", content);
        src.put("title", Tables.text(f.path("attributes"), Tables.text(layer, "displayField")));
        src.put("tablename", Tables.text(layer, "bisLayerId"));
        src.put("serviceid", Tables.text(layer, "serviceId"));
        src.put("layerindex", layer.path("layerIndex").asInt());
        src.put("x", g == null ? "" : String.valueOf(Geo.centre(g).getX()));
        src.put("y", g == null ? "" : String.valueOf(Geo.centre(g).getY()));
        ArrayNode attrs = src.putArray("attributes");
        f.path("attributes").fields().forEachRemaining(e -> attrs.addObject().put("fieldname", e.getKey())
                .put("fieldvalue", e.getValue().asText()).put("isdetail", true));
        JsonNode kv = f.path("attributes").path(key);
        ObjectNode keyInfo = src.putObject("keyfieldinfo");
        keyInfo.put("fieldname", key);
        keyInfo.put("fieldtype", kv.isIntegralNumber() ? "Integer" : "String");
        keyInfo.set("fieldvalue", kv.deepCopy());
        return d;
    }

    /** form serviceId -> {success, resturl} (also under result) */
    private static Object serviceInfo(Call call) {
        String id = call.param("serviceId");
        boolean known = !Tables.rows(call.store(), "mapLayers", l -> Tables.text(l, "serviceId").equals(id)).isEmpty();
        if (!known) {
            return gmapFail("服务不存在：" + id);
        }
        ObjectNode o = Replies.MAPPER.createObjectNode();
        String url = call.server().baseUrl() + REST + "/" + id + "/MapServer";
        o.put("success", true);
        o.put("resturl", url);
        o.putObject("result").put("resturl", url);
        return o;
    }

    /** {REST}/<serviceId>/MapServer[/<layer>[/query]] */
    private static Object rest(Call call) {
        String path = call.path();
        String[] parts = path.substring(path.indexOf(REST) + REST.length() + 1).split("/");
        String serviceId = parts[0];
        List<ObjectNode> service = Tables.rows(call.store(), "mapLayers", l -> Tables.text(l, "serviceId").equals(serviceId));
        if (service.isEmpty() || parts.length < 2) {
            return restError(404, "Service not found");
        }
        if (parts.length == 2) {
            return serviceJson(service);
        }
        ObjectNode layer = null;
        for (ObjectNode l : service) {
            if (Tables.text(l, "layerIndex").equals(parts[2])) {
                layer = l;
            }
        }
        if (layer == null) {
            return restError(400, "Invalid layer " + parts[2]);
        }
        if (parts.length == 3) {
            ObjectNode o = Replies.MAPPER.createObjectNode();
            o.put("id", layer.path("layerIndex").asInt());
            o.put("name", Tables.text(layer, "title"));
            o.put("displayField", Tables.text(layer, "displayField"));
            o.put("geometryType", Tables.text(layer, "geometryType"));
            o.set("fields", layer.path("fields").deepCopy());
            return o;
        }
        return restQuery(call, layer);
    }

    private static ObjectNode restError(int code, String message) {
        ObjectNode o = Replies.MAPPER.createObjectNode();
        o.putObject("error").put("code", code).put("message", message);
        return o;
    }

    private static ObjectNode serviceJson(List<ObjectNode> service) {
        Envelope env = new Envelope();
        ObjectNode o = Replies.MAPPER.createObjectNode();
        ArrayNode layers = o.putArray("layers");
        for (ObjectNode l : service) {
            layers.addObject().put("id", l.path("layerIndex").asInt()).put("name", Tables.text(l, "title"));
            for (JsonNode f : l.path("features")) {
                Geometry g = Geo.fromWkt(Tables.text(f, "wkt"));
                if (g != null) {
                    env.expandToInclude(g.getEnvelopeInternal());
                }
            }
        }
        // The spatial reference is one fixed wkid for every service, whereas an ArcGIS map service
        // reports the one its data was published in; the initial extent below is likewise just a
        // copy of the full extent.
        o.putObject("spatialReference").put("wkid", 4490);
        ObjectNode ext = o.putObject("fullExtent");
        ext.put("xmin", env.getMinX()).put("ymin", env.getMinY()).put("xmax", env.getMaxX()).put("ymax", env.getMaxY());
        ext.putObject("spatialReference").put("wkid", 4490);
        o.set("initialExtent", ext.deepCopy());
        return o;
    }

    /** where (FIELD=value [AND ...], LIKE, 1=1), geometry (Esri JSON, intersects), returnGeometry */
    private static Object restQuery(Call call, ObjectNode layer) {
        // The where clause is read only as FIELD = value or FIELD LIKE pattern terms joined by
        // AND, or as 1=1; an ArcGIS map service query accepts fuller SQL where clauses (OR,
        // comparisons such as > or <, IN), and any such term gets a 400 error here instead.
        List<String[]> conditions = new ArrayList<>();
        String where = call.param("where");
        if (where != null && !where.isBlank() && !where.replace(" ", "").equals("1=1")) {
            for (String part : where.split("(?i)\\s+and\\s+")) {
                Matcher m = CONDITION.matcher(part);
                if (!m.matches()) {
                    return restError(400, "Unable to parse where clause: " + part);
                }
                String v = m.group(3);
                if (v.startsWith("'")) {
                    v = v.substring(1, v.length() - 1).replace("''", "'");
                }
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                conditions.add(new String[]{m.group(1), m.group(2).toLowerCase(Locale.ROOT), v});
            }
        }
        // Any geometry given is tested only by intersection, and the spatialRel, inSR and
        // outFields parameters of an ArcGIS query are ignored here, so every attribute of each hit
        // comes back rather than only the requested fields.
        Geometry area = Geo.range(call.param("geometry"));
        boolean withGeometry = !"false".equalsIgnoreCase(call.param("returnGeometry"));
        ObjectNode o = Replies.MAPPER.createObjectNode();
        o.put("displayFieldName", Tables.text(layer, "displayField"));
        o.put("geometryType", Tables.text(layer, "geometryType"));
        o.putObject("spatialReference").put("wkid", 4490);
        o.set("fields", layer.path("fields").deepCopy());
        ArrayNode features = o.putArray("features");
        // Every matching feature is returned, with no record cap and no exceededTransferLimit
        // flag, unlike an ArcGIS map service, which cuts a result at its maximum record count.
        for (JsonNode f : layer.path("features")) {
            Geometry g = Geo.fromWkt(Tables.text(f, "wkt"));
            boolean ok = area == null || g != null && g.intersects(area);
            for (String[] c : conditions) {
                String have = Tables.text(f.path("attributes"), c[0]);
                ok &= c[1].equals("=") ? have.equals(c[2]) || numEq(have, c[2])
                        : have.matches(Pattern.quote(c[2]).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
            }
            if (ok) {
                ObjectNode feature = features.addObject();
                ObjectNode attrs = feature.putObject("attributes");
                attrs.setAll((ObjectNode) f.path("attributes").deepCopy());
                attrs.put("FEATID", Tables.text(f, "featid"));
                attrs.put("OBJECTID", f.path("objectid").asInt());
                if (withGeometry && g != null) {
                    feature.set("geometry", Geo.toEsri(g));
                }
            }
        }
        return o;
    }

    private static boolean numEq(String a, String b) {
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
