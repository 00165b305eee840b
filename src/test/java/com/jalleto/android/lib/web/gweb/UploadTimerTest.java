/*
 * Tests the periodic position upload against a local HTTP server that each test starts fresh,
 * records every request body and answers with a fixed success JSON. Each test builds an
 * UploadTimer aimed at that server and sets or clears the fix on the shared GpsLocation singleton.
 * It then calls doInBackground directly on the test thread, so the upload runs synchronously and
 * its return value is the server's reply. Because the singleton keeps its state between tests, the
 * fix is cleared both before the server starts and again in tearDown.
 */
package com.jalleto.android.lib.web.gweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.gps.GpsLocation;
import com.sun.net.httpserver.HttpServer;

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
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page's periodic position upload (daemon-startUploadTimerService): each run posts the current fix,
 * merged into the page's parameters, as JSON to the page's address; without a fix nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTimerTest {
    /**
     * The server's handler thread writes these bodies and the test thread reads them; the
     * copy-on-write list lets both use it without extra locking.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppData.setContext(context);
        // the location singleton outlives a test: start without a fix
        GpsLocation.getInstance(context).stopNormal();
        // Port 0 lets the system pick any free port, so the tests read the real port back from
        // getAddress when building the URL; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // Decoded as UTF-8 so the JSON carrying the page parameters parses back exactly; the
            // answer length must go into the headers before the body is written.
            bodies.add(body.toString(StandardCharsets.UTF_8.name()));
            byte[] answer = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the injected fix keeps a later test from seeing this test's position.
        GpsLocation.getInstance(context).setTest((Location) null);
        GpsLocation.getInstance(context).stopNormal();
    }

    @Test
    public void postsTheFixWithThePageParameters() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/track";
        UploadTimer timer = new UploadTimer(context, url, 5000L, "{\"userId\":\"u1\"}");
        assertEquals(5000L, timer.getTimeInterval());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(120.15);
        fix.setLatitude(30.28);
        GpsLocation.getInstance(context).setTest(fix);
        // The return value is the raw response body, which shows the position was really posted
        // and not skipped.
        assertEquals("{\"success\":true}", timer.doInBackground());

        assertEquals(1, bodies.size());
        JSONObject sent = new JSONObject(bodies.get(0));
        assertEquals("u1", sent.getString("userId"));
        // The 1e-9 tolerance allows for the coordinates going from double to JSON text and back.
        assertEquals(120.15, sent.getDouble("longitude"), 1e-9);
        assertEquals(30.28, sent.getDouble("latitude"), 1e-9);
    }

    @Test
    public void withoutFixNothingIsSent() {
        UploadTimer timer = new UploadTimer(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/track", 5000L, null);
        // With no fix and null parameters, doInBackground returns null and the handler never runs,
        // so bodies stays empty.
        assertNull(timer.doInBackground());
        assertTrue(bodies.isEmpty());
    }
}
