// Stand-in for the app's backend server (stubs/server): the "mobile" server (logs, home config, uploads) and file paths.
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Log and statistics paths, the home config, file uploads (kept in the upload folder, served back at the URL
 * they answer with), file deletes, and the OSS stand-in (STS lease + a plain object store under the bucket name).
 */
final class MobileRoutes {
    /** a user counts as online while a beat or log is younger than this */
    static final long ONLINE_SECONDS = 10 * 60;

    private MobileRoutes() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    static void register(LandServer s) {
        for (String p : new String[]{"log/timing", "log/recordLog", "log/beat", "log/statistics", "config/getConfig",
                "admin/annual-changing/range/image"}) {
            s.open(p);
        }
        s.route("log/timing", c -> {
            ObjectNode d = c.store().mapper().createObjectNode();
            d.put("offset", System.currentTimeMillis() / 1000 - Long.parseLong(c.param("time").trim()));
            return Replies.ok(d);
        });
        s.route("log/recordLog", c -> record(c, "LOG", c.param("log")));
        s.route("log/beat", c -> record(c, "BEAT", c.param("beat")));
        s.route("log/statistics", MobileRoutes::statistics);
        s.route("config/getConfig", MobileRoutes::homeConfig);
        s.route("mobile/uploadFile", MobileRoutes::uploadFile);
        s.route("taskFiler/deleteFile", c -> deleteFile(c, c.param("id")));
        s.route("taskFiler/appDeleteFile", c -> deleteFile(c, c.param("id")));
        s.route("bcgdhqgh/deleteFile", c -> deleteFile(c, c.param("fileId")));
        s.route("common/image", MobileRoutes::surveyImage);
        s.route("common/everyday-image", MobileRoutes::surveyImage);
        s.routePrefix("admin/annual-changing/range/image", MobileRoutes::imageByName);
        s.route("annual-changing/spot/imageAll", MobileRoutes::imagesByName);
        s.route("openplatform/ms/openapi/file/oss/sts/token", MobileRoutes::stsToken);
        String bucket = s.store().object("oss").path("bucketName").asText("land-files");
        s.routePrefix(bucket, MobileRoutes::ossObject);
        s.open(bucket);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** keeps a log or beat line (SM2 text as sent) with the caller and the time */
    private static Object record(Call call, String kind, String text) {
        if (text == null || text.isBlank()) {
            return Replies.fail(400, "缺少参数");
        }
        ObjectNode row = call.store().mapper().createObjectNode();
        row.put("kind", kind);
        row.put("text", text);
        row.put("userId", call.user() == null ? "" : Tables.text(call.user(), "id"));
        row.put("time", System.currentTimeMillis() / 1000);
        synchronized (call.store()) {
            call.store().table("logs").add(row);
        }
        return Replies.ok(null);
    }

    /** users online (beat or log in the last ten minutes), active today, and ever, as text */
    private static Object statistics(Call call) {
        long now = System.currentTimeMillis() / 1000;
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        Set<String> online = new HashSet<>();
        Set<String> today = new HashSet<>();
        Set<String> ever = new HashSet<>();
        for (ObjectNode r : Tables.rows(call.store(), "logs", r -> !Tables.text(r, "userId").isEmpty())) {
            String u = Tables.text(r, "userId");
            long t = r.path("time").asLong();
            ever.add(u);
            if (t >= dayStart) {
                today.add(u);
            }
            if (now - t <= ONLINE_SECONDS) {
                online.add(u);
            }
        }
        ObjectNode d = call.store().mapper().createObjectNode();
        d.put("total_online", String.valueOf(online.size()));
        d.put("total_today", String.valueOf(today.size()));
        d.put("total_history", String.valueOf(ever.size()));
        return Replies.ok(d);
    }

    /** ?user: the home config as raw JSON (no envelope); shortcuts in their order */
    private static Object homeConfig(Call call) {
        ObjectNode config = call.store().object("homeConfig").deepCopy();
        JsonNode shortcuts = config.get("shortcut_config");
        if (shortcuts instanceof ArrayNode) {
            List<JsonNode> list = new ArrayList<>();
            shortcuts.forEach(list::add);
            list.sort(Comparator.comparingInt(n -> n.path("order").asInt()));
            ((ArrayNode) shortcuts).removeAll().addAll(list);
        }
        for (String key : new String[]{"foot_config", "head_config", "shortcut_config", "barnar", "cards"}) {
            if (!config.has(key)) {
                config.putArray(key);
            }
        }
        return config;
    }

    /** multipart info=[{attachId, forTable, forId, forNode, path, userId, type, time}] + "file" parts, in step */
    private static Object uploadFile(Call call) throws Exception {
        JsonNode info = call.store().mapper().readTree(String.valueOf(call.param("info")));
        List<StoredFile> files = call.files();
        if (!(info instanceof ArrayNode) || info.size() != files.size()) {
            return Replies.fail(400, "附件信息与文件数量不一致");
        }
        ArrayNode out = call.store().mapper().createArrayNode();
        for (int i = 0; i < files.size(); i++) {
            StoredFile f = files.get(i);
            ObjectNode row = ((ObjectNode) info.get(i)).deepCopy();
            row.put("id", String.valueOf(call.store().nextId()));
            row.put("savedName", f.file().getParentFile().getName() + "/" + f.name());
            row.put("savedPreviewName", f.file().getParentFile().getName() + "/" + f.name());
            row.put("path", f.url());
            row.put("url", f.url());
            if (Tables.text(row, "time").isEmpty()) {
                row.put("time", now());
            }
            synchronized (call.store()) {
                call.store().table("mobileFiles").add(row);
            }
            out.add(row);
        }
        return Replies.ok(out);
    }

    /**
     * Removes the stored file record with this id wherever it is kept (the mobileFiles/surveyImages tables,
     * or an attachment list inside a task), and the saved file when it is an upload of this server.
     */
    private static Object deleteFile(Call call, String id) throws Exception {
        if (id == null || id.isBlank()) {
            return Replies.fail(400, "缺少附件id");
        }
        List<String> urls = new ArrayList<>();
        synchronized (call.store()) {
            for (JsonNode table : call.store().root()) {
                if (isFileTable(call.store(), table)) {
                    removeFileRecords(table, id, urls, true);
                } else {
                    // inside the rows of other tables only: a task row itself is never removed
                    table.forEach(row -> removeFileRecords(row, id, urls, false));
                }
            }
        }
        if (urls.isEmpty()) {
            return Replies.fail(404, "附件不存在");
        }
        for (String u : urls) {
            File f = call.server().uploadOf(u);
            if (f != null) {
                Files.deleteIfExists(f.toPath());
            }
        }
        return Replies.ok(true);
    }

    private static boolean isFileTable(Store store, JsonNode table) {
        return table == store.root().get("mobileFiles") || table == store.root().get("surveyImages");
    }

    /** removes array elements with id/fileId == id that name a file (url/path/fileOss/filePath) */
    private static void removeFileRecords(JsonNode node, String id, List<String> urls, boolean fileTable) {
        if (node.isArray()) {
            for (Iterator<JsonNode> it = node.iterator(); it.hasNext(); ) {
                JsonNode e = it.next();
                boolean match = e.isObject() && (id.equals(Tables.text(e, "id")) || id.equals(Tables.text(e, "fileId")));
                String url = firstText(e, "url", "path", "fileOss", "filePath");
                if (match && (fileTable || url != null)) {
                    urls.add(url == null ? "" : url);
                    it.remove();
                } else {
                    removeFileRecords(e, id, urls, false);
                }
            }
        } else if (node.isObject()) {
            node.forEach(child -> removeFileRecords(child, id, urls, false));
        }
    }

    private static String firstText(JsonNode n, String... keys) {
        for (String k : keys) {
            if (!Tables.text(n, k).isEmpty()) {
                return Tables.text(n, k);
            }
        }
        return null;
    }

    /** survey photo upload (part "image"): {id, name}; the photo is served at admin/annual-changing/range/image/<name> */
    private static Object surveyImage(Call call) {
        if (call.files().isEmpty()) {
            return Replies.fail(400, "没有上传文件");
        }
        StoredFile f = call.files().get(0);
        String id = String.valueOf(call.store().nextId());
        String ext = f.name().contains(".") ? f.name().substring(f.name().lastIndexOf('.')) : "";
        ObjectNode row = call.store().mapper().createObjectNode();
        row.put("id", id);
        row.put("name", id + ext);
        row.put("alias", f.name());
        row.put("path", f.url());
        synchronized (call.store()) {
            call.store().table("surveyImages").add(row);
        }
        return Replies.ok(row);
    }

    /** JSON {nameAll: [name, ...]}: the kept survey images of those names [{id, name, alias, path}] */
    private static Object imagesByName(Call call) {
        JsonNode names = call.body() == null ? null : call.body().get("nameAll");
        if (!(names instanceof ArrayNode)) {
            return Replies.fail(400, "缺少nameAll");
        }
        Set<String> wanted = new HashSet<>();
        names.forEach(n -> wanted.add(n.asText()));
        return Replies.ok(Tables.rows(call.store(), "surveyImages", r -> wanted.contains(Tables.text(r, "name"))));
    }

    private static Object imageByName(Call call) {
        String name = call.path().substring(call.path().lastIndexOf('/') + 1);
        ObjectNode row = call.store().byId("surveyImages", "name", name);
        File f = row == null ? null : call.server().uploadOf(Tables.text(row, "path"));
        return f != null ? f : Replies.fail(404, "图片不存在");
    }

    /** a one-hour lease for the OSS stand-in at this server: accessKeyId is checked on object writes */
    private static Object stsToken(Call call) {
        ObjectNode oss = call.store().object("oss");
        ObjectNode d = call.store().mapper().createObjectNode();
        String key = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        d.put("accessKeyId", key);
        d.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        d.put("securityToken", UUID.randomUUID().toString());
        d.put("endpoint", call.server().baseUrl().replaceAll("/$", ""));
        d.put("bucketName", oss.path("bucketName").asText("land-files"));
        d.put("authPath", oss.path("authPath").asText(""));
        d.put("expiration", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 3600_000L)));
        synchronized (call.store()) {
            call.store().table("ossLeases").addObject().put("accessKeyId", key).put("expires",
                    System.currentTimeMillis() + 3600_000L);
        }
        return Replies.ok(d);
    }

    /** an OSS error body (XML, as OSS sends it with its 4xx status) */
    private static String ossError(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID().toString().replace("-", "") + "</RequestId></Error>";
    }

    /** PUT stores, GET serves, DELETE removes an object at <bucket>/<key>; writes need a live lease */
    private static Object ossObject(Call call) throws Exception {
        String key = call.path();
        File f = new File(new File(call.server().uploadDir(), "oss"), key.replace("..", "_"));
        // Only PUT and POST are checked against a lease; GET and DELETE skip it here, while OSS
        // authenticates those requests too unless the bucket or object allows anonymous access.
        switch (call.method()) {
            case "PUT":
            case "POST": {
                // A write counts as leased when the Authorization header merely contains the
                // access key id of an unexpired lease; OSS also verifies the request signature
                // made with the secret key and checks the security token, neither of which is ever
                // checked here.
                String auth = String.valueOf(call.header("Authorization"));
                boolean leased = Tables.rows(call.store(), "ossLeases", r -> auth.contains(Tables.text(r, "accessKeyId"))
                        && r.path("expires").asLong() > System.currentTimeMillis()).size() > 0;
                if (!leased) {
                    call.setStatus(403);
                    return ossError("InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
                }
                Files.createDirectories(f.getParentFile().toPath());
                Files.write(f.toPath(), call.raw());
                return "";
            }
            case "DELETE":
                Files.deleteIfExists(f.toPath());
                return "";
            default:
                if (!f.isFile()) {
                    call.setStatus(404);
                    return ossError("NoSuchKey", "The specified key does not exist.");
                }
                return f;
        }
    }
}
