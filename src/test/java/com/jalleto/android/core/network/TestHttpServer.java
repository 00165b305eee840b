/*
 * Starts a JDK HttpServer on a free loopback port as soon as it is constructed. Every request to
 * any path is read in full, appended to requests and handed to the current responder on the
 * server's dispatcher thread. Tests point a client at url(path), may replace responder before
 * sending, and then inspect requests or last(). reply writes a status, a content type and a body,
 * and close() frees the port.
 */
package com.jalleto.android.core.network;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP server on 127.0.0.1 for the tests: records every request and answers through {@link #responder}.
 */
final class TestHttpServer implements Closeable {

    static final class Request {
        String method;
        String rawQuery;
        Headers headers;
        byte[] body;

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    interface Responder {
        void respond(HttpExchange exchange, Request request) throws IOException;
    }

    /**
     * Copy-on-write because the handler thread appends while the test thread reads.
     */
    final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that a responder set by the test is seen by the handler thread; by default every
     * request gets 200 with "ok".
     */
    volatile Responder responder = (exchange, request) -> reply(exchange, 200, "text/plain", "ok");
    private final HttpServer server;

    TestHttpServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.rawQuery = exchange.getRequestURI().getRawQuery();
            request.headers = exchange.getRequestHeaders();
            // The body is read before the responder runs, so request.body stays usable after the
            // exchange is closed.
            request.body = readAll(exchange.getRequestBody());
            // The request is recorded before responding, so it is kept even when the responder
            // throws.
            requests.add(request);
            try {
                responder.respond(exchange, request);
            } finally {
                // Closing in finally ends the exchange even if the responder throws or never
                // replies.
                exchange.close();
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    Request last() {
        // With no requests, size() - 1 is -1, so this throws IndexOutOfBoundsException.
        return requests.get(requests.size() - 1);
    }

    static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        reply(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // A length of -1 sends no body, whereas 0 would select chunked encoding.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for exchanges in progress.
        server.stop(0);
    }
}
