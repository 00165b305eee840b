/*
 * Base of the task route tests. Before each test it starts a fresh LandServer on the sample data
 * with its own temporary upload folder and a token for u1, and after each test it stops the
 * server, so no test sees another's changes. get, post and postJson build the requests. send adds
 * the token header, asserts success and returns only the data member.
 */
package landserver.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import landserver.LandServer;
import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** Starts the server on the sample data (127.0.0.1, free port) logged in as the county user u1; calls it over HTTP. */
public abstract class TaskTestBase {
    protected static final ObjectMapper MAPPER = new ObjectMapper();
    protected LandServer server;
    private String token;
    private final HttpClient client = HttpClient.newHttpClient();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port, which is read back through baseUrl(). The temp
        // directory gives each test an empty upload folder.
        server = new LandServer(0, new File("stubs/server/sample-data.json"),
                Files.createTempDirectory("tasks-uploads").toFile()).start();
        // The token is issued for the u1 row of the users store and is sent as the jalleto-jwt
        // header on every request.
        token = server.issueToken(server.store().byId("users", "id", "u1"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** GET path?k=v&...; the reply's data after checking success */
    protected JsonNode get(String path, String... kv) throws Exception {
        // The query string is appended even when there are no pairs, giving path? alone.
        return send(HttpRequest.newBuilder(URI.create(server.baseUrl() + path + "?" + form(kv))).GET());
    }

    /** POST of an url-encoded form */
    protected JsonNode post(String path, String... kv) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form(kv))));
    }

    /** POST of a JSON body */
    protected JsonNode postJson(String path, String json) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/json; charset=utf-8")
                .POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    private JsonNode send(HttpRequest.Builder b) throws Exception {
        HttpResponse<String> r = client.send(b.header("jalleto-jwt", token).build(), HttpResponse.BodyHandlers.ofString());
        JsonNode reply = MAPPER.readTree(r.body());
        // The raw body is the assertion message, so a failed call shows the server's reply. A
        // reply without success ends in a NullPointerException instead.
        assertTrue(r.body(), reply.get("success").asBoolean());
        return reply.get("data");
    }

    private static String form(String... kv) {
        StringBuilder sb = new StringBuilder();
        // Reads the arguments as key-value pairs and drops an odd last key; for example, (a, 1, b)
        // gives a=1. URLEncoder turns spaces into + and other characters into UTF-8 %XX escapes.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(kv[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
