// Stand-in for the app's backend server (stubs/server): patrol tasks (PatrolRequestImpl, /openplatform/ms/openapi/task/...).
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import landserver.Call;
import landserver.LandServer;
import landserver.Replies;
import landserver.StoredFile;
import landserver.Tables;
import org.locationtech.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The "ms" task table {@value #TABLE}: patrol tasks and non-grain (NonFood) tasks, which the app reads through the
 * same paths. A row: id, businessId, taskName, taskState ("1" to claim, "2" claimed/to check, "3" reported),
 * taskLevel (0 province, 1 city, 2 county), assigned (region code), shape (WKT), directorId/directorName (who
 * claimed it), taskReply, ttaskFiles [annexes], taskPublicTime, taskSubmitTime, relTaskId, address, optional
 * plots [{objectid, dkmc, stage, xmc, xzmc, shape}] drawn as map features.
 */
public final class PatrolRoutes {
    static final String TABLE = "patrolTasks";
    static final String MS = "openplatform/ms/openapi/";

    private PatrolRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void register(LandServer s) {
        s.route(MS + "task/getTaskDict", c -> Replies.ok(c.store().object("patrolTaskDict")));
        s.route(MS + "task/list", c -> list(c, mine(c)));
        s.route(MS + "task/identify/list", c -> list(c, rows(c, r -> "1".equals(Tables.text(r, "taskState"))
                && Tables.inRegion(r, "assigned", userRegion(c)))));
        s.route(MS + "task/identify", PatrolRoutes::claim);
        s.route(MS + "task/getDetailById", c -> {
            ObjectNode row = c.store().byId(TABLE, "id", c.param("taskId"));
            return row == null ? Replies.fail(404, "任务不存在") : Replies.ok(out(row));
        });
        s.route(MS + "task/getDetailByBusinessId", PatrolRoutes::byBusinessId);
        s.route(MS + "task/getVerifiedAndReceiveCount", c -> Replies.ok((int) mine(c).stream()
                .filter(r -> "2".equals(Tables.text(r, "taskState"))).count()));
        s.route(MS + "task/submitTask", PatrolRoutes::submit);
        s.route(MS + "upload", c -> {
            List<StoredFile> files = c.files();
            return files.isEmpty() ? Replies.fail(400, "未收到文件") : Replies.ok(files.get(0).url());
        });
        s.route("openplatform/map/openapi/taskByUser", c -> {
            String state = c.param("state");
            // state 1 (to claim): the region's unclaimed tasks, as identify/list; other states: the caller's own
            List<ObjectNode> rows = "1".equals(state) ? rows(c, r -> "1".equals(Tables.text(r, "taskState"))
                    && Tables.inRegion(r, "assigned", userRegion(c))) : mine(c);
            return Replies.ok(features(c, rows.stream().filter(r -> Tables.eq(r, "taskState", state)).toList()));
        });
        s.route("openplatform/map/openapi/task", c -> Replies.ok(features(c,
                rows(c, r -> Tables.text(r, "id").equals(c.param("id"))))));
    }

    static List<ObjectNode> rows(Call c, java.util.function.Predicate<ObjectNode> test) {
        return Tables.rows(c.store(), TABLE, test);
    }

    /** tasks the caller claimed */
    static List<ObjectNode> mine(Call c) {
        String me = TaskSupport.userId(c);
        return rows(c, r -> me.equals(Tables.text(r, "directorId")));
    }

    /** the caller's region code, if the user record has one */
    static String userRegion(Call c) {
        ObjectNode u = c.user();
        for (String f : new String[]{"area", "regionCode", "xzqdm"}) {
            if (u != null && !Tables.text(u, f).isEmpty()) {
                return Tables.text(u, f);
            }
        }
        return null;
    }

    /** paged list: state, keyWord, orderCol (task_public_time | distance + point), orderDesc */
    static ObjectNode list(Call c, List<ObjectNode> rows) {
        String state = c.param("state");
        String kw = c.param("keyWord");
        List<ObjectNode> hit = new ArrayList<>(rows.stream().filter(r -> Tables.eq(r, "taskState", state)
                && Tables.keyword(r, kw, "taskName", "businessId", "address", "directorName")).toList());
        boolean desc = "true".equals(c.param("orderDesc"));
        if ("distance".equals(c.param("orderCol"))) {
            TaskSupport.byDistance(hit, "shape", c.param("point"), desc);
        } else {
            Tables.sort(hit, "taskPublicTime", c.param("orderCol") == null || desc);
        }
        List<ObjectNode> page = new ArrayList<>();
        for (ObjectNode r : hit) {
            page.add(out(r));
        }
        return Replies.ok(Replies.page(page, c.intParam("page", 1), c.intParam("size", 10)));
    }

    /** a row as the app reads it: taskWkt beside shape, ttaskFiles always an array */
    static ObjectNode out(ObjectNode row) {
        ObjectNode o = row.deepCopy();
        if (!o.has("taskWkt")) {
            o.put("taskWkt", Tables.text(row, "shape"));
        }
        if (!(o.get("ttaskFiles") instanceof ArrayNode)) {
            o.putArray("ttaskFiles");
        }
        return o;
    }

    /** claims every listed task (taskId "a,b,c") that still waits to be claimed */
    static Object claim(Call c) {
        List<String> ids = TaskSupport.ids(c.param("taskId"));
        if (ids.isEmpty()) {
            return Replies.fail(400, "待认领的任务集合不能为空");
        }
        synchronized (c.store()) {
            for (String id : ids) {
                ObjectNode row = c.store().byId(TABLE, "id", id);
                if (row == null || !"1".equals(Tables.text(row, "taskState"))) {
                    return Replies.fail(400, "任务" + id + "不存在或已被认领");
                }
            }
            for (String id : ids) {
                ObjectNode row = c.store().byId(TABLE, "id", id);
                row.put("taskState", "2");
                row.put("directorId", TaskSupport.userId(c));
                row.put("directorName", TaskSupport.userName(c));
            }
        }
        return Replies.ok("认领成功" + ids.size() + "个任务");
    }

    /** every record of one business id, the one of the asked level first, then from county up */
    static Object byBusinessId(Call c) {
        String level = c.param("level");
        List<ObjectNode> rows = new ArrayList<>(rows(c, r -> Tables.text(r, "businessId").equals(c.param("businessId"))));
        rows.sort(Comparator.comparing((ObjectNode r) -> !Tables.text(r, "taskLevel").equals(level))
                .thenComparing(r -> -r.path("taskLevel").asInt()));
        ArrayNode a = c.store().mapper().createArrayNode();
        rows.forEach(r -> a.add(out(r)));
        return Replies.ok(a);
    }

    /** stores the reply and annexes of a claimed task and marks it reported */
    static Object submit(Call c) {
        synchronized (c.store()) {
            ObjectNode row = c.store().byId(TABLE, "id", c.param("taskId"));
            if (row == null) {
                return Replies.fail(404, "任务不存在");
            }
            ArrayNode files = TaskSupport.annexes(c.store(), c.param("annexs"));
            for (JsonNode f : files) {
                ((ObjectNode) f).put("id", Long.toString(c.store().nextId()));
                ((ObjectNode) f).put("taskId", Tables.text(row, "id"));
            }
            row.put("taskReply", c.param("taskReply"));
            row.set("ttaskFiles", files);
            row.put("taskState", "3");
            row.put("taskSubmitTime", TaskSupport.now());
            if (Tables.text(row, "directorId").isEmpty()) {
                row.put("directorId", TaskSupport.userId(c));
                row.put("directorName", TaskSupport.userName(c));
            }
        }
        return Replies.ok(true);
    }

    /** {features:[{id, type, geometry (GeoJSON), properties}]}: the task's plots, else its own shape */
    static ObjectNode features(Call c, List<ObjectNode> rows) {
        ObjectNode out = c.store().mapper().createObjectNode();
        out.put("type", "FeatureCollection");
        ArrayNode features = out.putArray("features");
        for (ObjectNode row : rows) {
            List<JsonNode> parts = new ArrayList<>();
            if (row.get("plots") instanceof ArrayNode && !row.get("plots").isEmpty()) {
                row.get("plots").forEach(parts::add);
            } else {
                parts.add(row);
            }
            for (JsonNode part : parts) {
                Geometry g = TaskSupport.geom(part, "shape");
                if (g == null) {
                    continue;
                }
                ObjectNode f = features.addObject();
                f.put("id", part.path("objectid").asInt(features.size()));
                f.put("type", "Feature");
                f.set("geometry", TaskSupport.geoJson(c.store(), g));
                ObjectNode p = f.putObject("properties");
                p.put("id", Tables.text(row, "id"));
                p.put("taskId", Tables.text(row, "id"));
                p.put("objectid", part.path("objectid").asInt(features.size()));
                p.put("xmguid", Tables.text(row, "businessId"));
                p.put("xzqcode", Tables.text(row, "assigned"));
                for (String k : new String[]{"dkmc", "stage", "smc", "xmc", "xzmc"}) {
                    p.put(k, Tables.text(part, k).isEmpty() ? Tables.text(row, k) : Tables.text(part, k));
                }
            }
        }
        return out;
    }
}
