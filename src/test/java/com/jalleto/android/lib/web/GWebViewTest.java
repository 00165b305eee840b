package com.jalleto.android.lib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.SPUtils;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.core.gps.service.GpsLocationService;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.web.bridge.HandlerCallback;
import com.jalleto.android.lib.web.client.view.UrlCache;
import com.jalleto.android.lib.web.gweb.sqlite.SqliteHandler;
import com.jalleto.android.lib.web.listener.OnWebLoadingListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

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

    @Test
    public void currentPositionIsAnsweredOnceGpsIsStopped() throws Exception {
        ServiceController<GpsLocationService> service = bindGpsService();
        GpsLocation.getInstance(activity).startNormal();
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // no fix comes: the request waits until the page stops GPS, then gets the no-fix answer
        client.shouldOverrideUrlLoading(webView, "bridge://gps-getCurrentPosition:12/?data=");
        client.shouldOverrideUrlLoading(webView, "bridge://gps-stopGps:13/?data=");
        assertAnswer(13, "success", "true");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertAnswer(12, "error", activity.getString(R.string.lib_web_error_not_gps));
    }

    @Test
    public void currentPositionWaitsForAFixUntilThePageCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<GpsLocationService> service = bindGpsService();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // the request starts GPS for itself and keeps waiting while no fix comes
        client.shouldOverrideUrlLoading(webView, "bridge://gps-getCurrentPosition:14/?data=");
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(GpsLocation.getInstance(activity).isStarted());

        // closing the page ends the wait and stops the GPS the request started
        gWebView.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(GpsLocation.getInstance(activity).isStarted());
    }

    @Test
    public void locationRequestStopsWaitingWhenThePageCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<GpsLocationService> service = bindGpsService();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // no fix and no saved point: the request waits; once the page has closed it looks no more
        client.shouldOverrideUrlLoading(webView, "bridge://location-getLocation:17/?data=");
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        gWebView.onDestroy();
        SPUtils.setPrefString(activity, "sp_key_gps_last_point", "{\"longitude\":120.1356,\"latitude\":30.2564}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertFalse(script != null && script.contains("\"responseId\":17"));
    }

    @Test
    public void cameraIsGrantedOnlyToTheHostOfTheLoadedPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        gWebView.loadUrl("http://127.0.0.1:8080/h5/index.html");
        List<String> answers = new ArrayList<>();
        // a page of another host (one the loaded page links to) asks too
        shadowOf(webView).getWebChromeClient().onPermissionRequest(cameraRequest("http://192.168.0.137:8080", answers));
        shadowOf(webView).getWebChromeClient().onPermissionRequest(cameraRequest("http://127.0.0.1:8080", answers));
        assertEquals("[deny, grant]", answers.toString());
    }

    @Test
    public void twoBatteryRequestsBothGetTheReading() throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "bridge://device-getBatteryInfo:15/?data=");
        client.shouldOverrideUrlLoading(webView, "bridge://device-getBatteryInfo:16/?data=");
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the first request was answered before; the second gets the same reading
        JSONObject message = lastMessage();
        assertEquals(16, message.getInt("responseId"));
        assertEquals(80, new JSONObject(message.getString("responseData")).getInt("level"));
    }

    @Test
    public void pageDatabaseOpensWhenTheCreateCallbackReturnsNothing() {
        SqliteHandler sqlite = (SqliteHandler) shadowOf(webView).getJavascriptInterface("android_sqlite");
        sqlite.init("notes.db", 1);
        assertEquals(0, sqlite.executeSql("create table note(id integer)"));
        shadowOf(Looper.getMainLooper()).idle();

        // the new database asks the page for its create statements; a page without them returns null
        assertEquals("window.android_sqlite._callback.notes_db_1.create()", shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(0, sqlite.executeSql("insert into note values (1)"));
    }

    private ServiceController<GpsLocationService> bindGpsService() {
        // the location singleton outlives a test
        ReflectionHelpers.setStaticField(GpsLocation.class, "instance", null);
        ServiceController<GpsLocationService> controller = Robolectric.buildService(GpsLocationService.class,
                new Intent().putExtra("isNormal", true)).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GpsLocationService.class), controller.get().onBind(null));
        return controller;
    }

    private static PermissionRequest cameraRequest(String origin, List<String> answers) {
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answers.add("grant"); }
            public void deny() { answers.add("deny"); }
        };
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
