// Stand-in for the app's backend server (stubs/server): coordinate check points (CheckPointTaskRequestImpl, /corrdinate/...).
package landserver.tasks;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import landserver.Call;
import landserver.Geo;
import landserver.LandServer;
import landserver.Replies;
import landserver.Tables;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Table {@value #TABLE}: one project point each: id, xmmc, xmdz, xmlx, szs, szqx, xzqdm (region code), szdw,
 * x, y (longitude, latitude as text), status (0 not photographed, 1 photographed), createTime, lastupdate, tbr,
 * tbrPhone, bz, files [annexes].
 */
public final class CheckPointRoutes {
    static final String TABLE = "checkPoints";
    private static final String P = "corrdinate/";

    private CheckPointRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void register(LandServer s) {
        s.route(P + "list", c -> {
            List<ObjectNode> rows = new ArrayList<>(filtered(c));
            Tables.sort(rows, "createTime", true);
            return Replies.ok(TaskSupport.page(rows, c.intParam("page", 1), c.intParam("size", 10)));
        });
        s.route(P + "statusCount", c -> {
            String kw = c.param("keyWord");
            List<ObjectNode> rows = Tables.rows(c.store(), TABLE, r -> Tables.keyword(r, kw, "xmmc", "xmdz", "szqx", "szdw")
                    && Tables.inRegion(r, "xzqdm", region(c)));
            ObjectNode o = c.store().mapper().createObjectNode();
            o.put("count", rows.size());
            o.put("wp", rows.stream().filter(r -> r.path("status").asInt() == 0).count());
            o.put("yp", rows.stream().filter(r -> r.path("status").asInt() == 1).count());
            return Replies.ok(o);
        });
        s.route(P + "detail", c -> {
            ObjectNode row = c.store().byId(TABLE, "id", c.param("id"));
            return row == null ? Replies.fail(404, "点位不存在") : Replies.ok(row);
        });
        s.route(P + "submit", CheckPointRoutes::submit);
        s.route(P + "getRegionNumber", c -> {
            List<ObjectNode> rows = new ArrayList<>();
            Tables.rows(c.store(), TABLE, null).forEach(r -> rows.add(r.deepCopy().put("shape", Geo.toWkt(point(r)))));
            return Replies.ok(TaskSupport.regionNum(c.store(), rows, "xzqdm", "shape"));
        });
        s.route(P + "getGeometryByrange", c -> {
            Geometry range = Geo.range(c.param("range"));
            ArrayNode a = c.store().mapper().createArrayNode();
            for (ObjectNode r : Tables.rows(c.store(), TABLE, null)) {
                Geometry p = point(r);
                if (range == null || p != null && range.intersects(p)) {
                    a.add(r.deepCopy());
                }
            }
            return Replies.ok(a);
        });
    }

    static String region(Call c) {
        return c.param("xzqdm") != null ? c.param("xzqdm") : c.param("region");
    }

    /** status ("0"/"1"; the app also sends the labels 未拍照/已拍照), keyWord, region */
    static List<ObjectNode> filtered(Call c) {
        String st = c.param("status");
        String want = "未拍照".equals(st) ? "0" : "已拍照".equals(st) ? "1" : st;
        String kw = c.param("keyWord");
        return Tables.rows(c.store(), TABLE, r -> Tables.eq(r, "status", want)
                && Tables.keyword(r, kw, "xmmc", "xmdz", "szqx", "szdw") && Tables.inRegion(r, "xzqdm", region(c)));
    }

    static Geometry point(ObjectNode r) {
        try {
            return Geo.FACTORY.createPoint(new Coordinate(Double.parseDouble(Tables.text(r, "x")),
                    Double.parseDouble(Tables.text(r, "y"))));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** the photo (annexs), remark and, when sent, the taken position; the point counts as photographed */
    static Object submit(Call c) {
        synchronized (c.store()) {
            ObjectNode row = c.store().byId(TABLE, "id", c.param("id"));
            if (row == null) {
                return Replies.fail(404, "点位不存在");
            }
            row.put("bz", c.param("bz"));
            if (c.param("annexs") != null) {
                ArrayNode files = TaskSupport.annexes(c.store(), c.param("annexs"));
                // each stored annex gets its record id, by which the app deletes it later
                files.forEach(f -> ((ObjectNode) f).put("id", Long.toString(c.store().nextId())));
                row.set("files", files);
                row.put("status", 1);
            }
            if (c.param("x") != null && c.param("y") != null) {
                row.put("x", c.param("x")).put("y", c.param("y"));
            }
            row.put("tbr", TaskSupport.userName(c)).put("tbrPhone", Tables.text(c.user(), "phone"))
                    .put("lastupdate", TaskSupport.now()).put("submitSource", c.param("submitSource"));
        }
        return Replies.ok(true);
    }
}
