// Stand-in for the app's backend server (stubs/server): the HTTP program on 127.0.0.1 that answers the app's calls.
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend (the openplatform, mobile, gmap and survey servers): answers the paths the
 * app calls from the data file loaded at start, keeps what the app sends, serves uploaded files back (and the
 * files the data names, shipped beside the data file in files/).
 * Run: {@code java landserver.LandServer [port] [dataFile] [uploadDir]} (or -Dlandserver.port, -Dlandserver.data,
 * -Dlandserver.uploads).
 */
public final class LandServer {
    /** the header the app sends its token in */
    public static final String TOKEN_HEADER = "jalleto-jwt";
    /** uploaded files are served back under this path */
    static final String FILES = "files";

    private final int mPort;
    private final File mUploadDir;
    private final Store mStore;
    private final Map<String, Handler> mRoutes = new LinkedHashMap<>();
    private final Map<String, Handler> mPrefixRoutes = new LinkedHashMap<>();
    private final Set<String> mOpen = new HashSet<>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private HttpServer mHttp;

    public LandServer(int port, File dataFile, File uploadDir) {
        mPort = port;
        mUploadDir = uploadDir;
        try {
            mStore = new Store(dataFile);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read data file " + dataFile + ": " + e.getMessage(), e);
        }
        try {
            storeFiles(dataFile == null ? null : new File(dataFile.getAbsoluteFile().getParentFile(), FILES));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot copy the data's files: " + e.getMessage(), e);
        }
        CoreRoutes.register(this);
        landserver.tasks.TaskRoutes.registerAll(this);
    }

    /** the files the data names (its folder's files/<dir>/<name>) start in the upload folder, as stored uploads */
    private void storeFiles(File files) throws IOException {
        File[] dirs = files == null ? null : files.listFiles(File::isDirectory);
        for (File dir : dirs == null ? new File[0] : dirs) {
            for (File f : dir.listFiles(File::isFile)) {
                File to = new File(new File(mUploadDir, dir.getName()), f.getName());
                Files.createDirectories(to.getParentFile().toPath());
                Files.copy(f.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** exact path match (as {@link Call#path()}), any method */
    public void route(String path, Handler h) {
        mRoutes.put(Call.normalize(path), h);
    }

    /** every path starting with {@code prefix + "/"} (e.g. ArcGIS REST services) */
    public void routePrefix(String prefix, Handler h) {
        mPrefixRoutes.put(Call.normalize(prefix), h);
    }

    /** path needs no token (login etc.); for a prefix route, every path under it */
    public void open(String path) {
        mOpen.add(Call.normalize(path));
    }

    public LandServer start() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
        mHttp.createContext("/", this::serve);
        mHttp.setExecutor(Executors.newFixedThreadPool(4));
        mHttp.start();
        mStore.rebase(baseUrl());
        return this;
    }

    public int port() {
        return mHttp == null ? mPort : mHttp.getAddress().getPort();
    }

    public void stop() {
        if (mHttp != null) {
            mHttp.stop(0);
            ((java.util.concurrent.ExecutorService) mHttp.getExecutor()).shutdownNow();
        }
    }

    public Store store() {
        return mStore;
    }

    /** issues a token for the user with this phone (or id) */
    public String issueToken(ObjectNode user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, user.path("phone").asText(user.path("id").asText()));
        return token;
    }

    /** the user a token belongs to; null if none */
    public ObjectNode userOf(String token) {
        String key = token == null ? null : mTokens.get(token.replaceFirst("^Bearer ", "").trim());
        if (key == null) {
            return null;
        }
        ObjectNode u = mStore.byId("users", "phone", key);
        return u != null ? u : mStore.byId("users", "id", key);
    }

    /** the folder uploads are saved in */
    public File uploadDir() {
        return mUploadDir;
    }

    /** the URL base clients reach the server at */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    StoredFile saveUpload(String part, String fileName, byte[] data) throws IOException {
        String name = new File(fileName.replace('\\', '/')).getName();
        if (name.isEmpty()) {
            name = "file";
        }
        String dir = Long.toString(mStore.nextId());
        File f = new File(new File(mUploadDir, dir), name);
        Files.createDirectories(f.getParentFile().toPath());
        Files.write(f.toPath(), data);
        return new StoredFile(part, name, f, baseUrl() + FILES + "/" + dir + "/"
                + java.net.URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    /** the saved upload a served-back URL (or path) names; null if none */
    public File uploadOf(String urlOrPath) {
        if (urlOrPath == null) {
            return null;
        }
        String p = urlOrPath.replaceFirst("^https?://[^/]+", "");
        p = Call.normalize(p.split("\\?")[0]);
        int at = p.indexOf(FILES + "/");
        if (at < 0) {
            return null;
        }
        String[] parts = p.substring(at + FILES.length() + 1).split("/");
        if (parts.length != 2 || parts[0].contains("..") || parts[1].contains("..")) {
            return null;
        }
        File f = new File(new File(mUploadDir, parts[0]), parts[1]);
        return f.isFile() ? f : null;
    }

    private Handler find(String path) {
        // the app's server prefixes (e.g. "landapi/") vary with its settings: match the longest known tail
        String p = path;
        while (true) {
            Handler h = mRoutes.get(p);
            if (h != null) {
                return h;
            }
            for (Map.Entry<String, Handler> e : mPrefixRoutes.entrySet()) {
                if (p.startsWith(e.getKey() + "/")) {
                    return e.getValue();
                }
            }
            int slash = p.indexOf('/');
            if (slash < 0) {
                return null;
            }
            p = p.substring(slash + 1);
        }
    }

    private boolean isOpen(String path) {
        String p = path;
        while (true) {
            if (mOpen.contains(p) || p.startsWith(FILES + "/")) {
                return true;
            }
            for (String o : mOpen) {
                if (p.startsWith(o + "/") && mPrefixRoutes.containsKey(o)) {
                    return true;
                }
            }
            int slash = p.indexOf('/');
            if (slash < 0) {
                return false;
            }
            p = p.substring(slash + 1);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        try {
            Call call = new Call(ex, this);
            String token = call.header(TOKEN_HEADER);
            if (token == null) {
                token = call.header("Authorization"); // the survey requests send it here
            }
            call.setUser(userOf(token));
            File upload = uploadOf(call.path());
            if (upload != null && call.path().startsWith(FILES + "/")) {
                reply = upload;
            } else {
                Handler h = find(call.path());
                if (h == null) {
                    status = 404;
                    reply = Replies.fail(404, "no such path: " + call.path());
                } else if (call.user() == null && !isOpen(call.path())) {
                    status = 401;
                    reply = Replies.fail(401, "not logged in or token expired");
                } else {
                    reply = h.handle(call);
                    status = call.status();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Replies.fail(500, String.valueOf(e.getMessage()));
        }
        write(ex, status, reply);
    }

    private void write(HttpExchange ex, int status, Object reply) throws IOException {
        byte[] bytes;
        String type;
        if (reply instanceof File) {
            bytes = Files.readAllBytes(((File) reply).toPath());
            type = URLConnection.guessContentTypeFromName(((File) reply).getName());
            type = type == null ? "application/octet-stream" : type;
        } else if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            type = "application/octet-stream";
        } else if (reply instanceof String) {
            bytes = ((String) reply).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else if (reply == null) {
            bytes = new byte[0];
            type = "text/plain; charset=utf-8";
        } else {
            JsonNode n = reply instanceof JsonNode ? (JsonNode) reply : mStore.mapper().valueToTree(reply);
            bytes = mStore.mapper().writeValueAsBytes(n);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("landserver.port", "8090"));
        File data = new File(args.length > 1 ? args[1] : System.getProperty("landserver.data", "stubs/server/sample-data.json"));
        File uploads = new File(args.length > 2 ? args[2] : System.getProperty("landserver.uploads",
                System.getProperty("java.io.tmpdir") + "/landserver-uploads"));
        LandServer s = new LandServer(port, data, uploads).start();
        System.out.println("landserver listening on " + s.baseUrl() + " (data " + data + ", uploads " + uploads + ")");
    }
}
