/*
 * Builds ScanQRCodeActivity under Robolectric, hands it a decoded result through
 * onScannerCompletion, and then inspects the next started intent, the latest dialog, or whether
 * the activity is finishing. setUp gives AppData the application as its context and grants the
 * camera permission; the scan deep link asks for that permission first. scan() idles the main
 * looper so that routing posted to it has run before the test looks.
 */
package com.jalleto.android.app.land.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.web.WebViewActivity;
import com.jalleto.android.core.base.AppData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A scanned QR code is routed by its text (SystemUtils.openActivity): http to the web page, jalleto:// deep
 * links to the app's own screens, ope:// links to the map apps sheet or the camera, anything else to the
 * content screen; the scanner closes after each, and stays open on an empty result.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeActivityTest {

    @Before
    public void setUp() {
        // AppData gets the application as its context before any activity is built.
        AppData.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void httpCodeOpensTheWebPage() {
        ScanQRCodeActivity activity = scan("http://127.0.0.1:8080/h5/task.html?id=7");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The scanned address is passed unchanged in the "url" extra.
        assertEquals("http://127.0.0.1:8080/h5/task.html?id=7", next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinksAndOpeLinksAreRouted() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ScanQRCodeActivity activity = scan("jalleto://zhj.land.com/tools/general?modelId=m1&menu=t");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("m1", link.getData().getQueryParameter("modelId"));
        // The intent is limited to the app's own package, so the link opens one of this app's
        // screens.
        assertEquals(pkg, link.getPackage());
        assertTrue(activity.isFinishing());

        // the scan route asks for the camera first (granted here)
        activity = scan("jalleto://zhj.land.com/home/scan");
        Intent scanLink = shadowOf(activity).getNextStartedActivity();
        assertEquals("/home/scan", scanLink.getData().getPath());
        assertEquals(pkg, scanLink.getPackage());

        activity = scan("ope://take_picture");
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The image capture intent carries the still-image extra set to true.
        assertTrue(camera.getBooleanExtra("android.media.action.STILL_IMAGE_CAMERA", false));

        activity = scan("ope://third_party_map");
        // The third-party map link opens a sheet of map app buttons instead of starting an
        // activity.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tvAmap).performClick();
        // The first two map buttons each start an intent with that app's URI scheme.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("androidamap://rootmap"));
        sheet.findViewById(R.id.tvBaidu).performClick();
        assertEquals("baidumap", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        sheet.findViewById(R.id.tvCancel).performClick();
        // Cancel dismisses the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void otherTextIsShownOnTheContentScreen() {
        for (String text : new String[]{"ZJ-330102-0007", "ope://unknown"}) {
            ScanQRCodeActivity activity = scan(text);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ScanContentShowActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());

            // The content screen is built from the very intent the scanner started, so it must
            // show the scanned text.
            ScanContentShowActivity content = Robolectric.buildActivity(ScanContentShowActivity.class, next).setup().get();
            assertEquals(text, ((TextView) content.findViewById(R.id.tvShow)).getText().toString());
        }
    }

    @Test
    public void emptyResultKeepsTheScannerOpen() {
        ScanQRCodeActivity activity = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        // A null result and an empty text are both ignored: nothing starts and the scanner stays
        // open.
        activity.onScannerCompletion(null, null, null);
        activity.onScannerCompletion(new Result("", null, null, BarcodeFormat.QR_CODE), null, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** Opens the scanner and hands it what the scanner view decodes from a QR code of the text. */
    private ScanQRCodeActivity scan(String text) {
        ScanQRCodeActivity activity = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        activity.onScannerCompletion(new Result(text, null, null, BarcodeFormat.QR_CODE), null, null);
        // Routing runs on the main looper, so it is idled before the test inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
