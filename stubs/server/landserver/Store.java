// Stand-in for the app's backend server (stubs/server): the data it keeps, loaded from its data file.
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.File;
import java.io.IOException;

/**
 * All the server's data: one JSON object read from the data file at start. Top-level arrays are tables
 * (users, regions, the tasks of each module...), top-level objects are single documents (homeConfig, dicts...).
 * Writes change the tree in memory; later reads see them.
 */
public final class Store {
    /** a URL of the server on this machine, any port */
    private static final String LOCAL_URL = "http://127\\.0\\.0\\.1:\\d+/";

    private final ObjectMapper mMapper = new ObjectMapper();
    private final ObjectNode mRoot;
    private long mNextId;

    public Store(File dataFile) throws IOException {
        JsonNode root = dataFile == null || !dataFile.isFile() ? null : mMapper.readTree(dataFile);
        mRoot = root instanceof ObjectNode ? (ObjectNode) root : mMapper.createObjectNode();
        mNextId = Math.max(System.currentTimeMillis() / 1000L * 1000L, maxNumber(mRoot) + 1);
    }

    /** the largest long value under an "id"-like key, so new ids never clash with the file's */
    private static long maxNumber(JsonNode node) {
        long max = 0;
        if (node.isContainerNode()) {
            var it = node.fields();
            while (it.hasNext()) {
                var e = it.next();
                if (e.getValue().isIntegralNumber() && e.getKey().toLowerCase().endsWith("id")) {
                    max = Math.max(max, e.getValue().asLong());
                }
                max = Math.max(max, maxNumber(e.getValue()));
            }
            if (node.isArray()) {
                for (JsonNode n : node) {
                    max = Math.max(max, maxNumber(n));
                }
            }
        }
        return max;
    }

    public ObjectMapper mapper() { return mMapper; }

    /** the whole tree */
    public ObjectNode root() { return mRoot; }

    /** a top-level array, created empty if absent */
    public synchronized ArrayNode table(String name) {
        JsonNode n = mRoot.get(name);
        if (n instanceof ArrayNode) {
            return (ArrayNode) n;
        }
        return mRoot.putArray(name);
    }

    /** a top-level object, created empty if absent */
    public synchronized ObjectNode object(String name) {
        JsonNode n = mRoot.get(name);
        if (n instanceof ObjectNode) {
            return (ObjectNode) n;
        }
        return mRoot.putObject(name);
    }

    /** the row of {@code table} whose {@code idField} reads as {@code id}; null if absent */
    public synchronized ObjectNode byId(String table, String idField, String id) {
        if (id == null) {
            return null;
        }
        for (JsonNode row : table(table)) {
            JsonNode v = row.get(idField);
            if (row instanceof ObjectNode && v != null && !v.isNull() && id.equals(v.asText())) {
                return (ObjectNode) row;
            }
        }
        return null;
    }

    /**
     * Points every URL of the data at this machine's server (127.0.0.1, whatever port the file names) to
     * {@code baseUrl}, the address the server listens on.
     */
    public synchronized void rebase(String baseUrl) {
        rebase(mRoot, baseUrl);
    }

    /** the node with the URLs of its texts rebased: a new text node, else the same container, changed in place */
    private static JsonNode rebase(JsonNode node, String baseUrl) {
        if (node.isTextual()) {
            return TextNode.valueOf(node.asText().replaceAll(LOCAL_URL, baseUrl));
        }
        node.fields().forEachRemaining(e -> e.setValue(rebase(e.getValue(), baseUrl)));
        for (int i = 0; node.isArray() && i < node.size(); i++) {
            ((ArrayNode) node).set(i, rebase(node.get(i), baseUrl));
        }
        return node;
    }

    /** a fresh id, larger than every id in the data file */
    public synchronized long nextId() {
        return mNextId++;
    }
}
