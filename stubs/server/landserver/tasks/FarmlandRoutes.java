// Stand-in for the app's backend server (stubs/server): permanent farmland monitoring (FarmlandMonitorRequestImpl, /openplatform/yjjbntygjc/...).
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
 * Table {@value #TABLE}: one monitored spot each: objectid, id, tbbh, xdm (region code), xmc, tbwz, tbmj, shape
 * (WKT), qsx/hsx (before/after imagery), yplx, reportStatus (0 not reported, 1 reported, 2 returned), sjhc
 * (1 = city check asked), the latest report (rdlx, sfsj, sjmj, qksm, pzwh, tbsj, tbrRelName, files) and
 * reports [{histroyId, tbbh, reportUser, reportUserId, reportTime, reportLevel, reportDescribe, rdlx, sfsj, sjmj,
 * qksm, pzwh, reportAnnexs (JSON text)}]. Dictionary: {@value #DICT}.
 */
public final class FarmlandRoutes {
    static final String TABLE = "farmland";
    static final String DICT = "farmlandRdlxDict";
    private static final String P = "openplatform/yjjbntygjc/";

    private FarmlandRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void register(LandServer s) {
        s.route(P + "getListNum", FarmlandRoutes::counts);
        // a county user's list is his to-do: the spots not yet reported (the count allList)
        s.route(P + "list", c -> list(c, level(c) == 2
                ? filtered(c).stream().filter(r -> r.path("reportStatus").asInt() != 1).toList() : filtered(c)));
        s.route(P + "myList", c -> {
            String me = TaskSupport.userId(c);
            return list(c, filtered(c).stream().filter(r -> reportedBy(r, me)).toList());
        });
        s.route(P + "getAllGeometryCenterPoint", c -> Replies.ok(centres(c, Tables.rows(c.store(), TABLE, null), true)));
        s.route(P + "getGeometryByrange", c -> Replies.ok(centres(c, Tables.rows(c.store(), TABLE,
                r -> TaskSupport.inRange(r, "shape", c.param("range"))), false)));
        s.route(P + "getGeomtryByTbbh", c -> {
            ObjectNode row = c.store().byId(TABLE, "tbbh", c.param("tbbh"));
            return row == null ? Replies.fail(404, "图斑不存在") : Replies.ok(out(row));
        });
        s.route(P + "queryDetail", c -> {
            ObjectNode row = c.store().byId(TABLE, "tbbh", c.param("tbbh"));
            if (row == null) {
                return Replies.fail(404, "图斑不存在");
            }
            JsonNode reports = row.path("reports");
            return Replies.ok(reports.isEmpty() ? c.store().mapper().createObjectNode().put("tbbh", c.param("tbbh"))
                    : reports.get(reports.size() - 1));
        });
        s.route(P + "report", FarmlandRoutes::report);
        s.route(P + "regionTree", c -> Replies.ok(tree(c, "")));
        s.route(P + "fileListByTaskId", FarmlandRoutes::files);
        s.route(P + "getRegionNum", c -> {
            ArrayNode a = c.store().mapper().createArrayNode();
            TaskSupport.regionList(c.store(), Tables.rows(c.store(), TABLE, null), "xdm", "shape").forEach(a::add);
            return Replies.ok(a);
        });
        s.route(P + "getRdlxDict", c -> Replies.ok(c.store().table(DICT)));
    }

    /** the caller's level in this module (0 province, 1 city, 2 county), else his user level */
    static int level(Call c) {
        JsonNode p = c.user() == null ? null : c.user().path("permissions").path("zj-yjjbnt1").get("level");
        return p != null ? p.asInt() : c.user() == null ? 2 : c.user().path("userLevel").asInt(2);
    }

    /** keyWord, reportStatus, sjhc and region (xzqdm/region/xdm) */
    static List<ObjectNode> filtered(Call c) {
        String kw = c.param("keyWord");
        String region = c.param("xzqdm") != null ? c.param("xzqdm") : c.param("region") != null ? c.param("region") : c.param("xdm");
        return Tables.rows(c.store(), TABLE, r -> Tables.keyword(r, kw, "tbbh", "xmc", "tbwz")
                && Tables.eq(r, "reportStatus", c.param("reportStatus")) && Tables.eq(r, "sjhc", c.param("sjhc"))
                && Tables.inRegion(r, "xdm", region));
    }

    /** num (all), report / reject (reported / returned), allList (still to report), sjAll (city check), myList */
    static Object counts(Call c) {
        List<ObjectNode> rows = filtered(c);
        String me = TaskSupport.userId(c);
        ObjectNode o = c.store().mapper().createObjectNode();
        o.put("num", rows.size());
        o.put("report", rows.stream().filter(r -> r.path("reportStatus").asInt() == 1).count());
        o.put("reject", rows.stream().filter(r -> r.path("reportStatus").asInt() == 2).count());
        o.put("allList", rows.stream().filter(r -> r.path("reportStatus").asInt() != 1).count());
        o.put("sjAll", rows.stream().filter(r -> r.path("sjhc").asInt() == 1).count());
        o.put("myList", rows.stream().filter(r -> reportedBy(r, me)).count());
        return Replies.ok(o);
    }

    static boolean reportedBy(ObjectNode row, String user) {
        for (JsonNode r : row.path("reports")) {
            if (Tables.text(r, "reportUserId").equals(user)) {
                return true;
            }
        }
        return false;
    }

    /** paged: orderCol tbbh | tbmj | distance (+ point) | tbsj, orderDesc 1/0 */
    static Object list(Call c, List<ObjectNode> rows) {
        List<ObjectNode> hit = new ArrayList<>(rows);
        boolean desc = "1".equals(c.param("orderDesc"));
        String col = c.param("orderCol");
        if ("distance".equals(col)) {
            TaskSupport.byDistance(hit, "shape", c.param("point"), desc);
        } else {
            Tables.sort(hit, col == null ? null : col.replace("t.", ""), desc);
        }
        List<ObjectNode> out = new ArrayList<>();
        hit.forEach(r -> out.add(out(r)));
        return Replies.ok(Replies.page(out, c.intParam("page", 1), c.intParam("size", 20)));
    }

    static ObjectNode out(ObjectNode row) {
        ObjectNode o = row.deepCopy();
        o.remove(List.of("reports", "files"));
        return o;
    }

    static ArrayNode centres(Call c, List<ObjectNode> rows, boolean centre) {
        ArrayNode a = c.store().mapper().createArrayNode();
        for (ObjectNode r : rows) {
            a.addObject().put("objectid", Tables.text(r, "objectid")).put("tbbh", Tables.text(r, "tbbh"))
                    .put("xdm", Tables.text(r, "xdm")).put("shape", centre
                            ? TaskSupport.centreWkt(TaskSupport.geom(r, "shape")) : Tables.text(r, "shape"));
        }
        return a;
    }

    /** the annexes of a spot (by tbbh or id); a report's own annexes come with it (reportAnnexs), none by histroyId */
    static Object files(Call c) {
        String id = c.param("id");
        for (ObjectNode row : Tables.rows(c.store(), TABLE, null)) {
            if (Tables.text(row, "tbbh").equals(id) || Tables.text(row, "id").equals(id)) {
                return Replies.ok(row.has("files") ? row.get("files") : c.store().mapper().createArrayNode());
            }
        }
        return Replies.ok(c.store().mapper().createArrayNode());
    }

    /** the report: kept as the spot's latest values and in its report history */
    static Object report(Call c) {
        synchronized (c.store()) {
            ObjectNode row = c.store().byId(TABLE, "tbbh", c.param("tbbh"));
            if (row == null) {
                return Replies.fail(404, "图斑不存在");
            }
            ArrayNode annex = TaskSupport.annexes(c.store(), c.param("annex"));
            double sjmj = c.param("sjmj") == null ? 0 : Double.parseDouble(c.param("sjmj"));
            String now = TaskSupport.now();
            for (String k : new String[]{"qksm", "rdlx", "sfsj", "pzwh"}) {
                row.put(k, c.param(k));
            }
            row.put("sjmj", sjmj).put("reportStatus", 1).put("tbsj", now).put("tbrRelName", TaskSupport.userName(c));
            row.set("files", annex);
            ArrayNode reports = row.get("reports") instanceof ArrayNode ? (ArrayNode) row.get("reports") : row.putArray("reports");
            ObjectNode r = reports.addObject();
            r.put("histroyId", Long.toString(c.store().nextId())).put("tbbh", c.param("tbbh"))
                    .put("reportUser", TaskSupport.userName(c)).put("reportUserId", TaskSupport.userId(c))
                    .put("reportTime", now).put("reportLevel", Tables.text(c.user(), "userLevel"))
                    .put("reportDescribe", c.param("qksm")).put("qksm", c.param("qksm")).put("rdlx", c.param("rdlx"))
                    .put("sfsj", c.param("sfsj")).put("sjmj", sjmj).put("pzwh", c.param("pzwh"))
                    .put("reportAnnexs", annex.toString());
        }
        return Replies.ok(true);
    }

    /** the region table as a tree: [{id, code, name, parentId, wktGeom, children}] */
    static ArrayNode tree(Call c, String parent) {
        ArrayNode a = c.store().mapper().createArrayNode();
        for (ObjectNode r : Tables.rows(c.store(), "regions", r -> Tables.text(r, "parentCode").equals(parent))) {
            ObjectNode o = a.addObject();
            o.put("id", Tables.text(r, "code")).put("code", Tables.text(r, "code")).put("name", Tables.text(r, "name"))
                    .put("parentId", parent).put("wktGeom", TaskSupport.centreWkt(TaskSupport.geom(r, "wkt")));
            ArrayNode children = tree(c, Tables.text(r, "code"));
            if (!children.isEmpty()) {
                o.set("children", children);
            }
        }
        return a;
    }
}
