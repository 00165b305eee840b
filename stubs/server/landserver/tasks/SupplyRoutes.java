// Stand-in for the app's backend server (stubs/server): supplementary farmland review (SupplyFarmTaskRequestImpl, /wyhc/...).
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
 * Table {@value #TABLE}: one project each: itemId, itemName, xmwz, xdm (region code), regionName, xzgdmj...
 * xmzmj (areas), taskStatus (0 to review, 1 reviewed), createTime, fhry (the review's signature image), and after
 * review sftg, xmqksm, tbr, tbrName, tbsj, files; dkInfos [{dkId, itemId, dkName, dkmj, dl, tblx, dkWkt, dkStatus (1 = saved),
 * qksm, tbr, tbrName, tbsj, dkFiles}].
 */
public final class SupplyRoutes {
    static final String TABLE = "supplyItems";
    private static final String P = "wyhc/";

    private SupplyRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void register(LandServer s) {
        s.route(P + "itemPage", SupplyRoutes::page);
        s.route(P + "count", c -> {
            List<ObjectNode> rows = Tables.rows(c.store(), TABLE, r -> Tables.inRegion(r, "xdm", c.param("area")));
            ObjectNode o = c.store().mapper().createObjectNode();
            o.put("total", rows.size());
            o.put("yhc", rows.stream().filter(r -> r.path("taskStatus").asInt() == 1).count());
            o.put("dhc", rows.stream().filter(r -> r.path("taskStatus").asInt() != 1).count());
            return Replies.ok(o);
        });
        s.route(P + "detail", c -> {
            ObjectNode row = c.store().byId(TABLE, "itemId", c.param("id"));
            return row == null ? Replies.fail(404, "项目不存在") : Replies.ok(row);
        });
        s.route(P + "dk/detail", c -> {
            ObjectNode row = c.store().byId(TABLE, "itemId", c.param("itemId"));
            List<ObjectNode> dks = new ArrayList<>();
            if (row != null) {
                row.path("dkInfos").forEach(d -> dks.add((ObjectNode) d));
            }
            return Replies.ok(TaskSupport.page(dks, 1, Math.max(1, dks.size())));
        });
        s.route(P + "save/dkInfo", SupplyRoutes::saveDk);
        s.route(P + "item/submit", SupplyRoutes::submit);
        s.route(P + "getRegionNum", c -> {
            List<ObjectNode> rows = new ArrayList<>();
            for (ObjectNode row : Tables.rows(c.store(), TABLE, null)) {
                List<org.locationtech.jts.geom.Geometry> parts = new ArrayList<>();
                row.path("dkInfos").forEach(d -> parts.add(TaskSupport.geom(d, "dkWkt")));
                parts.removeIf(java.util.Objects::isNull);
                rows.add(row.deepCopy().put("shape", parts.isEmpty() ? null
                        : landserver.Geo.toWkt(landserver.Geo.FACTORY.buildGeometry(parts))));
            }
            return Replies.ok(TaskSupport.regionNum(c.store(), rows, "xdm", "shape"));
        });
        s.route(P + "getItemByRange", SupplyRoutes::byRange);
    }

    /** status is the tab alias (待复核 / 已复核) or 0 / 1; keyWord; area/region; orderCol + desc */
    static Object page(Call c) {
        String status = c.param("status");
        String want = "待复核".equals(status) ? "0" : "已复核".equals(status) ? "1" : status;
        String kw = c.param("keyWord");
        String region = c.param("area") != null ? c.param("area") : c.param("region");
        List<ObjectNode> rows = new ArrayList<>(Tables.rows(c.store(), TABLE, r ->
                (want == null || want.isBlank() || want.equals(Integer.toString(r.path("taskStatus").asInt())))
                        && Tables.keyword(r, kw, "itemName", "xmwz", "regionName", "itemId")
                        && Tables.inRegion(r, "xdm", region)));
        Tables.sort(rows, c.param("orderCol"), "true".equals(c.param("desc")));
        return Replies.ok(TaskSupport.page(rows, c.intParam("page", 1), c.intParam("size", 10)));
    }

    /** the plot of any project with this dkId, or null */
    static ObjectNode plot(Call c, String dkId) {
        for (ObjectNode row : Tables.rows(c.store(), TABLE, null)) {
            for (JsonNode d : row.path("dkInfos")) {
                if (Tables.text(d, "dkId").equals(dkId)) {
                    return (ObjectNode) d;
                }
            }
        }
        return null;
    }

    static Object saveDk(Call c) {
        synchronized (c.store()) {
            ObjectNode dk = plot(c, c.param("dkId"));
            if (dk == null) {
                return Replies.fail(404, "地块不存在");
            }
            dk.put("qksm", c.param("qksm"));
            dk.set("dkFiles", TaskSupport.annexes(c.store(), c.param("annexs")));
            dk.put("dkStatus", 1);
            dk.put("tbr", TaskSupport.userId(c));
            dk.put("tbrName", TaskSupport.userName(c));
            dk.put("tbsj", TaskSupport.now());
        }
        return Replies.ok(true);
    }

    static Object submit(Call c) {
        synchronized (c.store()) {
            ObjectNode row = c.store().byId(TABLE, "itemId", c.param("itemId"));
            if (row == null) {
                return Replies.fail(404, "项目不存在");
            }
            row.put("taskStatus", 1);
            row.put("sftg", c.param("sftg"));
            row.put("xmqksm", c.param("xmqksm"));
            row.set("files", TaskSupport.annexes(c.store(), c.param("annexs")));
            row.put("tbr", TaskSupport.userId(c));
            row.put("tbrName", TaskSupport.userName(c));
            row.put("tbsj", TaskSupport.now());
            row.put("fhry", c.param("signature"));
        }
        return Replies.ok(true);
    }

    /** [{itemId, xdm, dkId, dkWkt}] for each plot meeting the range */
    static Object byRange(Call c) {
        ArrayNode a = c.store().mapper().createArrayNode();
        for (ObjectNode row : Tables.rows(c.store(), TABLE, null)) {
            for (JsonNode d : row.path("dkInfos")) {
                if (TaskSupport.inRange(d, "dkWkt", c.param("range"))) {
                    a.addObject().put("itemId", Tables.text(row, "itemId")).put("xdm", Tables.text(row, "xdm"))
                            .put("dkId", Tables.text(d, "dkId")).put("dkWkt", Tables.text(d, "dkWkt"));
                }
            }
        }
        return Replies.ok(a);
    }
}
