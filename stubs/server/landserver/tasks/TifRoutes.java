// Stand-in for the app's backend server (stubs/server): image patrol tasks (PatrolTifRequestImpl, /openplatform/ms/openapi/feedback/task/...).
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import landserver.Call;
import landserver.Geo;
import landserver.LandServer;
import landserver.Replies;
import landserver.Tables;
import org.locationtech.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Table {@value #TABLE}: one image-change spot each: recordId, objectid, taskId, bsm, batch, fileYear, fileQuarter,
 * uploadTime, xzqdm (region code), xzmc, xsqmc, sqsmc, tblx, jcmj, qlx/qsx/hlx/hsx, bz, fbSize, shape (WKT),
 * tiffs [{id, fileUrl, fileId, fileName, tifType, quarter}], feedbacks [{id, change, taskReply, taskFiles, ...}].
 */
public final class TifRoutes {
    static final String TABLE = "tifTasks";
    private static final String P = "openplatform/ms/openapi/feedback/task/";

    private TifRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void register(LandServer s) {
        s.route(P + "list", TifRoutes::list);
        s.route(P + "map", c -> {
            ArrayNode a = c.store().mapper().createArrayNode();
            for (String id : TaskSupport.ids(c.param("recordIds"))) {
                Geometry g = TaskSupport.geom(c.store().byId(TABLE, "recordId", id), "shape");
                if (g != null) {
                    a.addObject().put("recordId", id).put("geoJson", TaskSupport.geoJson(c.store(), g).toString());
                }
            }
            return Replies.ok(a);
        });
        s.route(P + "fb", c -> {
            ObjectNode row = c.store().byId(TABLE, "recordId", c.param("recordId"));
            List<ObjectNode> fb = new ArrayList<>();
            if (row != null && row.get("feedbacks") instanceof ArrayNode) {
                row.get("feedbacks").forEach(n -> fb.add((ObjectNode) n));
            }
            Tables.sort(fb, "createTime", true);
            return Replies.ok(TaskSupport.page(fb, c.intParam("page", 1), c.intParam("size", 10)));
        });
        s.route(P + "getAllGeometryCenterPoint", c -> Replies.ok(centres(c, filtered(c), true)));
        s.route(P + "getGeometryByrange", c -> Replies.ok(centres(c, filtered(c).stream()
                .filter(r -> TaskSupport.inRange(r, "shape", c.param("range"))).toList(), false)));
        s.route(P + "getGeometryById", c -> {
            ArrayNode a = c.store().mapper().createArrayNode();
            ObjectNode row = c.store().byId(TABLE, "recordId", c.param("recordId"));
            if (row != null) {
                a.add(out(row));
            }
            return Replies.ok(a);
        });
        s.route(P + "getRegionNum", c -> Replies.ok(TaskSupport.regionNum(c.store(), filtered(c), "xzqdm", "shape")));
        s.route(P + "tiff/list", c -> {
            ObjectNode row = c.store().byId(TABLE, "recordId", c.param("recordId"));
            ArrayNode a = c.store().mapper().createArrayNode();
            if (row != null && row.get("tiffs") instanceof ArrayNode) {
                for (JsonNode t : row.get("tiffs")) {
                    a.add(((ObjectNode) t.deepCopy()).put("recordId", c.param("recordId")));
                }
            }
            return Replies.ok(a);
        });
        s.route(P + "queryBatch", TifRoutes::batches);
        s.route(P + "submitTask", TifRoutes::submit);
    }

    /** rows passing keyWord / queryField, time span, fileYear, fileQuarter, batch and area */
    static List<ObjectNode> filtered(Call c) {
        String kw = c.param("keyWord");
        String field = c.param("queryField");
        String value = c.param("queryFieldValue");
        String start = day(c.param("startTime"));
        String end = day(c.param("endTime"));
        return Tables.rows(c.store(), TABLE, r -> Tables.keyword(r, kw, "recordId", "bsm", "xzmc", "xsqmc", "sqsmc", "bz")
                && (field == null || Tables.keyword(r, value, field))
                && (start == null || start.isBlank() || Tables.text(r, "uploadTime").compareTo(start) >= 0)
                && (end == null || end.isBlank() || Tables.text(r, "uploadTime").compareTo(end.length() == 10 ? end + " 24" : end) <= 0)
                && Tables.eq(r, "fileYear", c.param("fileYear"))
                && Tables.eq(r, "fileQuarter", c.param("fileQuarter"))
                && Tables.eq(r, "batch", c.param("batch"))
                && Tables.inRegion(r, "xzqdm", c.param("area")));
    }

    /** the app's filter drawer sends its dates as epoch milliseconds: the day (yyyy-MM-dd) they fall on */
    static String day(String v) {
        return v != null && v.matches("\\d+")
                ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(v))) : v;
    }

    static Object list(Call c) {
        List<ObjectNode> rows = new ArrayList<>(filtered(c));
        boolean desc = !"true".equals(c.param("orderASC"));
        if ("distance".equals(c.param("orderName"))) {
            TaskSupport.byDistance(rows, "shape", c.param("point"), desc);
        } else {
            Tables.sort(rows, "uploadTime", desc);
        }
        List<ObjectNode> out = new ArrayList<>();
        rows.forEach(r -> out.add(out(r)));
        return Replies.ok(Replies.page(out, c.intParam("page", 1), c.intParam("size", 10)));
    }

    /** a row without its tiffs and feedbacks, fbSize counted */
    static ObjectNode out(ObjectNode row) {
        ObjectNode o = row.deepCopy();
        o.put("fbSize", row.path("feedbacks").size());
        o.remove(List.of("tiffs", "feedbacks"));
        return o;
    }

    static ArrayNode centres(Call c, List<ObjectNode> rows, boolean centre) {
        ArrayNode a = c.store().mapper().createArrayNode();
        for (ObjectNode r : rows) {
            Geometry g = TaskSupport.geom(r, "shape");
            a.addObject().put("objectid", r.path("objectid").asInt()).put("recordId", Tables.text(r, "recordId"))
                    .put("xzqdm", Tables.text(r, "xzqdm"))
                    .put("shape", centre ? TaskSupport.centreWkt(g) : Geo.toWkt(g));
        }
        return a;
    }

    /** the distinct batches of a year (and quarter) as parallel arrays year, month, day, quarter, batch */
    static Object batches(Call c) {
        Set<String> seen = new LinkedHashSet<>();
        List<ObjectNode> rows = new ArrayList<>(Tables.rows(c.store(), TABLE, r -> Tables.eq(r, "fileYear", c.param("year"))
                && Tables.eq(r, "fileQuarter", c.param("quarter"))));
        Tables.sort(rows, "uploadTime", false);
        ObjectNode o = c.store().mapper().createObjectNode();
        ArrayNode[] cols = {o.putArray("year"), o.putArray("month"), o.putArray("day"), o.putArray("quarter"), o.putArray("batch")};
        for (ObjectNode r : rows) {
            if (!seen.add(Tables.text(r, "fileYear") + "/" + Tables.text(r, "fileQuarter") + "/" + Tables.text(r, "batch"))) {
                continue;
            }
            String t = Tables.text(r, "uploadTime");
            cols[0].add(r.path("fileYear").asInt());
            cols[1].add(t.length() >= 7 ? Integer.parseInt(t.substring(5, 7)) : 0);
            cols[2].add(t.length() >= 10 ? Integer.parseInt(t.substring(8, 10)) : 0);
            cols[3].add(r.path("fileQuarter").asInt());
            cols[4].add(r.path("batch").asInt());
        }
        return Replies.ok(o);
    }

    /** a feedback (reply, changed or not, annexes) added to the spot's history */
    static Object submit(Call c) {
        synchronized (c.store()) {
            ObjectNode row = c.store().byId(TABLE, "recordId", c.param("recordId"));
            if (row == null) {
                return Replies.fail(404, "图斑不存在");
            }
            ArrayNode files = TaskSupport.annexes(c.store(), c.param("annexs"));
            for (JsonNode f : files) {
                String type = Tables.text(f, "fileType");
                ((ObjectNode) f).put("fullUri", Tables.text(f, "fileOss")).put("isImage", "0".equals(type))
                        .put("isVideo", "1".equals(type));
            }
            ArrayNode fb = row.get("feedbacks") instanceof ArrayNode ? (ArrayNode) row.get("feedbacks") : row.putArray("feedbacks");
            fb.addObject().put("id", Long.toString(c.store().nextId())).put("recordId", Tables.text(row, "recordId"))
                    .put("change", c.param("isChange")).put("taskReply", c.param("taskReply"))
                    .put("createTime", TaskSupport.now()).put("userName", TaskSupport.userName(c)).set("taskFiles", files);
            row.put("fbSize", fb.size());
        }
        return Replies.ok(true);
    }
}
