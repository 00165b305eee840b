/*
 * Exercises BaseRequest in one ordered test whose steps depend on each other. The logged-out
 * refusal has to come before login, and the online call has to fill the query cache before the
 * network is switched off. The offline check then compares against the online result's text. A
 * second offline call with one extra parameter finds nothing cached, which shows the cache tells
 * calls apart by their parameters and not only by the URL. Failure replies come last, one from the
 * rule's server and one from a separate local HttpServer that serves an HTML page.
 */
package com.jalleto.android.app.land.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalleto.android.app.land.base.request.UserRequest;
import com.jalleto.android.core.network.bean.HttpTextEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The request rules every job rests on: a logged-in user for checked calls, server failures and
 * HTML pages as errors, and the query cache that answers while offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class BaseRequestTest {
    @Rule
    public AppBaseServerRule rule = new AppBaseServerRule();

    @Test
    public void queryCacheAnswersOfflineAndErrorsAreReported() throws Exception {
        TestAppApplication app = (TestAppApplication) RuntimeEnvironment.getApplication();
        BaseRequest request = new BaseRequest();
        // The URL is built from the config that AppBaseServerRule saved, so it points at the
        // rule's server.
        String url = BaseRequest.Companion.getServerConfig().getUrl("openplatform/login/getUserInfoByToken");
        // a checked call without a user is refused before any request
        app.setUserInfo(null);
        try {
            request.getWithQueryCache(url, new ArrayList<>(), true);
            fail();
        } catch (RuntimeException e) {
            assertEquals("用户未登录，请重新登录", e.getMessage());
        }
        // Logs in through UserRequest against the rule's server and stores the result, so the
        // checked calls that follow carry a user.
        app.setUserInfo(app.getModelObject(UserRequest.class).login("13800000001", "123456"));
        String online = request.getWithQueryCache(url, new ArrayList<>(), true).getJackResult().toString();

        // offline: the same call comes from the cache; another one has nothing cached
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection, so the checked call must be
        // answered from the cache.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(online, request.getWithQueryCache(url, new ArrayList<>(), true).getJackResult().toString());
        try {
            // Same URL with one more parameter: no entry was cached for it, so the offline error
            // is expected.
            request.getWithQueryCache(url, new ArrayList<>(java.util.List.of(new HttpTextEntity("a", "1"))), true);
            fail();
        } catch (Exception e) {
            assertEquals("未连接网络", e.getMessage());
        }

        // a failure reply throws its message; an HTML page counts as a network error
        try {
            // These credentials are expected to fail against the sample data, and the failure
            // reply's message must surface as the exception message.
            request.get(BaseRequest.Companion.getServerConfig().getUrl("openplatform/ms/openapi/task/login"),
                    new ArrayList<>(java.util.List.of(new HttpTextEntity("username", "x"), new HttpTextEntity("password", "y"))), false);
            fail();
        } catch (RuntimeException e) {
            assertEquals("用户名或密码错误", e.getMessage());
        }
        // Binding to port 0 on the loopback address gets a free port, which is read back from
        // getAddress() when the URL is built.
        HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        html.createContext("/", ex -> {
            byte[] body = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            // The status is 200, so the expected error must come from the HTML content of the body
            // and not from the status code.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        html.start();
        try {
            request.get("http://127.0.0.1:" + html.getAddress().getPort() + "/x", new ArrayList<>(), false);
            fail();
        } catch (RuntimeException e) {
            assertEquals("网络请求失败，请检查网络", e.getMessage());
        } finally {
            // stop(0) sits in finally, so the extra server shuts down at once even when an
            // assertion above fails.
            html.stop(0);
        }
    }
}
