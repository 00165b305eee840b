/*
 * Starts a JDK HttpServer on a free loopback port; its one handler reads the form body, decrypts
 * it, and replies with JSON. The tests post through MobileNetwork.Builder and check the
 * GMobileResult that comes back. The reply is chosen in this order: a set nonJsonReply wins, a
 * sql_query builder with type postgre_sql succeeds, any other builder fails with code 400, and
 * anything that throws while parsing gets a fixed bad-request JSON. The server is created in setUp
 * and stopped in tearDown, so each test gets its own port.
 */
package com.jalleto.android.lib.jalleto.network;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.EncryptUtils;
import com.jalleto.android.lib.jalleto.R;
import com.jalleto.android.lib.jalleto.network.builder.MobileBuilderMaker;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * MobileNetwork posts its builders (PBE-encrypted) to a server on 127.0.0.1 that decrypts them the
 * way the backend does, and turns the reply into a GMobileResult.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileNetworkTest {
    private HttpServer server;
    /** the reply the server gives: success when the request decrypts to one sql_query, else failure */
    private volatile String nonJsonReply;

    @Before
    public void setUp() throws Exception {
        AppData.setContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; url() reads it back from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobile/operationBuild", exchange -> {
            String reply;
            try {
                Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
                // The form is parsed before this check, so a malformed body still ends in the
                // bad-request reply even when nonJsonReply is set.
                if (nonJsonReply != null) {
                    reply = nonJsonReply;
                } else {
                    // Two-step decryption: the key field decrypts with the fixed password into the
                    // uuid, and the uuid is then the password for the data field.
                    String uuid = new String(EncryptUtils.decryptHexStringPBE(form.get("key"), "PBE_PASSWORD".toCharArray()), StandardCharsets.UTF_8);
                    JSONArray data = new JSONArray(new String(EncryptUtils.decryptHexStringPBE(form.get("data"), uuid.toCharArray()), StandardCharsets.UTF_8));
                    JSONObject builder = data.getJSONObject(0);
                    if ("sql_query".equals(builder.getString("type")) && "postgre_sql".equals(form.get("type"))) {
                        // Maps the builder's result name to a one-row array whose CNT is the
                        // number of params; a query with params "1" and "2" gives CNT 2.
                        JSONObject result = new JSONObject().put(builder.getString("result"),
                                new JSONArray().put(new JSONObject().put("CNT", builder.getJSONArray("params").length())));
                        reply = new JSONObject().put("success", true).put("data", result).put("msg", "ok").toString();
                    } else {
                        reply = new JSONObject().put("success", false).put("msg", "unknown builder " + builder.getString("type")).put("code", 400).toString();
                    }
                }
            } catch (Exception e) {
                // Any parse or decrypt failure lands here, including a missing key or data field.
                reply = "{\"success\":false,\"msg\":\"bad request\"}";
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The status is always 200, so success or failure reaches the client only through the
            // JSON body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops with no delay so that the next test's server can start at once.
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile/operationBuild";
    }

    @Test
    public void queryIsSentEncryptedAndSuccessReplyIsRead() throws Exception {
        // Two params reach the server, which puts CNT = 2 under "count"; getResultCount("count")
        // reads that back.
        GMobileResult result = new MobileNetwork.Builder().setType(DatabaseType.POSTGRE_SQL)
                .addMobileBuilder(MobileBuilderMaker.createQuerySQLBuilder("count", "select count(*) from t where a=? and b=?", "1", "2"))
                .build().connect(url());

        assertTrue(result.isSuccess());
        assertEquals("ok", result.getMessage());
        assertEquals(2, result.getResultCount("count"));
    }

    @Test
    public void failureAndNonJsonReplies() throws Exception {
        // An execute builder arrives with type sql_execute and takes the failure branch; code goes
        // out as the JSON number 400 and is read back as the string "400".
        GMobileResult failure = new MobileNetwork.Builder().setType(DatabaseType.POSTGRE_SQL)
                .addMobileBuilder(MobileBuilderMaker.createExecuteSQLBuilder("delete from t where id=?", "1"))
                .build().connect(url());
        assertFalse(failure.isSuccess());
        assertEquals("unknown builder sql_execute", failure.getMessage());
        assertEquals("400", failure.getCode());

        // Set only after the first request, because the handler checks it before decrypting
        // anything.
        nonJsonReply = "<html>502 Bad Gateway</html>";
        try {
            // An empty builder is enough here, since the reply is fixed whatever the request
            // holds.
            new MobileNetwork.Builder().build().connect(url());
            fail("a non-JSON reply must not give a result");
        } catch (RuntimeException e) {
            // The expected message is the json-error string formatted with the raw reply body.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lib_jalleto_network_result_json_error, nonJsonReply), e.getMessage());
        }
    }

    private static byte[] readAll(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream; the > 0 test also stops on a zero-byte read.
        for (int n; (n = is.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(byte[] body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            // A pair without '=' gives indexOf -1 and substring throws, and the handler then
            // answers bad request; an empty body splits into one such pair.
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
        }
        return form;
    }
}
