/*
 * Tests the QR scan flow from page request to page answer. A GWebView inside a BaseActivity
 * receives a bridge URL asking for a scan, and the intent it starts is used to build the scan
 * activity. A fake decode result is then fed to onScannerCompletion and the scan result is handed
 * back to the host. Finally the page's answer is read from the last evaluated JavaScript. Camera
 * permission is granted up front, so the scan screen always starts with that permission present.
 */
package com.jalleto.android.lib.web.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.web.GWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The QR scan screen: a page asks to scan (zxing-scanCode), the scan screen opens, the scanner's first
 * decoded text closes it with RESULT_OK and that text, and the page gets the text as its answer; an empty
 * decode leaves the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {

    @Before
    public void setUp() {
        AppData.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void pageScanGetsTheDecodedText() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GWebView gWebView = new GWebView(host);
        host.setContentView(gWebView);
        gWebView.onCreate(host);
        WebView webView = gWebView.getWebView();
        // The bridge URL goes straight to the web view client, with no page loaded; the 3 after
        // the action name comes back as responseId, and data carries the URL-encoded JSON
        // parameters.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bridge://zxing-scanCode:3/?data="
                + Uri.encode("{\"title\":\"扫码\",\"hintText\":\"对准二维码\"}"));

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(QRCodeScanActivity.class.getName(), started.intent.getComponent().getClassName());
        // The hintText from the page's JSON is passed on to the scan screen as an intent extra.
        assertEquals("对准二维码", started.intent.getStringExtra(QRCodeScanActivity.INTENT_KEY_HINT_TEXT));

        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, started.intent).setup().get();
        // Null raw bytes and result points are enough here, since only the decoded text is
        // checked.
        scan.onScannerCompletion(new Result("http://127.0.0.1/task/7", null, null, BarcodeFormat.QR_CODE), null, null);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals("http://127.0.0.1/task/7", result.getStringExtra(QRCodeScanActivity.RESULT_KEY_DATA));

        // Delivering the result to the host sends the answer back to the page as evaluated
        // JavaScript.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The script wraps a JSON object; cutting from the first '{' to the last '}' pulls it out
        // whatever call surrounds it.
        JSONObject answer = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
        assertEquals(3, answer.getInt("responseId"));
        assertEquals("success", answer.getString("status"));
        assertEquals("http://127.0.0.1/task/7", answer.getString("responseData"));
    }

    @Test
    public void emptyDecodeKeepsScanning() {
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QRCodeScanActivity.class)).setup().get();
        // Both an empty text and a null result must be ignored, leaving the scanner running.
        scan.onScannerCompletion(new Result("", null, null, BarcodeFormat.QR_CODE), null, null);
        scan.onScannerCompletion(null, null, null);
        assertFalse(scan.isFinishing());
    }
}
