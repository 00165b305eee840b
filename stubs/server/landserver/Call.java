// Stand-in for the app's backend server (stubs/server): one HTTP request as the routes see it.
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** One HTTP request: path, parameters (query, form, multipart text), JSON body, saved files and the caller. */
public final class Call {
    private final HttpExchange mExchange;
    private final LandServer mServer;
    private final String mPath;
    private final byte[] mBody;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final List<StoredFile> mFiles = new ArrayList<>();
    private JsonNode mJson;
    private ObjectNode mUser;
    private int mStatus = 200;

    Call(HttpExchange exchange, LandServer server) throws IOException {
        mExchange = exchange;
        mServer = server;
        java.net.URI uri = exchange.getRequestURI();
        // a request line "//a/b" (a prefix ending in "/" before "/a/b") parses as authority a and path /b
        mPath = normalize((uri.getScheme() == null && uri.getRawAuthority() != null ? uri.getRawAuthority() + "/" : "")
                + uri.getRawPath());
        try (InputStream in = exchange.getRequestBody()) {
            mBody = in.readAllBytes();
        }
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            parseMultipart(type, exchange.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.contains("json")) {
            mJson = readJson();
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(new String(mBody, StandardCharsets.UTF_8));
        } else if (mBody.length > 0 && (type.isEmpty() || type.startsWith("text/"))) { // not a file's bytes (e.g. an OSS PUT)
            String text = new String(mBody, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                mJson = readJson();
            } else if (text.contains("=")) {
                parseForm(text);
            }
        }
    }

    /** "/a//b/c" -> "a/b/c" (URL-decoded) */
    static String normalize(String rawPath) {
        String p = URLDecoder.decode(rawPath == null ? "" : rawPath, StandardCharsets.UTF_8);
        p = p.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private JsonNode readJson() {
        try {
            return mServer.store().mapper().readTree(mBody);
        } catch (IOException e) {
            return null;
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            mParams.put(k, v);
        }
    }

    private void parseMultipart(String lowerType, String type) throws IOException {
        int at = lowerType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = type.substring(at + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(mBody, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < mBody.length && mBody[start] == '-' && mBody[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(mBody, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(mBody, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(mBody, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(mBody, dataStart, data, 0, data.length);
                mFiles.add(mServer.saveUpload(name, fileName, data));
            } else if (name != null) {
                mParams.put(name, new String(mBody, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    String v = piece.substring(key.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    void setUser(ObjectNode user) { mUser = user; }

    /** the reply's HTTP status (default 200; the OSS bucket answers its errors with 403/404 as OSS does) */
    public void setStatus(int status) { mStatus = status; }

    int status() { return mStatus; }

    public String method() { return mExchange.getRequestMethod(); }

    /** request path without query, leading '/' and duplicate '/', e.g. "openplatform/ms/openapi/task/list" */
    public String path() { return mPath; }

    /** a query, form or multipart text parameter; else a text field of the JSON body; null if absent */
    public String param(String name) {
        String v = mParams.get(name);
        if (v == null && mJson != null && mJson.isObject()) {
            JsonNode n = mJson.get(name);
            if (n != null && !n.isNull()) {
                v = n.isValueNode() ? n.asText() : n.toString();
            }
        }
        return v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        try {
            return v == null || v.isBlank() ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** all query/form/multipart text parameters */
    public Map<String, String> params() { return Collections.unmodifiableMap(mParams); }

    /** the JSON body when there is one (else null) */
    public JsonNode body() { return mJson; }

    /** the raw request body */
    public byte[] raw() { return mBody; }

    public List<StoredFile> files() { return mFiles; }

    public String header(String name) { return mExchange.getRequestHeaders().getFirst(name); }

    /** the user the token belongs to; null if none */
    public ObjectNode user() { return mUser; }

    public Store store() { return mServer.store(); }

    public LandServer server() { return mServer; }
}
