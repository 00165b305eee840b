// Stand-in for the app's backend server (stubs/server): farmland non-farming tasks (NonFarmTaskRequest3Impl, /openplatform/gdfnh/...).
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import landserver.Call;
import landserver.LandServer;
import landserver.Replies;
import landserver.Tables;

import java.util.ArrayList;
import java.util.List;

/**
 * Table {@value #TABLE}: one field plot each: geometryId, objectid, xmc, xdm (region code), xzmc, bgdcdlmc, zygd
 * (area), fssj, shape (WKT), status (2 to rectify, 1 submitted), scjb, gdFnTask {id, objectid, geometryId, zygd,
 * yfzydyj, rfzydyj, rwzt, fssj, ttaskFiles}, histories [{id, geometryId, taskId, tbr, relName, tbsj, files, ...}]
 * (the latest also as zgzLast). Dictionary: {@value #DICT}.
 */
public final class NonFarmRoutes {
    static final String TABLE = "nonFarmTasks";
    static final String DICT = "nonFarmRdlxDict";
    private static final String P = "openplatform/gdfnh/";

    private NonFarmRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void register(LandServer s) {
        s.route(P + "getRdlxDict", c -> Replies.ok(c.store().table(DICT)));
        s.route(P + "getListCount", c -> {
            List<ObjectNode> rows = filtered(c, null);
            ObjectNode o = c.store().mapper().createObjectNode();
            o.put("handle", rows.stream().filter(r -> r.path("status").asInt() == 2).count());
            o.put("alreadyDone", rows.stream().filter(r -> r.path("status").asInt() == 1).count());
            o.put("all", rows.size());
            return Replies.ok(o);
        });
        s.route(P + "queryUpcoming", c -> list(c, "2"));
        s.route(P + "queryAlreadyDone", c -> list(c, "1"));
        s.route(P + "queryAllList", c -> list(c, null));
        s.route(P + "report", NonFarmRoutes::report);
        s.route(P + "queryDetail", c -> {
            ObjectNode row = c.store().byId(TABLE, "geometryId", c.param("geometryId"));
            return row == null ? Replies.fail(404, "任务不存在") : Replies.ok(out(row));
        });
        s.route(P + "getGeometryById", c -> {
            ObjectNode row = c.store().byId(TABLE, "geometryId", c.param("geometryId"));
            return row == null ? Replies.fail(404, "任务不存在") : Replies.ok(out(row));
        });
        s.route(P + "histroyListByGeometryId", c -> {
            ObjectNode row = c.store().byId(TABLE, "geometryId", c.param("geometryId"));
            ArrayNode a = c.store().mapper().createArrayNode();
            if (row != null && row.get("histories") instanceof ArrayNode) {
                for (int i = row.get("histories").size() - 1; i >= 0; i--) {
                    a.add(row.get("histories").get(i).deepCopy());
                }
            }
            return Replies.ok(a);
        });
        s.route(P + "getRegionNumber", c -> Replies.ok(TaskSupport.regionNum(c.store(),
                Tables.rows(c.store(), TABLE, null), "xdm", "shape")));
        s.route(P + "getAllGeometryCenterPoint", c -> Replies.ok(centres(c, Tables.rows(c.store(), TABLE, null), true)));
        s.route(P + "getGeometryByrange", c -> Replies.ok(centres(c, Tables.rows(c.store(), TABLE,
                r -> TaskSupport.inRange(r, "shape", c.param("range"))), false)));
    }

    /** rows of the status ("2" to rectify, "1" submitted; else the "status" parameter), keyWord and region */
    static List<ObjectNode> filtered(Call c, String status) {
        String st = status != null ? status : c.param("status");
        String kw = c.param("keyWord");
        String region = c.param("xzqdm") != null ? c.param("xzqdm") : c.param("region");
        return Tables.rows(c.store(), TABLE, r -> Tables.eq(r, "status", st)
                && Tables.keyword(r, kw, "geometryId", "xmc", "xzmc", "xmmc", "bgdcdlmc", "lx")
                && Tables.inRegion(r, "xdm", region));
    }

    static Object list(Call c, String status) {
        List<ObjectNode> rows = new ArrayList<>(filtered(c, status));
        String col = c.param("orderCol");
        Tables.sort(rows, "bsm".equals(col) ? "objectid" : col, "true".equals(c.param("orderDesc")));
        List<ObjectNode> out = new ArrayList<>();
        rows.forEach(r -> out.add(out(r)));
        return Replies.ok(Replies.page(out, c.intParam("page", 1), c.intParam("size", 10)));
    }

    /** a row with its latest history as zgzLast, without the full history */
    static ObjectNode out(ObjectNode row) {
        ObjectNode o = row.deepCopy();
        JsonNode h = row.get("histories");
        if (h instanceof ArrayNode && !h.isEmpty()) {
            o.set("zgzLast", h.get(h.size() - 1).deepCopy());
        }
        o.remove("histories");
        return o;
    }

    static ArrayNode centres(Call c, List<ObjectNode> rows, boolean centre) {
        ArrayNode a = c.store().mapper().createArrayNode();
        for (ObjectNode r : rows) {
            a.addObject().put("objectid", Tables.text(r, "objectid")).put("geometryId", Tables.text(r, "geometryId"))
                    .put("xdm", Tables.text(r, "xdm")).put("shape", centre
                            ? TaskSupport.centreWkt(TaskSupport.geom(r, "shape")) : Tables.text(r, "shape"));
        }
        return a;
    }

    /** the rectification report: kept in the history, files on the task record, status submitted */
    static Object report(Call c) {
        synchronized (c.store()) {
            ObjectNode row = c.store().byId(TABLE, "geometryId", c.param("geometryId"));
            if (row == null) {
                return Replies.fail(404, "任务不存在");
            }
            ArrayNode files = TaskSupport.annexes(c.store(), c.param("annexs"));
            ArrayNode histories = row.get("histories") instanceof ArrayNode
                    ? (ArrayNode) row.get("histories") : row.putArray("histories");
            ObjectNode h = histories.addObject();
            h.put("id", Long.toString(c.store().nextId()));
            h.put("geometryId", Tables.text(row, "geometryId"));
            h.put("taskId", c.param("taskId"));
            h.put("tbr", TaskSupport.userId(c));
            h.put("relName", TaskSupport.userName(c));
            h.put("tbsj", TaskSupport.now());
            h.set("files", files.deepCopy());
            ObjectNode task = row.get("gdFnTask") instanceof ObjectNode ? (ObjectNode) row.get("gdFnTask") : row.putObject("gdFnTask");
            task.set("ttaskFiles", files);
            task.put("pcTbr", TaskSupport.userName(c));
            task.put("tbr", Tables.text(c.user(), "phone"));
            task.put("tbsj", h.get("tbsj").asText());
            task.put("rwzt", "处置完成");
            row.put("status", 1);
        }
        return Replies.ok(true);
    }
}
