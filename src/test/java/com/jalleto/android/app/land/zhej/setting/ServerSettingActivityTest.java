/*
 * Exercises ServerSettingActivity, which builds a form of FieldViews from the server list and
 * saves it in preferences under BaseRequest.SP_KEY_SERVER_CONFIG, where
 * BaseRequest.Companion.getServerConfig reads it when it builds URLs. Every test waits for the
 * form to fill after setup returns, then finds fields by their position among the form's FieldView
 * children. The QR test carries an edit from one activity to a second through ServerQRCodeActivity
 * and ServerQRScanActivity, using their intent extras. The saved key is cleared before each test
 * so every test starts from the bundled list.
 */
package com.jalleto.android.app.land.zhej.setting;

import static com.jalleto.android.app.land.zhej.ZhejTestSupport.tap;
import static com.jalleto.android.app.land.zhej.ZhejTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.core.base.util.SPUtils;
import com.jalleto.android.core.scan.QRCodeUtils;
import com.jalleto.android.gt.base.view.FieldView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Server settings: the form lists the bundled servers, an edited address is saved and read back by the
 * requests; the settings travel from one device to another by QR code (shown, then scanned).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class ServerSettingActivityTest {
    @Before
    public void bundledSettings() {
        // Without this removal, a configuration saved by an earlier test would fill the form and
        // answer getServerConfig, and the bundled values these tests expect (port 8090) would not
        // appear.
        SPUtils.removePrefKey(RuntimeEnvironment.getApplication(), BaseRequest.SP_KEY_SERVER_CONFIG);
        // Granted up front for the QR code and scan screens that settingsTravelByQrCode opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void editedAddressIsSavedAndReadBack() {
        ServerSettingActivity activity = Robolectric.setupActivity(ServerSettingActivity.class);
        LinearLayout form = activity.findViewById(R.id.layoutShow);
        waitFor("form built", () -> form.getChildCount() > 0);
        // 4 servers x (address, port), in the order of server_config.xml
        assertEquals(8, fields(form).length);
        assertEquals("8090", fields(form)[3].getValue().toString());

        type(fields(form)[3], "9191");   // the mobile server's port
        // Save is a ButtonView, and its listener sits on the inner btnShow, so the click goes
        // there.
        activity.findViewById(R.id.btnSave).findViewById(R.id.btnShow).performClick();

        assertEquals("服务配置已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("http://127.0.0.1:9191/log/beat", BaseRequest.Companion.getServerConfig("mobile").getUrl("log/beat"));
        assertEquals("http://127.0.0.1:8090/x", BaseRequest.Companion.getServerConfig().getUrl("x"));
    }

    @Test
    public void anEditLeftWithoutSaveChangesNothing() {
        ServerSettingActivity activity = Robolectric.setupActivity(ServerSettingActivity.class);
        LinearLayout form = activity.findViewById(R.id.layoutShow);
        waitFor("form built", () -> form.getChildCount() > 0);
        // Typing alone writes nothing: with no save, both getServerConfig and a newly built form
        // still give 8090.
        type(fields(form)[3], "1234");
        activity.finish();
        assertEquals("http://127.0.0.1:8090/log/beat", BaseRequest.Companion.getServerConfig("mobile").getUrl("log/beat"));
        LinearLayout again = Robolectric.setupActivity(ServerSettingActivity.class).findViewById(R.id.layoutShow);
        waitFor("form built", () -> again.getChildCount() > 0);
        assertEquals("8090", fields(again)[3].getValue().toString());
    }

    @Test
    public void settingsTravelByQrCode() {
        // device A: edit, then show the settings as a QR code
        ServerSettingActivity a = Robolectric.setupActivity(ServerSettingActivity.class);
        LinearLayout formA = a.findViewById(R.id.layoutShow);
        waitFor("form built", () -> formA.getChildCount() > 0);
        // Index 2 is the mobile server's address; the edit must survive the trip through the QR
        // code.
        type(fields(formA)[2], "10.0.0.7");
        a.findViewById(R.id.btnQRCode).findViewById(R.id.btnShow).performClick();
        // The settings travel as the ServerQRCodeActivity.QR_CODE_CONTENT extra of the started
        // intent.
        Intent show = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ServerQRCodeActivity.class.getName(), show.getComponent().getClassName());
        ServerQRCodeActivity code = Robolectric.buildActivity(ServerQRCodeActivity.class, show).setup().get();
        ImageView img = code.findViewById(R.id.imgShow);
        waitFor("QR code drawn", () -> img.getDrawable() instanceof BitmapDrawable);
        Bitmap qr = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // Decoding the drawn bitmap must return exactly the extra's text, which shows that the
        // image encodes the settings and not just some code.
        assertEquals(show.getStringExtra(ServerQRCodeActivity.QR_CODE_CONTENT), QRCodeUtils.decodeQRCode(qr).getText());

        // device B (nothing saved): scan A's code from the title bar's scan menu
        ServerSettingActivity b = Robolectric.setupActivity(ServerSettingActivity.class);
        LinearLayout formB = b.findViewById(R.id.layoutShow);
        waitFor("form built", () -> formB.getChildCount() > 0);
        // ZhejTestSupport.tap finds the title bar's scan item by its text inside the decor view.
        tap(b.getWindow().getDecorView(), "扫码");
        ShadowActivity.IntentForResult scan = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(ServerQRScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        ServerQRScanActivity scanner = Robolectric.buildActivity(ServerQRScanActivity.class, scan.intent).setup().get();
        // the camera's part: the code as the scanner view reads it
        scanner.onScannerCompletion(QRCodeUtils.decodeQRCode(qr), null, null);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // receiveResult delivers the scanner's result to b under the original request, which makes
        // b rebuild its form from the scanned text.
        shadowOf(b).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitFor("form rebuilt", () -> fields(formB).length == 8 && "10.0.0.7".equals(fields(formB)[2].getValue().toString()));
        b.findViewById(R.id.btnSave).findViewById(R.id.btnShow).performClick();
        assertEquals("http://10.0.0.7:8090/log/beat", BaseRequest.Companion.getServerConfig("mobile").getUrl("log/beat"));

        // a code whose text is no settings list is refused with a message
        b.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra(ServerQRScanActivity.QR_SCAN_RESULT, "http://127.0.0.1/x"));
        assertEquals("二维码不是服务配置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedCodeLeavesTheSavedServersAndSaveReportsOk() {
        // the mobile server's port, saved before
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), BaseRequest.SP_KEY_SERVER_CONFIG, "[{\"name\":\"mobile\","
                + "\"alias\":\"移动服务\",\"prefix\":\"http://\",\"list\":[{\"name\":\"IP地址\",\"value\":\"127.0.0.1\","
                + "\"separator\":\":\"},{\"name\":\"端口\",\"value\":\"9191\",\"separator\":\"/\"}]}]");
        ServerSettingActivity activity = Robolectric.setupActivity(ServerSettingActivity.class);
        LinearLayout form = activity.findViewById(R.id.layoutShow);
        waitFor("form built", () -> form.getChildCount() > 0);
        // The refused code must leave the form loaded from preferences as it was; the save below
        // proves it by keeping port 9191.
        activity.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra(ServerQRScanActivity.QR_SCAN_RESULT, "http://127.0.0.1/x"));
        assertEquals("二维码不是服务配置", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnSave).findViewById(R.id.btnShow).performClick();
        // Save still reports RESULT_OK after a refused scan, so the refusal leaves no error state
        // behind.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://127.0.0.1:9191/log/beat", BaseRequest.Companion.getServerConfig("mobile").getUrl("log/beat"));
    }

    /**
     * Keeps only the FieldView children, in order, and skips any other child, so the indexes the
     * tests use follow the server order.
     */
    private static FieldView[] fields(LinearLayout form) {
        java.util.List<FieldView> out = new java.util.ArrayList<>();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof FieldView) {
                out.add((FieldView) form.getChildAt(i));
            }
        }
        return out.toArray(new FieldView[0]);
    }

    /** types into the field's text box as a user does */
    private static void type(FieldView field, String text) {
        // The text box sits somewhere inside the FieldView, so it is found by searching the
        // subtree.
        EditText box = findEditText(field);
        assertNotNull(box);
        box.setText(text);
    }

    /**
     * Depth-first search that returns the first EditText, or null when the subtree has none; type
     * asserts non-null, so a field without a text box fails at once.
     */
    private static EditText findEditText(android.view.View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
