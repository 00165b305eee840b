/*
 * Robolectric tests of the device registration check of Login2Activity, in offline and online
 * mode. setUp grants the runtime permissions the screen needs and calls PhoneHost.icon. Each test
 * then replaces the application's private settingReader with properties holding a single line that
 * names the mode, before the activity is built, so the check reads that mode. The offline test
 * expects a toast, the licence screen started for a result and a failed checkDeviceRegistered; the
 * online test expects a toast and the screen finishing with nothing started.
 */
package com.jalleto.android.app.land.zhej.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.jalleto.android.app.land.base.PhoneHost;
import com.jalleto.android.app.land.zhej.ProjectApplication;
import com.jalleto.android.app.land.zhej.ZhejTestSupport;
import com.jalleto.android.core.base.util.builder.PropertiesReader;
import com.jalleto.android.lib.jalleto.R;
import com.jalleto.android.lib.jalleto.activity.PortMobileLicSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The registration gate of the app's launcher screen, with device.app.registered.type set (only here: the shipped
 * settings leave it out) and the phone's part played: offline, the licence service's own binder finds no licence and
 * the licence screen opens; online, the device-manager app is not installed and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApplication.class,
        shadows = {PhoneHost.Services.class, PhoneHost.Storage.class, PhoneHost.UserStorage.class})
public class LicenceGateTest {
    private ProjectApplication app;

    @Before
    public void setUp() {
        app = (ProjectApplication) RuntimeEnvironment.getApplication();
        // Granted up front, so the screen's permission checks pass and the start goes on to the
        // registration check.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PhoneHost.icon(app);
    }

    /** jalleto/setting.properties as if it named the mode */
    private void registeredType(String mode) throws Exception {
        // The field is set by name through reflection, so a renamed field fails only when the test
        // runs; the stream holds one property, for example device.app.registered.type=offline.
        ReflectionHelpers.setField(app, "settingReader", new PropertiesReader.Builder().setInStream(new ByteArrayInputStream(
                ("device.app.registered.type=" + mode).getBytes(StandardCharsets.UTF_8))).build());
    }

    @Test
    public void offlineWithoutLicenceOpensTheLicenceScreen() throws Exception {
        registeredType("offline");
        Login2Activity login = Robolectric.setupActivity(Login2Activity.class);
        // Waits for any toast at all; which text it is gets asserted after.
        ZhejTestSupport.waitFor("licence checked", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.lib_jalleto_offline_lic_no_exist), ShadowToast.getTextOfLatestToast());
        // The licence screen is started for a result, so it is looked up among the for-result
        // starts and not among plain ones.
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(PortMobileLicSettingActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Calling the check again directly confirms that it still fails for this mode.
        assertFalse(login.checkDeviceRegistered().isSuccess());
        // the licence screen's row of 取消/确定 lies on the screen
        PortMobileLicSettingActivity lic = Robolectric.buildActivity(PortMobileLicSettingActivity.class, opened.intent)
                .setup().visible().get();
        View ok = lic.findViewById(R.id.commitOk);
        int[] at = new int[2];
        ok.getLocationOnScreen(at);
        // The button needs a height and its bottom edge, top plus height, must stay within the
        // display: a top of 1700 and a height of 120 on a 1920-pixel display passes, while a top
        // of 1850 fails.
        assertTrue(ok.getHeight() > 0 && at[1] + ok.getHeight() <= lic.getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    public void onlineWithoutDeviceManagerCloses() throws Exception {
        registeredType("online");
        Login2Activity login = Robolectric.setupActivity(Login2Activity.class);
        // Here the screen closes by itself, so the wait is on isFinishing rather than on a toast.
        ZhejTestSupport.waitFor("screen closed", login::isFinishing);

        assertEquals(app.getString(R.string.lib_jalleto_online_please_install_device_manager), ShadowToast.getTextOfLatestToast());
        // Closing starts nothing for a result, unlike the offline case.
        assertTrue(shadowOf(login).getNextStartedActivityForResult() == null);
    }
}
