package com.jalleto.android.lib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.web.bridge.HandlerCallback;
import com.jalleto.android.lib.web.client.view.UrlCache;
import com.jalleto.android.lib.web.listener.OnWebLoadingListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The web container: GWebView (through GWebHelper) loads a page and injects the JS bridge once it has
 * finished; a page's bridge call (the bridge:// URL the bridge script loads) reaches its handler and is
 * answered through GWebJsBridge._handleMessageFromNative; a native call of a page handler gets the page's
 * answer back.
 */
@RunWith(RobolectricTestRunner.class)
public class GWebViewTest {
    private BaseActivity activity;
    private GWebView gWebView;
    private WebView webView;

    @Before
    public void setUp() {
        AppData.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        gWebView = new GWebView(activity);
        activity.setContentView(gWebView);
        gWebView.onCreate(activity);
        webView = gWebView.getWebView();
    }

    @Test
    public void pageLoadsAndBridgeScriptIsInjected() {
        List<String> finished = new ArrayList<>();
        // the shadow WebView then runs the client's page started / finished callbacks on each load
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        gWebView.loadUrl("http://127.0.0.1:8080/h5/index.html", new OnWebLoadingListener() {
            @Override
            public void started(String url, Bitmap favicon) {
            }

            @Override
            public void loading(String url, int progress) {
            }

            @Override
            public void finished(String url) {
                finished.add(url);
            }
        });
        assertEquals("http://127.0.0.1:8080/h5/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        UiTestSupport.waitFor(() -> !finished.isEmpty());
        assertEquals("[http://127.0.0.1:8080/h5/index.html]", finished.toString());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.GWebJsBridge = bridge"));
    }

    @Test
    public void bridgeCallReachesHandlerAndIsAnswered() throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "bridge://tempData-set:7/?data="
                + Uri.encode("{\"key\":\"region\",\"value\":\"330100\"}")));
        assertAnswer(7, "success", "true");

        client.shouldOverrideUrlLoading(webView, "bridge://tempData-get:8/?data=" + Uri.encode("{\"key\":\"region\"}"));
        assertAnswer(8, "success", "330100");

        // a handler method that throws (malformed data), a missing key, an unknown name: each answers an error
        client.shouldOverrideUrlLoading(webView, "bridge://tempData-get:9/?data=not-json");
        assertEquals("error", lastMessage().getString("status"));
        client.shouldOverrideUrlLoading(webView, "bridge://tempData-set:10/?data=" + Uri.encode("{\"value\":\"1\"}"));
        assertAnswer(10, "error", activity.getString(R.string.lib_web_error_no_temp_data_key));
        client.shouldOverrideUrlLoading(webView, "bridge://nothing-here:11/?data=");
        assertAnswer(11, "error", activity.getString(R.string.lib_web_bridge_no_handler, "nothing-here"));
    }

    @Test
    public void nativeCallOfPageHandlerGetsThePageAnswer() throws Exception {
        List<String> answers = new ArrayList<>();
        gWebView.callHandler("greet", "Li", new HandlerCallback() {
            @Override
            public void onSuccess(String data) {
                answers.add("ok:" + data);
            }

            @Override
            public void onError(String error) {
                answers.add("error:" + error);
            }
        });
        JSONObject call = lastMessage();
        assertEquals("greet", call.getString("handlerName"));
        assertEquals("Li", call.getString("data"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "bridge://_response_:" + call.getInt("callbackId") + "/success?data=hi%20Li");
        // a second answer under the same id finds no callback
        client.shouldOverrideUrlLoading(webView, "bridge://_response_:" + call.getInt("callbackId") + "/success?data=again");
        assertEquals("[ok:hi Li]", answers.toString());
    }

    @Test
    public void pageEventCarriesItsDataAsDetail() throws Exception {
        gWebView.callJsEvent("regionChanged", "330100", null);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript()
                .contains("new CustomEvent('regionChanged', {\"detail\":\"330100\"})"));
    }

    @Test
    public void telLinkOpensTheDialerWithTheNumber() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:10086", started.getDataString());
    }

    @Test
    public void cachedScriptWhoseFileWentMissingIsFetchedOnceMoreOnly() throws Exception {
        AtomicInteger fetches = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/h5/app.js", exchange -> {
            fetches.incrementAndGet();
            byte[] body = "var a = 1;".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Uri url = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/h5/app.js");
            WebResourceRequest request = new WebResourceRequest() {
                public Uri getUrl() { return url; }
                public boolean isForMainFrame() { return false; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
            };
            UrlCache cache = new UrlCache(gWebView.getHelper());
            File folder = AppPath.getAppCacheFolder(activity);
            List<String> before = Arrays.asList(folder.list());
            cache.loadWithCache(request);
            // the cached file goes missing: it is fetched once more, then served from the cache
            for (File file : folder.listFiles()) {
                if (!before.contains(file.getName())) {
                    assertTrue(file.delete());
                }
            }
            cache.loadWithCache(request);
            cache.loadWithCache(request);
            assertEquals(2, fetches.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void crashedRenderProcessTakesItsWebViewAway() {
        RenderProcessGoneDetail crash = new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return WebView.RENDERER_PRIORITY_IMPORTANT; }
        };
        assertTrue(shadowOf(webView).getWebViewClient().onRenderProcessGone(webView, crash));
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    private void assertAnswer(int id, String status, String data) throws Exception {
        JSONObject message = lastMessage();
        assertEquals(id, message.getInt("responseId"));
        assertEquals(status, message.getString("status"));
        assertEquals(data, message.getString("responseData"));
    }

    /** The message of the last GWebJsBridge._handleMessageFromNative(...) run in the page. */
    private JSONObject lastMessage() throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(script);
        String prefix = "GWebJsBridge._handleMessageFromNative(";
        int start = script.indexOf(prefix) + prefix.length();
        return new JSONObject(script.substring(start, script.lastIndexOf(')')));
    }
}
