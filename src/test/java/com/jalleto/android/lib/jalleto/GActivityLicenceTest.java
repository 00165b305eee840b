/*
 * Runs a bare GActivity subclass under LicenceTestApplication, whose static mode field decides
 * which registration type the gate sees, and drives everything through Robolectric. The OFFLINE
 * test maps a bind of MobileLicVerifyService to the real service's binder and starts the gate. It
 * then follows the licence screen the gate opens, enters a wrong key, cancels, and hands the
 * cancelled result back to the gate. The ONLINE test only starts the gate, checks that it
 * finishes, and checks that setLicence is refused. Because mode is static and shared by the whole
 * JVM, tearDown resets it to NONE.
 */
package com.jalleto.android.lib.jalleto;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.DeviceUtils;
import com.jalleto.android.lib.jalleto.activity.PortMobileLicSettingActivity;
import com.jalleto.android.lib.jalleto.service.MobileLicVerifyService;
import com.jalleto.android.lib.widget.view.InputTextLayout;
import com.jalleto.android.lib.widget.view.TextLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The registration gate of every GActivity refuses without a licence: OFFLINE with no licence file
 * opens the licence screen, which shows the device id and refuses a wrong key; ONLINE without the
 * device-manager app closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LicenceTestApplication.class)
public class GActivityLicenceTest {

    /** any screen of the app: a plain GActivity */
    public static class GateActivity extends GActivity {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // mode is a static field, so a value left here would carry into the next test that starts
        // a GActivity.
        LicenceTestApplication.mode = RegisterType.NONE;
    }

    @Test
    public void offlineWithoutLicenceOpensLicenceScreenWhichRefusesWrongKey() throws Exception {
        LicenceTestApplication.mode = RegisterType.OFFLINE;
        // Granted before the gate is built, because setup() runs the gate's lifecycle at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host's part: a bind to MobileLicVerifyService reaches the real service's binder.
        Intent serviceIntent = new Intent(app, MobileLicVerifyService.class);
        // onBind is called directly on a created service so that the binder the service itself
        // returns can be handed to the bind lookup below.
        IBinder binder = Robolectric.buildService(MobileLicVerifyService.class, serviceIntent).create().get().onBind(serviceIntent);
        // Maps this intent to the component and binder, so a bindService with it connects to the
        // service built above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
                new ComponentName(app, MobileLicVerifyService.class), binder);
        // Precondition: no licence file in the project folder, which is the OFFLINE state under
        // test.
        File licFile = new File(AppPath.getAppProjectFolder(app), "licenses.key");
        assertFalse(licFile.exists());

        GateActivity gate = Robolectric.buildActivity(GateActivity.class).setup().get();
        // Runs whatever the gate queued on the main looper before the toast and started activity
        // are checked.
        shadowOf(getMainLooper()).idle();

        assertEquals(app.getString(R.string.lib_jalleto_offline_lic_no_exist), ShadowToast.getTextOfLatestToast());
        // The gate opens the licence screen for a result; its intent is reused below both to start
        // that screen and to return the result.
        ShadowActivity.IntentForResult opened = shadowOf(gate).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(PortMobileLicSettingActivity.class.getName(), opened.intent.getComponent().getClassName());

        // The licence screen shows the device id and refuses a key that does not decrypt.
        ActivityController<PortMobileLicSettingActivity> licController =
                Robolectric.buildActivity(PortMobileLicSettingActivity.class, opened.intent).setup();
        shadowOf(getMainLooper()).idle();
        PortMobileLicSettingActivity lic = licController.get();
        TextLayout textDeviceId = lic.findViewById(R.id.textDeviceId);
        assertEquals(DeviceUtils.getDeviceId(app), textDeviceId.getValue().toString());
        InputTextLayout inputLic = lic.findViewById(R.id.inputLic);
        inputLic.setValue("0123456789abcdef0123456789abcdef");
        lic.findViewById(R.id.commitOk).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.lib_jalleto_offline_lic_setting_lic_failure), ShadowToast.getTextOfLatestToast());
        // A refused key leaves no licence file behind and keeps the screen open, and the screen
        // itself still reports no registration.
        assertFalse(licFile.exists());
        assertFalse(lic.isFinishing());
        assertFalse(lic.checkDeviceRegistered().isSuccess());

        // Leaving the licence screen without a licence closes the gated screen.
        lic.findViewById(R.id.commitCancel).performClick();
        assertTrue(lic.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lic).getResultCode());
        // Robolectric does not pass a finished child's result to its caller on its own;
        // receiveResult feeds the cancelled result into the gate.
        shadowOf(gate).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void onlineWithoutDeviceManagerFinishes() {
        // Robolectric's package manager has no device-manager app installed, which is the state
        // this test needs.
        LicenceTestApplication.mode = RegisterType.ONLINE;

        GateActivity gate = Robolectric.buildActivity(GateActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertTrue(gate.isFinishing());
        assertEquals(app.getString(R.string.lib_jalleto_online_please_install_device_manager), ShadowToast.getTextOfLatestToast());
        // The gate still reports no registration after it finishes.
        assertFalse(gate.checkDeviceRegistered().isSuccess());
        try {
            // Outside OFFLINE mode setLicence throws; fail() throws an AssertionError, which is
            // not a RuntimeException, so the catch below does not swallow it.
            gate.setLicence("0123456789abcdef");
            fail("a licence can only be set in OFFLINE mode");
        } catch (RuntimeException e) {
            assertEquals(app.getString(R.string.lib_jalleto_error_lic_set), e.getMessage());
        }
    }
}
