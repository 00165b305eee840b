// Stand-in for the app's backend server (stubs/server): supplementary farmland protection (SupplyProtectTaskRequestImpl, bcgdhqgh/...).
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
 * Table {@value #TABLE}: one project each: id (= xmId), xmmc, szs, szx, szxz, xzqdm (region code), areas, status
 * (1 to claim, 2 claimed, 3 reported), guId/rowNumber (current stage), ghRksj, ghHcKssj, ghHcJssj, lightStatus,
 * stages [{bcgdhqghId, xmId, stage, status, guId, rowNumber, hcr, hcsj, ..., dkInfos [{id, xmId, dkId, dkName,
 * dl, mj, shapeWkt, tbLx, stage1, stage2, stage3}]}], reports [{guId, dkId, description, cropInformation, saveTime,
 * saveUsername, files}]. Plant dictionary: {@value #DICT}.
 */
public final class ProtectRoutes {
    static final String TABLE = "protectItems";
    static final String DICT = "protectPlantDict";
    private static final String P = "bcgdhqgh/";
    private static final String[] STATES = {"待认领", "已认领", "已上报"};

    private ProtectRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void register(LandServer s) {
        s.route(P + "list", ProtectRoutes::list);
        s.route(P + "getCountNum", c -> {
            List<ObjectNode> rows = Tables.rows(c.store(), TABLE, null);
            ObjectNode o = c.store().mapper().createObjectNode();
            for (int i = 0; i < STATES.length; i++) {
                int st = i + 1;
                o.put(STATES[i], rows.stream().filter(r -> r.path("status").asInt() == st).count());
            }
            return Replies.ok(o);
        });
        s.route(P + "getProjectPhase", c -> {
            ObjectNode row = c.store().byId(TABLE, "id", c.param("id"));
            return row == null ? Replies.fail(404, "项目不存在") : Replies.ok(row.path("stages"));
        });
        s.route(P + "getXmDetail", c -> {
            ObjectNode row = c.store().byId(TABLE, "id", c.param("id"));
            return row == null ? Replies.fail(404, "未查询到项目信息") : Replies.ok(out(row));
        });
        s.route(P + "detail", ProtectRoutes::detail);
        s.route(P + "saveFile", ProtectRoutes::save);
        s.route(P + "submit", ProtectRoutes::submit);
        s.route(P + "claimItem", ProtectRoutes::claim);
        s.route(P + "cancelClaim", ProtectRoutes::cancel);
        s.route(P + "getRegionNum", c -> {
            List<ObjectNode> rows = new ArrayList<>();
            for (ObjectNode row : Tables.rows(c.store(), TABLE, null)) {
                JsonNode dk = plots(row).isEmpty() ? null : plots(row).get(0);
                rows.add(row.deepCopy().put("shape", dk == null ? null : Tables.text(dk, "shapeWkt")));
            }
            return Replies.ok(TaskSupport.regionNum(c.store(), rows, "xzqdm", "shape"));
        });
        s.route(P + "getItemByRange", c -> {
            ArrayNode a = c.store().mapper().createArrayNode();
            for (ObjectNode row : Tables.rows(c.store(), TABLE, null)) {
                for (JsonNode dk : plots(row)) {
                    if (TaskSupport.inRange(dk, "shapeWkt", c.param("range"))) {
                        a.addObject().put("xmId", Tables.text(row, "id")).put("dkId", Tables.text(dk, "dkId"))
                                .put("dkName", Tables.text(dk, "dkName")).put("shapeWkt", Tables.text(dk, "shapeWkt"));
                    }
                }
            }
            return Replies.ok(a);
        });
        s.route(P + "getPlantDict", c -> Replies.ok(c.store().table(DICT)));
    }

    /** status (1/2/3), keyWord, region (xzqdm/area/region), order 1 = newest first */
    static Object list(Call c) {
        String kw = c.param("keyWord");
        String region = c.param("xzqdm") != null ? c.param("xzqdm") : c.param("area") != null ? c.param("area") : c.param("region");
        List<ObjectNode> rows = new ArrayList<>(Tables.rows(c.store(), TABLE, r -> Tables.eq(r, "status", c.param("status"))
                && Tables.keyword(r, kw, "xmmc", "szs", "szx", "szxz") && Tables.inRegion(r, "xzqdm", region)));
        Tables.sort(rows, "ghRksj", "1".equals(c.param("order")));
        List<ObjectNode> out = new ArrayList<>();
        rows.forEach(r -> out.add(out(r)));
        return Replies.ok(Replies.page(out, c.intParam("page", 1), c.intParam("size", 10)));
    }

    static ObjectNode out(ObjectNode row) {
        ObjectNode o = row.deepCopy();
        o.remove(List.of("stages", "reports"));
        o.put("xmId", Tables.text(row, "id"));
        return o;
    }

    /** every plot of every stage of the project */
    static List<JsonNode> plots(ObjectNode row) {
        List<JsonNode> out = new ArrayList<>();
        row.path("stages").forEach(st -> st.path("dkInfos").forEach(out::add));
        return out;
    }

    static ObjectNode stage(ObjectNode row, String guId) {
        for (JsonNode st : row.path("stages")) {
            if (Tables.text(st, "guId").equals(guId)) {
                return (ObjectNode) st;
            }
        }
        return null;
    }

    /** the plot report of (project, stage, plot); empty fields when none is saved yet */
    static Object detail(Call c) {
        ObjectNode row = c.store().byId(TABLE, "id", c.param("id"));
        if (row == null) {
            return Replies.fail(404, "项目不存在");
        }
        for (JsonNode r : row.path("reports")) {
            if (Tables.text(r, "guId").equals(c.param("jdId")) && Tables.text(r, "dkId").equals(c.param("dkId"))) {
                return Replies.ok(r);
            }
        }
        ObjectNode empty = c.store().mapper().createObjectNode();
        empty.put("description", "").put("cropInformation", "").put("saveTime", "").put("saveUsername", "");
        empty.putArray("files");
        return Replies.ok(empty);
    }

    /** the project holding a stage guId */
    static ObjectNode byStage(Call c, String guId) {
        for (ObjectNode row : Tables.rows(c.store(), TABLE, null)) {
            if (stage(row, guId) != null) {
                return row;
            }
        }
        return null;
    }

    static Object save(Call c) {
        synchronized (c.store()) {
            String guId = c.param("guId");
            String dkId = c.param("dkId");
            ObjectNode row = byStage(c, guId);
            if (row == null) {
                return Replies.fail(404, "阶段不存在");
            }
            ArrayNode reports = row.get("reports") instanceof ArrayNode ? (ArrayNode) row.get("reports") : row.putArray("reports");
            ObjectNode rep = null;
            for (JsonNode r : reports) {
                if (Tables.text(r, "guId").equals(guId) && Tables.text(r, "dkId").equals(dkId)) {
                    rep = (ObjectNode) r;
                }
            }
            if (rep == null) {
                rep = reports.addObject().put("guId", guId).put("dkId", dkId);
            }
            rep.put("rowNumber", c.param("rowNumber")).put("description", c.param("description"))
                    .put("cropInformation", c.param("cropInformation")).put("saveTime", TaskSupport.now())
                    .put("saveUsername", TaskSupport.userName(c)).set("files", TaskSupport.annexes(c.store(), c.param("files")));
            ObjectNode st = stage(row, guId);
            for (JsonNode dk : st.path("dkInfos")) {
                if (Tables.text(dk, "dkId").equals(dkId)) {
                    ((ObjectNode) dk).put("stage" + st.path("stage").asInt(1), 1);
                }
            }
            st.put("status", 1);
        }
        return Replies.ok(true);
    }

    static Object submit(Call c) {
        synchronized (c.store()) {
            ObjectNode row = c.store().byId(TABLE, "id", c.param("xmId"));
            ObjectNode st = row == null ? null : stage(row, c.param("guId"));
            if (st == null) {
                return Replies.fail(404, "项目或阶段不存在");
            }
            st.put("status", 2).put("hcr", TaskSupport.userName(c)).put("hcsj", TaskSupport.now());
            row.put("status", 3);
        }
        return Replies.ok(true);
    }

    static Object claim(Call c) {
        List<String> ids = TaskSupport.ids(c.param("xmIds"));
        synchronized (c.store()) {
            for (String id : ids) {
                ObjectNode row = c.store().byId(TABLE, "id", id);
                if (row == null || row.path("status").asInt() != 1) {
                    return Replies.fail(400, "项目" + id + "不存在或已认领");
                }
            }
            for (String id : ids) {
                c.store().byId(TABLE, "id", id).put("status", 2).put("claimUser", TaskSupport.userId(c));
            }
        }
        return ids.isEmpty() ? Replies.fail(400, "待认领的任务集合不能为空") : Replies.ok(true);
    }

    /** back to be claimed; isClear=true drops the stage's saved plot reports */
    static Object cancel(Call c) {
        synchronized (c.store()) {
            ObjectNode row = c.store().byId(TABLE, "id", c.param("xmId"));
            if (row == null) {
                return Replies.fail(404, "项目不存在");
            }
            row.put("status", 1);
            row.remove("claimUser");
            String guId = c.param("guId");
            if ("true".equals(c.param("isClear")) && row.get("reports") instanceof ArrayNode) {
                ArrayNode reports = (ArrayNode) row.get("reports");
                for (int i = reports.size() - 1; i >= 0; i--) {
                    if (Tables.text(reports.get(i), "guId").equals(guId)) {
                        reports.remove(i);
                    }
                }
                ObjectNode st = stage(row, guId);
                if (st != null) {
                    st.put("status", 0);
                    st.path("dkInfos").forEach(dk -> ((ObjectNode) dk).put("stage" + st.path("stage").asInt(1), 0));
                }
            }
        }
        return Replies.ok(true);
    }
}
