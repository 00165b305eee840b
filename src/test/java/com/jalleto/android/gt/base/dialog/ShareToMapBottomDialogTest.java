/*
 * Checks ShareToMapBottomDialog on a Robolectric activity. showBottom opens the sheet, and each
 * map button starts an ACTION_VIEW intent through the activity. The test takes those intents one
 * by one from the shadow activity's started queue. All buttons are clicked in turn on the one
 * sheet, and only cancel is expected to close it.
 */
package com.jalleto.android.gt.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.gt.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Share a point to a map app: each button sends the map app's route intent ending at the point, under
 * its title; cancel closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToMapBottomDialogTest {

    @Before
    public void setUp() {
        // AppData is given the application context before any dialog is built.
        AppData.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pointIsSentToTheMapApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ShareToMapBottomDialog(activity, "界桩 12", new Point(120.15, 30.28)).showBottom();
        // The shown Dialog is taken from ShadowDialog as the latest dialog opened in this test.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.tvAmap).performClick();
        // getNextStartedActivity removes the intent from the queue, so each later call returns the
        // intent of the next click.
        Intent amap = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, amap.getAction());
        Uri uri = amap.getData();
        assertEquals("amapuri", uri.getScheme());
        // With Point(120.15, 30.28), dlat is 30.28 and dlon is 120.15, so the first Point argument
        // is the longitude.
        assertEquals("30.28", uri.getQueryParameter("dlat"));
        assertEquals("120.15", uri.getQueryParameter("dlon"));
        assertEquals("界桩 12", uri.getQueryParameter("dname"));

        sheet.findViewById(R.id.tvTencent).performClick();
        Uri tencent = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("qqmap", tencent.getScheme());
        assertEquals("界桩 12", tencent.getQueryParameter("to"));
        // For tocoord only the comma is checked, which leaves the number order and any conversion
        // of the point unchecked.
        assertTrue(tencent.getQueryParameter("tocoord").contains(","));

        sheet.findViewById(R.id.tvBaidu).performClick();
        // Only the scheme is checked for the third map app.
        assertEquals("baidumap", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        sheet.findViewById(R.id.tvCancel).performClick();
        // After cancel, the same Dialog object reports that it is not showing.
        assertFalse(sheet.isShowing());
    }
}
