// Stand-in for the app's backend server (stubs/server): pipe burst analysis (which valves to close, which pipes lose supply).
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The pipe network is the data file's "pipeNetwork": pipes {oid, from, to, name, wkt} joined at nodes, valves
 * {oid, node, name, x, y}. From the burst pipes the search spreads through the nodes and stops at every valve
 * that can close; valves named in virtualValves (or the juntionFlags of a second analysis) cannot close, so the
 * search passes them. The answer: [{tableName, title, tableTitle[], tableData[{featid, coordinates, orignalData}]}].
 */
final class BurstRoutes {
    private BurstRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    static void register(LandServer s) {
        for (String p : new String[]{"analyse/singlePointBurst", "analyse/lowPressure/singlePoint",
                "analyse/singlePointBurst/second", "analyse/multiPointBurst", "analyse/lowPressure/multiPoint"}) {
            s.open(p);
            s.route(p, BurstRoutes::analyse);
        }
    }

    private static Object analyse(Call call) throws Exception {
        Set<String> burst = new LinkedHashSet<>();
        if (call.param("pipeId") != null) {
            burst.add(call.param("pipeId"));
        }
        if (call.param("pipeList") != null) {
            call.store().mapper().readTree(call.param("pipeList")).forEach(n -> burst.add(n.asText()));
        }
        Set<String> failed = new HashSet<>();
        if (call.param("virtualValves") != null) {
            call.store().mapper().readTree(call.param("virtualValves")).forEach(n -> failed.add(n.asText()));
        }
        if (call.param("juntionFlags") != null) {
            call.store().mapper().readTree(call.param("juntionFlags")).forEach(n -> failed.add(Tables.text(n, "oid")));
        }
        JsonNode net = call.store().object("pipeNetwork");
        if (burst.isEmpty()) {
            return Replies.fail(400, "缺少爆管管段");
        }
        Set<String> pipes = new LinkedHashSet<>();
        Set<String> valves = new LinkedHashSet<>();
        Deque<String> nodes = new ArrayDeque<>();
        Set<String> seen = new HashSet<>();
        for (String oid : burst) {
            JsonNode p = find(net.path("pipes"), oid);
            if (p == null) {
                return Replies.fail(404, "管段不存在：" + oid);
            }
            pipes.add(oid);
            nodes.add(Tables.text(p, "from"));
            nodes.add(Tables.text(p, "to"));
        }
        while (!nodes.isEmpty()) {
            String node = nodes.poll();
            if (!seen.add(node)) {
                continue;
            }
            JsonNode valve = null;
            for (JsonNode v : net.path("valves")) {
                if (Tables.text(v, "node").equals(node) && !failed.contains(Tables.text(v, "oid"))) {
                    valve = v;
                }
            }
            if (valve != null) {
                valves.add(Tables.text(valve, "oid"));
                continue;
            }
            for (JsonNode p : net.path("pipes")) {
                String from = Tables.text(p, "from");
                String to = Tables.text(p, "to");
                if (node.equals(from) || node.equals(to)) {
                    pipes.add(Tables.text(p, "oid"));
                    nodes.add(node.equals(from) ? to : from);
                }
            }
        }
        ArrayNode out = call.store().mapper().createArrayNode();
        out.add(table(net.path("valves"), valves, "valve", "需关闭阀门"));
        out.add(table(net.path("pipes"), pipes, "pipe", "停水管段"));
        return Replies.ok(out);
    }

    private static JsonNode find(JsonNode rows, String oid) {
        for (JsonNode r : rows) {
            if (Tables.text(r, "oid").equals(oid)) {
                return r;
            }
        }
        return null;
    }

    private static ObjectNode table(JsonNode rows, Set<String> oids, String name, String title) {
        ObjectNode t = Replies.MAPPER.createObjectNode();
        t.put("tableName", name);
        t.put("title", title);
        ArrayNode head = t.putArray("tableTitle");
        head.addObject().put("fieldName", "oid").put("fieldAlias", "编号").put("visible", "1");
        head.addObject().put("fieldName", "name").put("fieldAlias", "名称").put("visible", "1");
        ArrayNode data = t.putArray("tableData");
        for (String oid : oids) {
            JsonNode r = find(rows, oid);
            ObjectNode d = data.addObject();
            d.put("featid", oid);
            d.put("oid", oid);
            d.put("name", Tables.text(r, "name"));
            d.put("coordinates", coordinates(r));
            d.set("orignalData", r.deepCopy());
        }
        return t;
    }

    /** "x,y" of a valve, "x,y x,y ..." of a pipe */
    private static String coordinates(JsonNode r) {
        if (r.has("x")) {
            return r.path("x").asText() + "," + r.path("y").asText();
        }
        Geometry g = Geo.fromWkt(Tables.text(r, "wkt"));
        StringBuilder sb = new StringBuilder();
        for (Coordinate c : g == null ? new Coordinate[0] : g.getCoordinates()) {
            sb.append(sb.length() == 0 ? "" : " ").append(c.x).append(',').append(c.y);
        }
        return sb.toString();
    }
}
