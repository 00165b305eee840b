package com.jalleto.android.core.network;

import android.net.Uri;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.network.bean.HttpFileEntity;
import com.jalleto.android.core.network.bean.HttpTextEntity;
import com.jalleto.android.core.network.exception.CoreNetworkException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private TestHttpServer server;

    @Before
    public void setUp() throws Exception {
        AppData.setContext(RuntimeEnvironment.getApplication());
        server = new TestHttpServer();
        server.responder = (exchange, request) -> TestHttpServer.reply(exchange, 200, "text/plain", "answer");
    }

    @After
    public void tearDown() {
        HttpUtils.setIsOkHttp(true);
        HttpUtils.setHeaders(new HashMap<>());
        server.close();
    }

    @Test
    public void getSendsEncodedParamsSkipsNullValuesAndAddsHeaders() throws Exception {
        HttpUtils.setHeaders(Collections.singletonMap("token", "t-1"));
        String result = HttpUtils.get(server.url("/q"), Arrays.asList(
                new HttpTextEntity("name", "国土 a&b"), new HttpTextEntity("skip", null), new HttpTextEntity("n", "1")));

        assertEquals("answer", result);
        TestHttpServer.Request request = server.last();
        assertEquals("GET", request.method);
        assertEquals("name=" + java.net.URLEncoder.encode("国土 a&b", "utf-8") + "&n=1", request.rawQuery);
        assertEquals("t-1", request.headers.getFirst("token"));
    }

    @Test
    public void postSendsForm() throws Exception {
        HttpUtils.post(server.url("/form"), Arrays.asList(new HttpTextEntity("a", "x y"), new HttpTextEntity("b", "中")));

        TestHttpServer.Request request = server.last();
        assertEquals("POST", request.method);
        assertTrue(request.headers.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("a=x y&b=中", URLDecoder.decode(request.bodyText(), "UTF-8"));
    }

    @Test
    public void postDataSendsJson() throws Exception {
        HttpUtils.postData(server.url("/json"), "{\"id\":\"中\"}");

        TestHttpServer.Request request = server.last();
        assertTrue(request.headers.getFirst("Content-Type").startsWith("application/json"));
        assertEquals("{\"id\":\"中\"}", request.bodyText());
    }

    @Test
    public void multipartUploadSendsTextAndFile() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), "PNG-BYTES".getBytes(StandardCharsets.UTF_8));

        HttpUtils.post(server.url("/upload"), Collections.singletonList(new HttpTextEntity("taskId", "42")),
                Collections.singletonList(new HttpFileEntity("image", file)));

        TestHttpServer.Request request = server.last();
        String body = request.bodyText();
        assertTrue(request.headers.getFirst("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"taskId\""));
        assertTrue(body.contains("\r\n\r\n42\r\n"));
        assertTrue(body.contains("name=\"image\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/png"));
        assertTrue(body.contains("\r\n\r\nPNG-BYTES\r\n"));
    }

    @Test
    public void urlConnectionUploadWithoutFilesClosesTheForm() throws Exception {
        HttpUtils.setIsOkHttp(false);
        HttpUtils.post(server.url("/upload"), Collections.singletonList(new HttpTextEntity("taskId", "42")), (List<HttpFileEntity>) null);
        String boundary = server.last().headers.getFirst("Content-Type").split("boundary=")[1];
        assertTrue(server.last().bodyText().endsWith("\r\n--" + boundary + "--\r\n"));

        new HttpRequest().sendPost(server.url("/upload"), Collections.singletonMap("taskId", "42"), null);
        boundary = server.last().headers.getFirst("Content-Type").split("boundary=")[1];
        assertTrue(server.last().bodyText().endsWith("\r\n--" + boundary + "--\r\n"));
    }

    @Test
    public void okHttpUploadRefusesUri() throws Exception {
        try {
            HttpUtils.post(server.url("/upload"), Collections.emptyList(),
                    Collections.singletonList(new HttpFileEntity("file", Uri.parse("content://media/1"))));
            fail();
        } catch (CoreNetworkException expected) {
            assertTrue(server.requests.isEmpty());
        }
    }

    @Test
    public void urlConnectionModeSendsRequestsAndRaisesOnErrorStatus() throws Exception {
        // (GET in this mode sets chunked streaming without output, which the JVM's HttpURLConnection refuses)
        HttpUtils.setIsOkHttp(false);
        assertEquals("answer", HttpUtils.post(server.url("/form"), Collections.singletonList(new HttpTextEntity("a", "1 2"))));
        assertEquals("a=1+2", server.last().bodyText());

        File file = File.createTempFile("doc", ".txt");
        Files.write(file.toPath(), "FILE-BYTES".getBytes(StandardCharsets.UTF_8));
        HttpUtils.post(server.url("/upload"), Collections.singletonList(new HttpTextEntity("k", "v")),
                Collections.singletonList(new HttpFileEntity("infoFile", file)));
        String body = server.last().bodyText();
        assertTrue(body.contains("name=\"infoFile\"; filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("FILE-BYTES"));

        server.responder = (exchange, request) -> TestHttpServer.reply(exchange, 500, "text/plain", "server broke");
        try {
            HttpUtils.postData(server.url("/json"), "{}");
            fail();
        } catch (CoreNetworkException e) {
            assertEquals("server broke", e.getMessage());
        }
    }
}
