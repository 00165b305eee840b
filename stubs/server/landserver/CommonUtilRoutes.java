// Stand-in for the app's backend server (stubs/server): the "tools general" paths (/common-util/*) of configurable task models.
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import landserver.tasks.TaskSupport;
import org.locationtech.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks of configurable models: table "commonUtilTasks" {id, modelId, taskName, xzqhCode, status, createTime,
 * data{}, wkt}, models in "commonUtilModels" (modelId -> {formModel, fieldConfig, businessType, ...}), flow buttons
 * in "commonUtilFlows"; the server keeps "commonUtilFiles" (reported annexes) and "commonUtilHistory" (flow steps).
 * Status: 1 to sign / to report, 2 reported, 3 signed (in work), 4 returned by the province.
 */
final class CommonUtilRoutes {
    static final String TASKS = "commonUtilTasks";
    static final String MODEL_CODE = "tools_general";

    private CommonUtilRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    static void register(LandServer s) {
        s.route("common-util/list", CommonUtilRoutes::list);
        s.route("common-util/count", CommonUtilRoutes::count);
        s.route("common-util/getModel", c -> {
            JsonNode m = c.store().object("commonUtilModels").get(String.valueOf(c.param("modelId")));
            return m == null ? Replies.fail(404, "模板不存在") : Replies.ok(m);
        });
        s.route("common-util/claim/task", c -> move(c, "签收", 1, 3));
        s.route("common-util/unclaim/task", c -> move(c, "退回", 3, 1));
        s.route("common-util/cancel/putTask", c -> move(c, "撤回", 2, -1));
        s.route("common-util/intersects/spot", CommonUtilRoutes::intersects);
        s.route("common-util/split/spot", CommonUtilRoutes::split);
        s.route("common-util/merge/spot", CommonUtilRoutes::merge);
        s.route("common-util/reportData", CommonUtilRoutes::report);
        s.route("common-util/return/task", CommonUtilRoutes::returnTask);
        s.route("common-util/flow/config", c -> Replies.ok(Tables.rows(c.store(), "commonUtilFlows",
                r -> Tables.eq(r, "modelId", c.param("modelId")))));
        s.route("common-util/flow/detail", c -> Replies.ok(Tables.rows(c.store(), "commonUtilHistory",
                r -> Tables.eq(r, "dataId", c.param("dataId")) && Tables.eq(r, "modelId", c.param("modelId")))));
        s.route("common-util/file/get", c -> Replies.ok(Tables.rows(c.store(), "commonUtilFiles",
                r -> Tables.eq(r, "taskId", c.param("dataId")) && Tables.eq(r, "modelId", c.param("modelId")))));
    }

    /** the model's tasks inside the caller's area */
    private static List<ObjectNode> tasks(Call call, String modelId, String area) {
        String own = RegionRoutes.userArea(call.user(), MODEL_CODE);
        return Tables.rows(call.store(), TASKS, r -> Tables.eq(r, "modelId", modelId)
                && Tables.inRegion(r, "xzqhCode", own) && Tables.inRegion(r, "xzqhCode", area));
    }

    /** JSON {areaCode, modelId, otherSearch:"[{key,value}]", status (0 = all), page, size} -> page of tasks */
    private static Object list(Call call) throws Exception {
        int status = call.intParam("status", 0);
        JsonNode other = call.store().mapper().readTree(call.param("otherSearch") == null ? "[]" : call.param("otherSearch"));
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode r : tasks(call, call.param("modelId"), call.param("areaCode"))) {
            boolean ok = status == 0 || r.path("status").asInt() == status;
            for (JsonNode cond : other) {
                ok &= Tables.text(r.path("data"), cond.path("key").asText()).contains(cond.path("value").asText())
                        || Tables.text(r, cond.path("key").asText()).contains(cond.path("value").asText());
            }
            if (ok) {
                rows.add(r);
            }
        }
        Tables.sort(rows, "createTime", true);
        return Replies.ok(Replies.page(rows, call.intParam("page", 1), call.intParam("size", 10)));
    }

    /** ?modelId&area -> {total, drl (1), ysb (2), yqs (3), sjsh (4)} */
    private static Object count(Call call) {
        List<ObjectNode> rows = tasks(call, call.param("modelId"), call.param("area"));
        var by = Tables.countBy(rows, "status");
        ObjectNode d = call.store().mapper().createObjectNode();
        d.put("total", rows.size());
        d.put("drl", by.getOrDefault("1", 0));
        d.put("ysb", by.getOrDefault("2", 0));
        d.put("yqs", by.getOrDefault("3", 0));
        d.put("sjsh", by.getOrDefault("4", 0));
        return Replies.ok(d);
    }

    private static ObjectNode task(Call call, String id) {
        return call.store().byId(TASKS, "id", id);
    }

    private static boolean signFlow(Call call, ObjectNode task) {
        return call.store().object("commonUtilModels").path(Tables.text(task, "modelId"))
                .path("businessType").asText("").contains("1");
    }

    /** keeps one flow step of a task */
    private static void history(Call call, ObjectNode task, String step, String opinion) {
        ObjectNode h = call.store().table("commonUtilHistory").addObject();
        h.put("id", String.valueOf(call.store().nextId()));
        h.put("dataId", Tables.text(task, "id"));
        h.put("modelId", Tables.text(task, "modelId"));
        h.put("auditTime", MobileRoutes.now());
        h.put("auditOpinion", opinion == null || opinion.isEmpty() ? step : step + "：" + opinion);
        h.put("auditor", Tables.text(call.user(), "name"));
        h.put("auditUser", Tables.text(call.user(), "id"));
    }

    /** ?dataIds=a,b: every task in state {@code from} goes to {@code to} (-1: back to before its report) */
    private static Object move(Call call, String step, int from, int to) {
        String ids = call.param("dataIds");
        if (ids == null || ids.isBlank()) {
            return Replies.fail(400, "缺少任务id");
        }
        int moved = 0;
        synchronized (call.store()) {
            for (String id : ids.split(",")) {
                ObjectNode t = task(call, id.trim());
                if (t != null && t.path("status").asInt() == from) {
                    t.put("status", to >= 0 ? to : signFlow(call, t) ? 3 : 1);
                    history(call, t, step, null);
                    moved++;
                }
            }
        }
        return moved == 0 ? Replies.fail(409, step + "失败：没有可" + step + "的任务") : Replies.ok(moved);
    }

    /** ?dataId: the other tasks of the model whose areas overlap the task's */
    private static Object intersects(Call call) {
        ObjectNode t = task(call, call.param("dataId"));
        Geometry g = t == null ? null : Geo.fromWkt(Tables.text(t, "wkt"));
        if (g == null) {
            return Replies.fail(404, "任务不存在");
        }
        return Replies.ok(Tables.rows(call.store(), TASKS, r -> r != t && Tables.eq(r, "modelId", Tables.text(t, "modelId"))
                && Tables.inRange(r, "wkt", g) && Geo.fromWkt(Tables.text(r, "wkt")).intersection(g).getArea() > 0));
    }

    /** ?dataId + body ["wkt", ...] or {list:[{wkt}]}: the first piece keeps the task, the others become new tasks */
    private static Object split(Call call) {
        ObjectNode t = task(call, call.param("dataId"));
        Geometry whole = t == null ? null : Geo.fromWkt(Tables.text(t, "wkt"));
        if (whole == null) {
            return Replies.fail(404, "任务不存在");
        }
        JsonNode body = call.body();
        JsonNode list = body != null && body.has("list") ? body.get("list") : body;
        List<Geometry> pieces = new ArrayList<>();
        for (JsonNode n : list == null ? Replies.MAPPER.createArrayNode() : list) {
            Geometry p = Geo.fromWkt(n.isTextual() ? n.asText() : n.path("wkt").asText());
            if (p == null || p.getArea() <= 0 || !whole.buffer(whole.getLength() * 1e-6).covers(p)) {
                return Replies.fail(400, "拆分图形须位于原图斑内");
            }
            pieces.add(p);
        }
        if (pieces.size() < 2) {
            return Replies.fail(400, "至少拆成两块");
        }
        synchronized (call.store()) {
            t.put("wkt", Geo.toWkt(pieces.get(0)));
            history(call, t, "拆斑", pieces.size() + "块");
            for (int i = 1; i < pieces.size(); i++) {
                ObjectNode n = t.deepCopy();
                n.put("id", String.valueOf(call.store().nextId()));
                n.put("taskName", Tables.text(t, "taskName") + "-" + (i + 1));
                n.put("wkt", Geo.toWkt(pieces.get(i)));
                call.store().table(TASKS).add(n);
            }
        }
        return Replies.ok(pieces.size());
    }

    /** JSON {dataId, wkt, dataIds}: the task takes the merged outline, which must cover every merged task; those go */
    private static Object merge(Call call) {
        ObjectNode t = task(call, call.param("dataId"));
        Geometry merged = Geo.fromWkt(call.param("wkt"));
        if (t == null || merged == null) {
            return Replies.fail(404, "任务或图形不存在");
        }
        List<ObjectNode> others = new ArrayList<>();
        for (String id : String.valueOf(call.param("dataIds")).split(",")) {
            ObjectNode o = task(call, id.trim());
            if (o == null) {
                return Replies.fail(404, "任务不存在：" + id);
            }
            if (o != t) {
                others.add(o);
            }
            Geometry g = Geo.fromWkt(Tables.text(o, "wkt"));
            if (g == null || !merged.buffer(merged.getLength() * 1e-6).covers(g)) {
                return Replies.fail(400, "合并图形须包含所选图斑");
            }
        }
        synchronized (call.store()) {
            t.put("wkt", Geo.toWkt(merged));
            ArrayNode table = call.store().table(TASKS);
            for (ObjectNode o : others) {
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == o) {
                        table.remove(i);
                        break;
                    }
                }
            }
            history(call, t, "合斑", others.size() + 1 + "块");
        }
        return Replies.ok(others.size() + 1);
    }

    /** form dataId, data (JSON map), modelId, annexs (JSON array): keeps the values and annexes, status -> 2 */
    private static Object report(Call call) throws Exception {
        ObjectNode t = task(call, call.param("dataId"));
        if (t == null) {
            return Replies.fail(404, "任务不存在");
        }
        JsonNode data = call.store().mapper().readTree(call.param("data") == null ? "{}" : call.param("data"));
        JsonNode annexs = TaskSupport.annexes(call.store(), call.param("annexs"));
        synchronized (call.store()) {
            if (!t.has("data") || !t.get("data").isObject()) {
                t.putObject("data");
            }
            ((ObjectNode) t.get("data")).setAll((ObjectNode) data);
            for (JsonNode a : annexs) {
                ObjectNode f = ((ObjectNode) a).deepCopy();
                String id = String.valueOf(call.store().nextId());
                f.put("id", id);
                f.put("fileId", id);
                f.put("taskId", Tables.text(t, "id"));
                f.put("modelId", Tables.text(t, "modelId"));
                f.put("fileOssPreview", Tables.text(a, "fileOss"));
                call.store().table("commonUtilFiles").add(f);
            }
            t.put("status", 2);
            history(call, t, "上报", null);
        }
        return Replies.ok(true);
    }

    /** JSON {dataId, modelId, auditOpinion}: a reported task goes back (to 4 when a province user returns it) */
    private static Object returnTask(Call call) {
        ObjectNode t = task(call, call.param("dataId"));
        if (t == null || t.path("status").asInt() != 2) {
            return Replies.fail(409, "只有已上报的任务可以退回");
        }
        boolean province = call.user().path("permissions").path(MODEL_CODE).path("level").asInt(-1) == 0;
        synchronized (call.store()) {
            t.put("status", province ? 4 : signFlow(call, t) ? 3 : 1);
            history(call, t, province ? "省级退回" : "退回", call.param("auditOpinion"));
        }
        return Replies.ok(true);
    }
}
