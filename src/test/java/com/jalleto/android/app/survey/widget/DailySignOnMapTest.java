/*
 * Tests signing daily tasks from the list screen's map. setUp starts the LandServer, logs in u1,
 * writes the map config, opens DailyChangeListActivity from its deep link and switches it to the
 * map. Each test then sets the scale around task DR001, starts one UiWidget (batch accept or tap
 * sign) and drives it by painting a range or tapping a point. Results are read back from the
 * server's surveyDaily table, where localStatus "2" marks a signed task, and from the latest
 * toast; tearDown stops the server so every test starts from a fresh store.
 */
package com.jalleto.android.app.survey.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.app.survey.daily.DailyChangeListActivity;
import com.jalleto.android.app.survey.daily.widget.BatchAcceptTaskFragment;
import com.jalleto.android.app.survey.databinding.FragmentDailyMapBatchAcceptTaskBinding;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.gt.base.view.map.UiWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import landserver.LandServer;

/**
 * Signing daily tasks on the list screen's map against the server stand-in: a painted range lists its tasks to sign
 * for a batch accept, a tap finds the task under it for a single accept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class DailySignOnMapTest {
    /**
     * A new folder for each test holds what startServer writes, so stores are never shared between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private DailyChangeListActivity activity;
    private MapView mapView;

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        SurveyTestSupport.login(server, "u1");
        WidgetTestSupport.mapConfig(RuntimeEnvironment.getApplication());
        // setClass names the activity explicitly, so Robolectric builds it without resolving the
        // link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://land.com/daily_change/record"))
                .setClass(RuntimeEnvironment.getApplication(), DailyChangeListActivity.class);
        activity = Robolectric.buildActivity(DailyChangeListActivity.class, intent).setup().get();
        // gotoMap switches the list to its map; idle drains the queued main-looper work before the
        // map view is fetched.
        activity.gotoMap();
        SurveyTestSupport.idle();
        mapView = activity.findViewById(com.jalleto.android.app.land.base.R.id.mapView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the map around task DR001 (to sign) at the scale */
    private void mapAt(double scale) {
        // Centres the map on longitude 120.1265, latitude 30.2510; the tests pass 10000 or 50000
        // to land on either side of the batch accept scale limit.
        WidgetTestSupport.map(activity.getWindow().getDecorView(), mapView, 120.1265, 30.2510, scale);
    }

    private UiWidget widget(String name) {
        // A widget may not be registered on the map's UiManager yet when a test asks for it, so
        // the lookup waits until the named widget exists instead of returning null.
        SurveyTestSupport.waitFor(() -> mapView.getUiManager().getWidget(name) != null);
        return mapView.getUiManager().getWidget(name);
    }

    private String status(String id) {
        // asText turns both the server's own value and the numeric 2 a test writes into the string
        // "2", so callers compare strings only.
        return server.store().byId("surveyDaily", "id", id).path("localStatus").asText();
    }

    private static void confirmMessage() {
        // Clicks confirm on the latest dialog without idling; callers then wait on the server or a
        // toast for the effect.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.jalleto.android.app.land.base.R.id.tvConfirm).performClick();
    }

    /** paints a range around DR001 and waits for the batch list */
    private BatchAcceptTaskFragment paintAroundDr001(UiWidget batch) {
        // The widget has to be started and idled before painting. The points trace a rectangle
        // from 120.1245 to 120.1285 east and 30.2495 to 30.2525 north, which contains the mapAt
        // centre, and end 0.0001 north of where they start.
        batch.start();
        SurveyTestSupport.idle();
        WidgetTestSupport.paint(mapView, 120.1245, 30.2495, 120.1285, 30.2495, 120.1285, 30.2525, 120.1245, 30.2525,
                120.1245, 30.2496);
        BatchAcceptTaskFragment list = batch.getFragment(BatchAcceptTaskFragment.class);
        // Waits until exactly one task is listed; the second argument supplies the list for the
        // failure message if that never happens.
        SurveyTestSupport.waitFor(() -> list.getShowList().size() == 1, list::getShowList);
        return list;
    }

    @Test
    public void aPaintedRangeListsItsTaskToSignAndAcceptsIt() {
        mapAt(10000);
        UiWidget batch = widget("widget_name_batch_accept_task");
        BatchAcceptTaskFragment list = paintAroundDr001(batch);
        assertEquals("DR001", list.getShowList().get(0).getId());
        FragmentDailyMapBatchAcceptTaskBinding view = FragmentDailyMapBatchAcceptTaskBinding.bind(list.getView());
        // Accept asks for confirmation first. After confirm the server must set localStatus to 2
        // and localOperatorId to the logged-in u1, and the widget then ends on its own.
        view.layoutAccept.performClick();
        confirmMessage();
        SurveyTestSupport.waitFor(() -> "2".equals(status("DR001")), () -> status("DR001"));
        assertEquals("u1", server.store().byId("surveyDaily", "id", "DR001").path("localOperatorId").asText());
        SurveyTestSupport.waitFor(() -> !batch.isActive());
    }

    @Test
    public void aFailedBatchAcceptLeavesTheRangeOpen() {
        mapAt(10000);
        UiWidget batch = widget("widget_name_batch_accept_task");
        BatchAcceptTaskFragment list = paintAroundDr001(batch);
        // meanwhile someone else signed it: the server refuses, the widget stays with its list
        server.store().byId("surveyDaily", "id", "DR001").put("localStatus", 2).put("localOperatorId", "u2");
        FragmentDailyMapBatchAcceptTaskBinding.bind(list.getView()).layoutAccept.performClick();
        confirmMessage();
        SurveyTestSupport.waitFor(() -> "任务DR001不可签收".equals(String.valueOf(ShadowToast.getTextOfLatestToast())),
                ShadowToast::getTextOfLatestToast);
        // The refused accept leaves the widget active with its list and the server row untouched,
        // so u2 is still the operator.
        assertTrue(batch.isActive());
        assertEquals("u2", server.store().byId("surveyDaily", "id", "DR001").path("localOperatorId").asText());
    }

    @Test
    public void batchSigningIsRefusedAboveScale20000() {
        // At scale 50000 starting the widget is enough to get the zoom-in toast and an inactive
        // widget; nothing is painted.
        mapAt(50000);
        UiWidget batch = widget("widget_name_batch_accept_task");
        batch.start();
        SurveyTestSupport.idle();
        assertEquals("请放大地图再进行批量签收", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(batch.isActive());
    }

    @Test
    public void aTapFindsTheTaskUnderItToSign() {
        mapAt(10000);
        widget("widget_name_sign_click_task").start();
        // inside DR001, away from its centre marker
        GtMapFixture.tap(mapView, 120.1253, 30.2503);
        View bottom = activity.findViewById(com.jalleto.android.app.land.base.R.id.layoutBottom2);
        // layoutBottom2 becomes visible only when the tap found a task; if it never does, the
        // latest toast is shown in the failure.
        SurveyTestSupport.waitFor(() -> bottom.getVisibility() == View.VISIBLE, ShadowToast::getTextOfLatestToast);
        bottom.findViewById(com.jalleto.android.app.survey.R.id.layoutAccept).performClick();
        confirmMessage();
        // showedToast looks at every toast shown, not only the latest, so a toast that follows
        // cannot hide the success message.
        SurveyTestSupport.waitFor(() -> ShadowToast.showedToast("签收成功"), ShadowToast::getTextOfLatestToast);
        assertEquals("2", status("DR001"));
    }

    @Test
    public void aTapOutsideEveryTaskFindsNone() {
        mapAt(10000);
        widget("widget_name_sign_click_task").start();
        // This point is west of 120.1245 and north of 30.2525, outside the range painted around
        // DR001, so the widget reports by toast that it found no task.
        GtMapFixture.tap(mapView, 120.1240, 30.2540);
        SurveyTestSupport.waitFor(() -> "未查询到任务信息".equals(String.valueOf(ShadowToast.getTextOfLatestToast())),
                ShadowToast::getTextOfLatestToast);
    }
}
