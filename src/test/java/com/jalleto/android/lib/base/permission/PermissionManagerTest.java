/*
 * Tests drive BaseActivity.checkPermission and checkPermissionNoHint under Robolectric and record
 * listener callbacks in events, so both the order and the number of results are asserted. Grants
 * are set on the shadow application. Requests are read from the shadow activity, and results are
 * fed back by calling onRequestPermissionsResult directly. The hint path runs through the
 * AlertDialog and the settings activity started for result, whose returned result triggers a fresh
 * check.
 */
package com.jalleto.android.lib.base.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.jalleto.android.lib.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity.checkPermission through PermissionManager: granted permissions pass at once, the
 * rest are requested from the system; a denial either ends in permissionDenied or, with the hint,
 * leads through the app settings screen and is checked again on return.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * JUnit makes a new test instance per method, so each test starts with an empty event list.
     */
    private final List<String> events = new ArrayList<>();

    private final OnCheckPermissionListener listener = new OnCheckPermissionListener() {
        @Override
        public void permissionGranted() {
            events.add("granted");
        }

        @Override
        public void permissionDenied() {
            events.add("denied");
        }
    };

    /**
     * Pops every pending started-for-result intent, so a later getNextStartedActivityForResult
     * sees only intents started after this call.
     */
    private static void drainStarted(Activity activity) {
        while (null != shadowOf(activity).getNextStartedActivityForResult()) {
            // discard
        }
    }

    private BaseActivity start() {
        // setup() takes the activity through its lifecycle to resumed, so it can show dialogs and
        // start activities.
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void grantedPermissionPassesWithoutRequest() {
        BaseActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        activity.checkPermission(listener, Manifest.permission.CAMERA);

        assertEquals("[granted]", events.toString());
        // When everything is already granted no system request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionIsRequestedAndResultDispatched() {
        BaseActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        activity.checkPermissionNoHint(listener, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(BaseActivity.REQUEST_PERMISSION, request.requestCode);
        // CAMERA was granted beforehand, so the request carries ACCESS_FINE_LOCATION alone.
        assertEquals("only the missing one is asked for", 1, request.requestedPermissions.length);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // The request code from the recorded request is passed back, so the result is matched to
        // this check.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("no hint: straight to denied", "[denied]", events.toString());

        // A second result for the same request code fires the listener again, so one check can
        // report both denied and granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[denied, granted]", events.toString());
    }

    @Test
    public void deniedWithHintGoesThroughSettingsAndChecksAgain() {
        BaseActivity activity = start();
        activity.checkPermission(listener, Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        drainStarted(activity); // the system permission screen

        // With the hint a denial opens a dialog and reports nothing to the listener yet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(events.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the click before the started intent is read.
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Settings is started with REQUEST_PERMISSION, so its returned result goes back to the
        // permission check.
        assertEquals(BaseActivity.REQUEST_PERMISSION, settings.requestCode);

        // the user turns the permission on in the settings screen and comes back
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Even with RESULT_CANCELED the re-check reads the current grant, and CAMERA is granted
        // now, so the result is granted.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("[granted]", events.toString());
    }

    @Test
    public void hintCancelledEndsDenied() {
        BaseActivity activity = start();
        activity.checkPermission(listener, Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        drainStarted(activity);

        // Cancelling the hint ends with denied, and no settings screen is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[denied]", events.toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
