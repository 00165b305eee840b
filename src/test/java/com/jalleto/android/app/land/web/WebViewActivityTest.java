package com.jalleto.android.app.land.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;
import com.jalleto.android.lib.web.GWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * The web page screen: opens the address it is given under the given title, and answers the page's
 * "proj" handler calls: setTitle, getToken (the logged-in user's token) and closePage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class WebViewActivityTest {
    private static final String URL = "http://127.0.0.1:18080/h5/index.html";

    @Before
    public void setUp() {
        AppData.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pageOpensUnderItsTitle() {
        WebViewActivity activity = open("巡查任务");
        assertEquals(URL, shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals("巡查任务", title(activity));
    }

    @Test
    public void titleBarShowsTheBackArrow() {
        WebViewActivity activity = open(null);
        View bar = activity.findViewById(R.id.navBarView);
        assertTrue(bar.findViewById(R.id.imgLeft).isShown());
        // with no history, a tap asks the page's window.goBack() (its answer closes the screen)
        bar.findViewById(R.id.layoutLeft).performClick();
        assertEquals("window.goBack();\n", shadowOf(webView(activity)).getLastEvaluatedJavascript());
    }

    @Test
    public void projHandlerSetsTitleGivesTokenAndClosesPage() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.setUserInfo(null);
        WebViewActivity activity = open(null);
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.shouldOverrideUrlLoading(webView, "bridge://proj-setTitle:1/?data=" + Uri.encode("{\"title\":\"图斑详情\"}"));
        assertAnswer(webView, 1, "success", "");
        assertEquals("图斑详情", title(activity));
        client.shouldOverrideUrlLoading(webView, "bridge://proj-setTitle:2/?data=not-json");
        assertAnswer(webView, 2, "error", "参数有误！");
        assertEquals("图斑详情", title(activity));

        client.shouldOverrideUrlLoading(webView, "bridge://proj-getToken:3/?data=");
        assertAnswer(webView, 3, "error", "用户已登出");
        app.setUserInfo(new UserInfo("zhangsan", "330100", "张三", 1, "tk-1", new Date(), 604800000L));
        client.shouldOverrideUrlLoading(webView, "bridge://proj-getToken:4/?data=");
        assertAnswer(webView, 4, "success", "tk-1");

        assertFalse(activity.isFinishing());
        client.shouldOverrideUrlLoading(webView, "bridge://proj-closePage:5/?data=");
        assertAnswer(webView, 5, "success", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenGoesOnlyToPagesOnTheAppsServers() throws Exception {
        ((AppApplication) RuntimeEnvironment.getApplication())
                .setUserInfo(new UserInfo("zhangsan", "330100", "张三", 1, "tk-1", new Date(), 604800000L));
        WebViewActivity activity = open(null);
        WebView webView = webView(activity);
        // the page links on to a page of another host, which asks for the token
        webView.loadUrl("http://192.168.0.137:8080/h5/index.html");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bridge://proj-getToken:1/?data=");
        assertAnswer(webView, 1, "error", "用户已登出");
    }

    @Test
    public void clearFlagFromTheSettingsIsUsedOnce() {
        DataCacheUtils.getSqliteCache().writeBoolean(WebSettingActivity.CACHE_KEY_IS_CLEAR_DATA, true);
        open(null);
        assertFalse(DataCacheUtils.getSqliteCache().readBoolean(WebSettingActivity.CACHE_KEY_IS_CLEAR_DATA, false));
    }

    private WebViewActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", URL);
        if (title != null) intent.putExtra("title", title);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(WebViewActivity activity) {
        return ((GWebView) activity.findViewById(R.id.webView)).getWebView();
    }

    private static String title(WebViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.navBarView).findViewById(R.id.tvTitle)).getText().toString();
    }

    /** The answer in the last GWebJsBridge._handleMessageFromNative(...) run in the page. */
    private static void assertAnswer(WebView webView, int id, String status, String data) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(script);
        String prefix = "GWebJsBridge._handleMessageFromNative(";
        JSONObject message = new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')')));
        assertEquals(id, message.getInt("responseId"));
        assertEquals(status, message.getString("status"));
        assertEquals(data, message.optString("responseData"));
    }
}
