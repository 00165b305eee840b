/*
 * Checks that TimeSyncUtils adopts a server's HTTP Date header as the app clock and stores it in
 * the cache. The server is a loopback socket with a hand-written reply that carries a Date header
 * only while dateHeader is set. setUp starts its accept loop on a daemon thread. Each test sets
 * dateHeader and then calls sync, which blocks until the sync callback answers. tearDown closes
 * the socket, and that ends the loop.
 */
package com.jalleto.android.gt.base.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time sync: the server's Date header (a server on 127.0.0.1) becomes the app's clock, kept in the
 * cache; an answer without a Date header is a failed sync.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeSyncUtilsTest {
    private ServerSocket server;
    /**
     * Written by the test thread and read by the accept thread, so it is volatile; null leaves the
     * Date header out of the reply.
     */
    private volatile String dateHeader;

    @Before
    public void setUp() throws Exception {
        AppData.setContext(RuntimeEnvironment.getApplication());
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                // Each connection is closed by try-with-resources; once tearDown closes the
                // server, accept throws, the catch swallows it and the while test sees the closed
                // socket.
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    String line;
                    // Lines are consumed up to the blank line that ends the headers; the request
                    // is never parsed, so any path gets the same answer.
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        // request line and headers
                    }
                    // Content-Length 0 with Connection: close lets the client finish reading as
                    // soon as the headers arrive.
                    String answer = "HTTP/1.1 200 OK\r\n"
                            + (dateHeader == null ? "" : "Date: " + dateHeader + "\r\n")
                            + "Content-Length: 0\r\nConnection: close\r\n\r\n";
                    OutputStream out = socket.getOutputStream();
                    out.write(answer.getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                } catch (Exception ignored) {
                    // closed
                }
            }
        });
        // A daemon thread cannot keep the test JVM alive if the loop is still blocked in accept.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private Boolean sync() throws InterruptedException {
        // A one-element array lets the lambda write the outcome; null means the callback has not
        // run yet.
        Boolean[] result = {null};
        TimeSyncUtils.INSTANCE.syncTime(ok -> {
            result[0] = ok;
            return null;
        });
        // waitFor polls the condition, so sync returns only after syncTime has reported a Boolean.
        UiTestSupport.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void serverDateBecomesTheAppClock() throws Exception {
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/";
        // setUrl starts a sync of its own; with no Date header it fails
        dateHeader = null;
        TimeSyncUtils.INSTANCE.setUrl(url);
        // This sync runs against a reply without a Date header and must report false.
        assertFalse(sync());

        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateHeader = "Wed, 01 Jan 2020 08:00:00 GMT";
        // Parsing the header with a GMT formatter gives the epoch milliseconds that both the clock
        // and the cache are checked against.
        long serverTime = http.parse(dateHeader).getTime();
        assertTrue(sync());

        long now = TimeSyncUtils.INSTANCE.getDate().getTime();
        // getDate runs forward from the synced server time, so it must be at or after serverTime
        // and, while the test runs, less than 10 000 ms past it.
        assertTrue(now - serverTime >= 0 && now - serverTime < 10_000);
        String cached = DataCacheUtils.getSqliteCache().readStr("key_server_time", null);
        assertNotNull(cached);
        // The cache entry is JSON whose serverTime field holds the same milliseconds as the parsed
        // header.
        assertEquals(serverTime, new JSONObject(cached).getLong("serverTime"));
    }
}
