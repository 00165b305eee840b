// Stand-in for the app's backend server (stubs/server): daily and yearly change survey (DailyChangeRequestImpl, YearChangeRequestImpl; survey server).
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
import org.locationtech.jts.geom.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ranges (tasks) of the daily survey in {@value #DAILY} and of the yearly survey in {@value #YEARLY}: id, caseId,
 * parcelNumber, regionCode, shape (WKT), taskType, taskSubType, preLandUse, surveyScopeId, status (2 = suspended),
 * localStatus (0 to dispatch, 1 to sign, 2 in hand, 3 redo, 4 to audit, 5 submitted), localOperatorId,
 * localCreatedAt, selfFound, logs [{operationTime, operatorId, userName, contents}]. Spots of both in
 * {@value #SPOTS}: id, taskId (the range), shape, landUseGb, regionCode, areaPreCode, preLandUse, surveyLock,
 * localStatus ("4" reported), localParentId, base (the report as sent), media [photos]. Analysis: the type tree
 * {@value #TYPES} [{name, flag, children}], the layers {@value #LAYERS} [{name, features [{name, code, wkt}]}],
 * results kept in {@value #RESULTS}. Replies are {success, msg, data}.
 */
public final class SurveyRoutes {
    static final String DAILY = "surveyDaily";
    static final String YEARLY = "surveyYearly";
    static final String SPOTS = "surveySpots";
    static final String TYPES = "surveyAnalysisTypes";
    static final String LAYERS = "surveyAnalysisLayers";
    static final String RESULTS = "surveyAnalyses";
    private static final Pattern LIST_ITEM = Pattern.compile("list\\[(\\d+)]\\.(\\w+)");
    /** report fields sent by fileUpload / autoDiscovery */
    private static final String[] REPORT = {"changingPolygonId", "whetherProof", "similarProofMark", "informationNote",
            "identifySeparateLayers", "landUseGb", "specialChangeExplain", "landUseElaboration", "plantAttr", "fieldRemarks",
            "dateSurvey", "landUseShh", "landUseShh2", "landUseShh3", "landUsePctShh", "landUsePctShh2", "landUsePctShh3",
            "landMarkShh", "lineLandWidth", "regionCode", "wkt", "taskSubType"};
    /** report fields sent as "code（name）": {sent, code and name answered, the land types or dictionary type, their code, name} */
    private static final String[][] CODED = {{"landUseShh", "landUseShh", "landUseShhName", "landTypes", "code", "name"},
            {"landUseShh2", "landUseShh2", "landUseShhName2", "landTypes", "code", "name"},
            {"landUseShh3", "landUseShh3", "landUseShhName3", "landTypes", "code", "name"},
            {"landUseGb", "landUseGb", "landUseGbName", "landTypes", "countryCode", "countryName"},
            {"landUseElaboration", "landUseElaboration", "landUseElaborationName", "LAND_USE_ELABORATION", "code", "name"},
            {"plantAttr", "plantAttrCode", "plantAttrName", "PLANT_ATTR_CODE", "code", "name"}};

    private SurveyRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void register(LandServer s) {
        module(s, "everyday-changing/", DAILY);
        module(s, "annual-changing/", YEARLY);
        s.route("gtdcy/v1/getAnalysisType", c -> Replies.ok(c.store().table(TYPES)));
        s.route("everyday-changing/spot/analyze", SurveyRoutes::analyze);
        s.route("gtdcy/v1/batch/query/wkt", SurveyRoutes::analyze);
        s.route("gtdcy/v1/queryResult", c -> {
            ObjectNode r = c.store().byId(RESULTS, "ssbh", c.param("ssbh"));
            if (r == null) {
                return Replies.fail(404, "分析任务不存在");
            }
            ObjectNode o = c.store().mapper().createObjectNode();
            for (String k : new String[]{"dcyBaseStatus", "dcyTimeStatus", "localBaseStatus", "localTimeStatus"}) {
                o.put(k, Tables.text(r, "status"));
            }
            return Replies.ok(o);
        });
        s.route("gtdcy/v1/queryBatchResult", c -> {
            ObjectNode r = c.store().byId(RESULTS, "ssbh", c.param("ssbh"));
            return r == null ? Replies.fail(404, "分析任务不存在") : Replies.ok(r.get("result"));
        });
    }

    /** the paths of one survey (tails match the /app/ and /admin/ prefixes) */
    static void module(LandServer s, String p, String table) {
        s.route(p + "range/list", c -> {
            List<ObjectNode> rows = filtered(c, table, c.param("type"), c.param("keyword"), c.param("region"), c.param("taskSubType"));
            boolean desc = !"ASC".equals(c.param("direct"));
            if ("DISTANCE".equals(c.param("orderBy"))) {
                TaskSupport.byDistance(rows, "shape", c.param("wkt"), desc);
            } else {
                Tables.sort(rows, "localCreatedAt", desc);
            }
            List<ObjectNode> out = new ArrayList<>();
            rows.forEach(r -> out.add(range(r, c.param("wkt"))));
            ObjectNode data = c.store().mapper().createObjectNode();
            data.set("page", Replies.page(out, c.intParam("currentPage", 1), c.intParam("pageSize", 50)));
            return Replies.ok(data);
        });
        s.route(p + "range/search/wkt", c -> {
            JsonNode b = c.body();
            Geometry g = Geo.fromWkt(b == null ? null : b.path("wkt").asText(null));
            ArrayNode a = c.store().mapper().createArrayNode();
            for (ObjectNode r : filtered(c, table, b == null ? null : b.path("type").asText(null), null, null, null)) {
                Geometry rg = TaskSupport.geom(r, "shape");
                if (g != null && rg != null && rg.intersects(g) && a.size() < b.path("numberToDeny").asInt(1000)) {
                    a.add(range(r, null));
                }
            }
            return Replies.ok(a);
        });
        s.route(p + "range/detail", c -> {
            ObjectNode r = c.store().byId(table, "id", c.param("id"));
            return r == null ? Replies.fail(404, "任务不存在") : Replies.ok(range(r, null));
        });
        s.route(p + "logs/list", c -> {
            ObjectNode r = c.store().byId(table, "id", c.param("id"));
            ObjectNode o = c.store().mapper().createObjectNode();
            o.set("list", r == null || !r.has("logs") ? c.store().mapper().createArrayNode() : r.get("logs"));
            return Replies.ok(o);
        });
        s.route(p + "range/quantity", c -> Replies.ok(counts(c, table, null)));
        s.route(p + "range/geiCount", c -> Replies.ok(counts(c, table, c.body())));
        s.route(p + "range/change_range_state", c -> changeState(c, table));
        s.route(p + "range/ignore", c -> {
            synchronized (c.store()) {
                ObjectNode r = c.store().byId(table, "id", c.param("rangeId"));
                if (r == null) {
                    return Replies.fail(404, "任务不存在");
                }
                r.put("localStatus", 4).put("unchangedCause", c.param("unchangedCause"));
                log(c, r, 9);
            }
            return Replies.ok(true);
        });
        s.route(p + "range/reject/all", c -> {
            synchronized (c.store()) {
                for (JsonNode item : c.body() == null ? c.store().mapper().createArrayNode() : c.body()) {
                    ObjectNode r = c.store().byId(table, "id", item.path("id").asText());
                    if (r != null) {
                        r.put("localStatus", 3);
                        log(c, r, 4);
                    }
                }
            }
            return Replies.ok(true);
        });
        s.route(p + "range/self-discovery/delete", c -> {
            synchronized (c.store()) {
                ObjectNode r = c.store().byId(table, "id", c.param("rangeId"));
                if (r == null || !r.path("selfFound").asBoolean()) {
                    return Replies.fail(400, "只能删除自发现图斑");
                }
                remove(c.store().table(table), r.get("id").asText());
                for (ObjectNode sp : spots(c, r.get("id").asText())) {
                    remove(c.store().table(SPOTS), sp.get("id").asText());
                }
            }
            return Replies.ok(true);
        });
        s.route(p + "spot/list", c -> {
            ArrayNode a = c.store().mapper().createArrayNode();
            spots(c, c.param("id")).forEach(sp -> a.add(spot(sp)));
            return Replies.ok(a);
        });
        s.route(p + "spot/detail", c -> {
            ObjectNode sp = c.store().byId(SPOTS, "id", c.param("id"));
            if (sp == null) {
                return Replies.fail(404, "未查询到图斑信息");
            }
            ObjectNode o = c.store().mapper().createObjectNode();
            if (sp.get("base") instanceof ObjectNode) {
                o.set("base", answer(c, (ObjectNode) sp.get("base")));
            }
            o.set("media", sp.has("media") ? sp.get("media") : c.store().mapper().createArrayNode());
            return Replies.ok(o);
        });
        s.route(p + "spot/fileUpload", c -> {
            synchronized (c.store()) {
                ObjectNode sp = c.store().byId(SPOTS, "id", c.param("changingPolygonId"));
                if (sp == null) {
                    return Replies.fail(404, "图斑不存在");
                }
                report(c, table, sp, formReport(c), formMedia(c));
            }
            return Replies.ok(true);
        });
        s.route(p + "spot/fileUploadBatch", c -> {
            synchronized (c.store()) {
                for (JsonNode item : c.body() == null ? c.store().mapper().createArrayNode() : c.body()) {
                    ObjectNode sp = c.store().byId(SPOTS, "id", item.path("changingPolygonId").asText());
                    if (sp == null) {
                        return Replies.fail(404, "图斑不存在: " + item.path("changingPolygonId").asText());
                    }
                    ObjectNode rep = ((ObjectNode) item).deepCopy();
                    rep.remove("list");
                    report(c, table, sp, rep, item.has("list") ? (ArrayNode) item.get("list").deepCopy()
                            : c.store().mapper().createArrayNode());
                }
            }
            return Replies.ok(true);
        });
        s.route(p + "spot/autoDiscovery", c -> {
            synchronized (c.store()) {
                ObjectNode rep = formReport(c);
                Geometry g = Geo.fromWkt(c.param("wkt"));
                if (g == null) {
                    return Replies.fail(400, "图形坐标有误");
                }
                String rid = Long.toString(c.store().nextId());
                ObjectNode r = c.store().table(table).addObject();
                r.put("id", rid).put("caseId", "ZFXQ" + rid).put("parcelNumber", "ZFX" + rid)
                        .put("regionCode", c.param("regionCode")).put("shape", Geo.toWkt(g)).put("status", 1)
                        .put("localStatus", 2).put("localOperatorId", TaskSupport.userId(c))
                        .put("localCreatedAt", TaskSupport.now()).put("taskType", "自发现")
                        .put("taskSubType", c.param("taskSubType")).put("selfFound", true);
                ObjectNode sp = c.store().table(SPOTS).addObject();
                sp.put("id", Long.toString(c.store().nextId())).put("taskId", rid).put("shape", Geo.toWkt(g))
                        .put("regionCode", c.param("regionCode")).put("areaPreCode", "1").put("surveyLock", false);
                report(c, table, sp, rep, formMedia(c));
            }
            return Replies.ok(true);
        });
        s.route(p + "spot/split", c -> {
            JsonNode b = c.body();
            ArrayNode ids = c.store().mapper().createArrayNode();
            synchronized (c.store()) {
                ObjectNode sp = c.store().byId(SPOTS, "id", b == null ? null : b.path("id").asText());
                if (sp == null) {
                    return Replies.fail(404, "图斑不存在");
                }
                int n = 1;
                for (JsonNode w : b.path("wkts")) {
                    Geometry g = Geo.fromWkt(w.asText());
                    if (g == null) {
                        return Replies.fail(400, "拆分图形有误");
                    }
                    ObjectNode part = sp.deepCopy();
                    part.remove(List.of("base", "media", "ssbh"));
                    String id = Long.toString(c.store().nextId());
                    part.put("id", id).put("shape", Geo.toWkt(g)).put("localParentId", Tables.text(sp, "id"))
                            .put("areaPreCode", Tables.text(sp, "areaPreCode") + "-" + n++).put("localStatus", "");
                    c.store().table(SPOTS).add(part);
                    ids.add(id);
                }
                remove(c.store().table(SPOTS), Tables.text(sp, "id"));
            }
            return Replies.ok(ids);
        });
        s.route(p + "spot/combine", c -> {
            JsonNode b = c.body();
            synchronized (c.store()) {
                String primary = b == null ? null : b.path("primaryId").asText();
                ObjectNode sp = c.store().byId(SPOTS, "id", primary);
                Geometry g = Geo.fromWkt(b == null ? null : b.path("wkt").asText());
                if (sp == null || g == null) {
                    return Replies.fail(400, "合并图斑有误");
                }
                for (String id : TaskSupport.ids(b.path("polygonIds"))) {
                    if (!id.equals(primary)) {
                        remove(c.store().table(SPOTS), id);
                    }
                }
                sp.put("shape", Geo.toWkt(g));
                return Replies.ok(primary);
            }
        });
        s.route(p + "spot/media/delete", c -> {
            synchronized (c.store()) {
                for (ObjectNode sp : Tables.rows(c.store(), SPOTS, null)) {
                    if (sp.get("media") instanceof ArrayNode) {
                        remove((ArrayNode) sp.get("media"), c.param("mediaId"));
                    }
                }
            }
            return Replies.ok(true);
        });
    }

    /** ranges of the menu type (1 to sign, 2 in hand, 4 done, 3 / none all), keyword, region, sub type */
    static List<ObjectNode> filtered(Call c, String table, String type, String kw, String region, String subType) {
        String me = TaskSupport.userId(c);
        return new ArrayList<>(Tables.rows(c.store(), table, r -> typeOf(r, type, me)
                && Tables.keyword(r, kw, "caseId", "parcelNumber", "preLandUse")
                && Tables.inRegion(r, "regionCode", region) && Tables.eq(r, "taskSubType", subType)));
    }

    static boolean typeOf(ObjectNode r, String type, String me) {
        int st = r.path("localStatus").asInt();
        switch (type == null ? "" : type) {
            case "1":
                return st == 1 || st == 3;
            case "2":
                return st == 2 && me.equals(Tables.text(r, "localOperatorId"));
            case "4":
                return st == 4 || st == 5;
            default:
                return true;
        }
    }

    /** {wiatSign, mine, completed, all}; each count under the filters of its type's entry of the body, if any */
    static ObjectNode counts(Call c, String table, JsonNode body) {
        ObjectNode o = c.store().mapper().createObjectNode();
        String[][] keys = {{"1", "wiatSign"}, {"2", "mine"}, {"4", "completed"}, {"3", "all"}};
        for (String[] k : keys) {
            JsonNode f = null;
            for (JsonNode item : body == null ? c.store().mapper().createArrayNode() : body) {
                if (k[0].equals(item.path("type").asText())) {
                    f = item;
                }
            }
            String sub = f == null || !f.has("taskSubType") ? null
                    : String.join(",", TaskSupport.ids(f.get("taskSubType").isArray() ? f.get("taskSubType") : null));
            o.put(k[1], filtered(c, table, k[0], f == null ? null : f.path("keyword").asText(null),
                    f == null ? null : f.path("region").asText(null), sub).size());
        }
        return o;
    }

    /** a range as the app reads it: without logs, with distance (km, as the lists show it) from the point when given */
    static ObjectNode range(ObjectNode r, String pointWkt) {
        ObjectNode o = r.deepCopy();
        o.remove("logs");
        Geometry p = Geo.fromWkt(pointWkt);
        Geometry g = Geo.read(r.get("shape"));
        if (p != null && g != null) {
            o.put("distance", Math.round(TaskSupport.metres(g.distance(p), p.getCoordinate().y)) / 1000d);
        }
        return o;
    }

    /** a spot as the app reads it: centre point and area computed, without report and photos */
    static ObjectNode spot(ObjectNode sp) {
        ObjectNode o = sp.deepCopy();
        o.remove(List.of("base", "media"));
        Geometry g = Geo.read(sp.get("shape"));
        if (g != null) {
            Point p = Geo.centre(g);
            o.put("centerX", Double.toString(p.getX())).put("centerY", Double.toString(p.getY()))
                    .put("patchArea", Math.round(TaskSupport.area(g) * 100) / 100d);
        }
        o.put("localStatus", Tables.text(sp, "localStatus"));
        // the app reads a spot's taskId as its analysis task (上报任务): the ssbh of its last analysis
        o.put("taskId", Tables.text(sp, "ssbh"));
        return o;
    }

    static List<ObjectNode> spots(Call c, String rangeId) {
        return Tables.rows(c.store(), SPOTS, sp -> Tables.text(sp, "taskId").equals(rangeId));
    }

    static void remove(ArrayNode table, String id) {
        for (int i = table.size() - 1; i >= 0; i--) {
            if (Tables.text(table.get(i), "id").equals(id)) {
                table.remove(i);
            }
        }
    }

    static void log(Call c, ObjectNode range, int contents) {
        ArrayNode logs = range.get("logs") instanceof ArrayNode ? (ArrayNode) range.get("logs") : range.putArray("logs");
        logs.addObject().put("operationTime", TaskSupport.now()).put("operatorId", TaskSupport.userId(c))
                .put("userName", TaskSupport.userName(c)).put("contents", contents);
    }

    /** body {type "2" sign / "1" back, forced, ids} */
    static Object changeState(Call c, String table) {
        JsonNode b = c.body();
        List<String> ids = TaskSupport.ids(b == null ? null : b.get("ids"));
        if (ids.isEmpty()) {
            return Replies.fail(400, "请至少选择一个任务");
        }
        boolean sign = "2".equals(b.path("type").asText());
        boolean forced = "true".equals(b.path("forced").asText());
        synchronized (c.store()) {
            for (String id : ids) {
                ObjectNode r = c.store().byId(table, "id", id);
                int st = r == null ? -1 : r.path("localStatus").asInt();
                if (r == null || sign && !forced && st != 1 && st != 3) {
                    return Replies.fail(400, "任务" + id + "不可签收");
                }
            }
            for (String id : ids) {
                ObjectNode r = c.store().byId(table, "id", id);
                if (sign) {
                    r.put("localStatus", 2).put("localOperatorId", TaskSupport.userId(c));
                    log(c, r, forced ? 2 : 1);
                } else {
                    r.put("localStatus", 0).remove("localOperatorId");
                    log(c, r, 3);
                }
            }
        }
        return Replies.ok(true);
    }

    static ObjectNode formReport(Call c) {
        ObjectNode rep = c.store().mapper().createObjectNode();
        for (String k : REPORT) {
            if (c.param(k) != null) {
                rep.put(k, c.param(k));
            }
        }
        return rep;
    }

    /**
     * A stored report (kept as sent) as the app reads it: each coded field as its code and the name of its land type
     * or dictionary option (else the name sent), the shares and width as numbers, null where nothing was sent.
     */
    static ObjectNode answer(Call c, ObjectNode base) {
        ObjectNode o = base.deepCopy();
        ObjectNode dicts = c.store().object("dicts");
        for (String[] k : CODED) {
            String sent = Tables.text(base, k[0]);
            o.remove(k[0]);
            int i = sent.indexOf('（');
            String code = i < 0 ? sent : sent.substring(0, i);
            String name = i < 0 ? "" : sent.substring(i + 1).replaceFirst("）$", "");
            JsonNode options = dicts.path(k[3]);
            for (JsonNode d : dicts.path("dictionaries")) {
                options = k[3].equals(d.path("type").path("code").asText()) ? d.path("options") : options;
            }
            for (JsonNode t : options) {
                name = code.equals(Tables.text(t, k[4])) ? Tables.text(t, k[5]) : name;
            }
            o.put(k[1], code.isEmpty() ? null : code).put(k[2], code.isEmpty() ? null : name);
        }
        for (String k : new String[]{"landUsePctShh", "landUsePctShh2", "landUsePctShh3", "lineLandWidth"}) {
            o.put(k, Tables.text(base, k).isBlank() ? null : Double.valueOf(Tables.text(base, k)));
        }
        return o;
    }

    /** the photos sent as list[i].field form fields */
    static ArrayNode formMedia(Call c) {
        Map<Integer, ObjectNode> items = new TreeMap<>();
        for (Map.Entry<String, String> e : c.params().entrySet()) {
            Matcher m = LIST_ITEM.matcher(e.getKey());
            if (m.matches()) {
                items.computeIfAbsent(Integer.parseInt(m.group(1)), i -> c.store().mapper().createObjectNode())
                        .put(m.group(2), e.getValue());
            }
        }
        ArrayNode a = c.store().mapper().createArrayNode();
        items.values().forEach(a::add);
        return a;
    }

    /** keeps the report and photos on the spot; when every spot of its range is reported, the range is done */
    static void report(Call c, String table, ObjectNode sp, ObjectNode rep, ArrayNode media) {
        ObjectNode base = sp.get("base") instanceof ObjectNode ? (ObjectNode) sp.get("base") : sp.putObject("base");
        base.setAll(rep);
        base.put("id", Tables.text(sp, "id")).put("changingPolygonId", Tables.text(sp, "id"))
                .put("areaPreCode", Tables.text(sp, "areaPreCode")).put("proofPersonnel", TaskSupport.userName(c));
        if (!base.has("wkt")) {
            base.put("wkt", Tables.text(sp, "shape"));
        }
        if (!base.has("regionCode")) {
            base.put("regionCode", Tables.text(sp, "regionCode"));
        }
        ArrayNode kept = c.store().mapper().createArrayNode();
        for (JsonNode m : media) {
            ObjectNode item = (ObjectNode) m;
            item.put("id", Tables.text(item, "mediaId").isEmpty() ? Long.toString(c.store().nextId()) : Tables.text(item, "mediaId"));
            item.put("changingPolygonId", Tables.text(sp, "id"));
            if (item.has("fileV2")) {
                item.put("photoName", Tables.text(item, "fileV2"));
            }
            for (String num : new String[]{"latitude", "longitude", "rotate", "shootAltitude", "shootElevationAngle"}) {
                if (item.has(num) && item.get(num).isTextual()) {
                    item.put(num, Double.parseDouble(item.get(num).asText().isBlank() ? "0" : item.get(num).asText()));
                }
            }
            if (item.has("shootAngle") && item.get("shootAngle").isTextual()) {
                item.put("shootAngle", (int) Double.parseDouble(item.get("shootAngle").asText().isBlank() ? "0" : item.get("shootAngle").asText()));
            }
            kept.add(item);
        }
        sp.set("media", kept);
        sp.put("localStatus", "4");
        if (rep.has("landUseGb")) {
            sp.put("landUseGb", rep.get("landUseGb").asText());
        }
        ObjectNode range = c.store().byId(table, "id", Tables.text(sp, "taskId"));
        if (range != null && spots(c, Tables.text(range, "id")).stream().allMatch(x -> "4".equals(Tables.text(x, "localStatus")))) {
            range.put("localStatus", 4);
            log(c, range, 6);
        }
    }

    /**
     * Overlays the spot (wkt) on each layer named in options ({"1":[names],"2":[...],"3":[...]}) and keeps the
     * overlap areas as a finished result (status "200") under a new ssbh, which is returned.
     */
    static Object analyze(Call c) {
        Geometry spot = Geo.fromWkt(c.param("wkt"));
        if (spot == null) {
            return Replies.fail(400, "图斑图形有误");
        }
        List<String> wanted = new ArrayList<>();
        try {
            JsonNode opts = c.store().mapper().readTree(c.param("options") == null ? "{}" : c.param("options"));
            opts.forEach(group -> group.forEach(n -> wanted.add(n.asText())));
        } catch (Exception e) {
            return Replies.fail(400, "分析选项有误");
        }
        String ssbh = Long.toString(c.store().nextId());
        ArrayNode result = c.store().mapper().createArrayNode();
        int sort = 0;
        for (JsonNode top : c.store().table(TYPES)) {
            ObjectNode t = result.addObject();
            t.put("id", ssbh + "-" + sort).put("name", Tables.text(top, "name")).put("flag", Tables.text(top, "flag"))
                    .put("level", 1).put("sort", sort++);
            ArrayNode children = t.putArray("children");
            t.putArray("resultList");
            for (JsonNode leaf : top.path("children")) {
                if (wanted.contains(Tables.text(leaf, "name"))) {
                    children.add(overlay(c, spot, leaf, t.get("id").asText(), children.size()));
                }
            }
        }
        ObjectNode kept = c.store().table(RESULTS).addObject();
        kept.put("ssbh", ssbh).put("spotId", c.param("id"))
                .put("userId", c.param("userId")).put("wkt", Geo.toWkt(spot)).put("status", "200").set("result", result);
        ObjectNode analysed = c.store().byId(SPOTS, "id", c.param("id"));
        if (analysed != null) {
            analysed.put("ssbh", ssbh);
        }
        return Replies.ok(ssbh);
    }

    /** one layer's overlap table: rows {name, code, area} (square metres) of each feature the spot meets */
    static ObjectNode overlay(Call c, Geometry spot, JsonNode leaf, String parentId, int sort) {
        ObjectNode o = c.store().mapper().createObjectNode();
        String name = Tables.text(leaf, "name");
        o.put("id", parentId + "-" + sort).put("name", name).put("flag", Tables.text(leaf, "flag")).put("level", 2)
                .put("parentId", parentId).put("sort", sort).put("tableName", name).put("dataSource", "local")
                .put("identificationCode", sort).put("isDefaultShow", "1");
        o.putArray("children");
        ArrayNode rows = c.store().mapper().createArrayNode();
        double total = 0;
        for (JsonNode layer : c.store().table(LAYERS)) {
            if (!name.equals(Tables.text(layer, "name"))) {
                continue;
            }
            for (JsonNode f : layer.path("features")) {
                Geometry g = TaskSupport.geom(f, "wkt");
                if (g != null && g.intersects(spot)) {
                    double area = Math.round(TaskSupport.area(g.intersection(spot)) * 100) / 100d;
                    total += area;
                    rows.addObject().put("name", Tables.text(f, "name")).put("code", Tables.text(f, "code"))
                            .put("area", Double.toString(area));
                }
            }
        }
        ObjectNode table = c.store().mapper().createObjectNode();
        ArrayNode fields = table.putObject("vectorTable").putArray("fields");
        fields.addObject().put("name", "name").put("display", "名称");
        fields.addObject().put("name", "code").put("display", "编码");
        fields.addObject().put("name", "area").put("display", "压占面积(㎡)");
        o.putArray("resultList").addObject()
                .put("analyzeResult", rows.isEmpty() ? "0" : "1")
                .put("displaytext", name + "：压占" + rows.size() + "处，共" + Math.round(total * 100) / 100d + "㎡")
                .put("tablecontent", table.toString()).put("resultJson", rows.toString()).put("imgJson", "[]")
                .put("analysisType", Tables.text(leaf, "flag")).put("baseType", "base");
        return o;
    }
}
