// Stand-in for the app's backend server (stubs/server): non-grain tasks (NonFoodTaskRequestImpl), on the patrol task table.
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import landserver.Call;
import landserver.LandServer;
import landserver.Replies;
import landserver.Tables;

import java.util.List;

/**
 * The NonFood screens read the same "ms" task table as patrol ({@link PatrolRoutes#TABLE}); these are the paths
 * only they call: counts, region statistics, centre points, range queries, the all-task list and the two cancels.
 */
public final class NonFoodRoutes {
    private static final String MS = PatrolRoutes.MS;

    private NonFoodRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void register(LandServer s) {
        s.route(MS + "task/allList", c -> PatrolRoutes.list(c, PatrolRoutes.rows(c, null)));
        s.route(MS + "task/getNumbers", NonFoodRoutes::numbers);
        s.route(MS + "task/getRegionNumber", c -> Replies.ok(TaskSupport.regionNum(c.store(),
                PatrolRoutes.rows(c, null), "assigned", "shape")));
        s.route(MS + "task/getAllGeometryCenterPoint", c -> Replies.ok(centres(c, PatrolRoutes.rows(c, null), true)));
        s.route(MS + "task/getGeometryByrange", c -> Replies.ok(centres(c, PatrolRoutes.rows(c,
                r -> TaskSupport.inRange(r, "shape", c.param("range"))), false)));
        s.route(MS + "task/getGeomtryById", c -> {
            ArrayNode a = c.store().mapper().createArrayNode();
            PatrolRoutes.rows(c, r -> Tables.text(r, "businessId").equals(c.param("businessId")))
                    .forEach(r -> a.add(PatrolRoutes.out(r)));
            return Replies.ok(a);
        });
        s.route(MS + "cancelTask", NonFoodRoutes::cancelTask);
        s.route(MS + "cancelInspect", c -> {
            synchronized (c.store()) {
                ObjectNode row = c.store().byId(PatrolRoutes.TABLE, "id", c.param("taskId"));
                if (row == null || !"2".equals(Tables.text(row, "taskState"))) {
                    return Replies.fail(400, "任务不存在或不在核查中");
                }
                // 取消核查: the claimed task goes back to be claimed, without its claimer
                row.put("taskState", "1");
                row.remove(List.of("directorId", "directorName", "taskReply"));
                row.putArray("ttaskFiles");
            }
            return Replies.ok(true);
        });
    }

    /** mine by state (drl/dhc/ysb), all (num), county-level tasks by state (xjdrl/xjdhc/xjysb) */
    static Object numbers(Call c) {
        List<ObjectNode> all = PatrolRoutes.rows(c, null);
        String region = PatrolRoutes.userRegion(c);
        ObjectNode o = c.store().mapper().createObjectNode();
        o.put("drl", all.stream().filter(r -> "1".equals(Tables.text(r, "taskState"))
                && Tables.inRegion(r, "assigned", region)).count());
        List<ObjectNode> mine = PatrolRoutes.mine(c);
        o.put("dhc", mine.stream().filter(r -> "2".equals(Tables.text(r, "taskState"))).count());
        o.put("ysb", mine.stream().filter(r -> "3".equals(Tables.text(r, "taskState"))).count());
        o.put("num", all.size());
        String[] keys = {"xjdrl", "xjdhc", "xjysb"};
        for (int i = 0; i < 3; i++) {
            String state = Integer.toString(i + 1);
            o.put(keys[i], all.stream().filter(r -> r.path("taskLevel").asInt() == 2
                    && state.equals(Tables.text(r, "taskState"))).count());
        }
        return Replies.ok(o);
    }

    /** [{id, businessId, assigned, shape}]: the centre point, or the whole shape */
    static ArrayNode centres(Call c, List<ObjectNode> rows, boolean centre) {
        ArrayNode a = c.store().mapper().createArrayNode();
        for (ObjectNode r : rows) {
            ObjectNode o = a.addObject();
            o.put("id", Tables.text(r, "id"));
            o.put("businessId", Tables.text(r, "businessId"));
            o.put("assigned", Tables.text(r, "assigned"));
            o.put("shape", centre ? TaskSupport.centreWkt(TaskSupport.geom(r, "shape")) : Tables.text(r, "shape"));
        }
        return a;
    }

    /** body [{currentResultId, oldResultId}] (取消举证 on the to-claim tab): those tasks need no proof, state "0" */
    static Object cancelTask(Call c) {
        JsonNode body = c.body();
        if (!(body instanceof ArrayNode) || body.isEmpty()) {
            return Replies.fail(400, "未选择任务");
        }
        synchronized (c.store()) {
            for (JsonNode item : body) {
                ObjectNode row = c.store().byId(PatrolRoutes.TABLE, "id", item.path("currentResultId").asText());
                if (row == null || !"1".equals(Tables.text(row, "taskState"))) {
                    return Replies.fail(400, "任务" + item.path("currentResultId").asText() + "不能取消");
                }
            }
            for (JsonNode item : body) {
                c.store().byId(PatrolRoutes.TABLE, "id", item.path("currentResultId").asText()).put("taskState", "0");
            }
        }
        return Replies.ok(true);
    }
}
