/*
 * Follows a self-found task from the daily list to the server. The list's find button starts
 * TaskFindMapActivity for a result, and the test returns a drawn polygon to it as GeoJSON. The
 * list then starts DailySpotReportActivity, which the test builds from that intent, fills through
 * the FieldViews of its DailySpotReport2Fragment, and commits. Afterwards the server store is
 * scanned for tasks flagged selfFound, and the form's result is handed back so the list reloads
 * and shows the new task first in its third tab.
 */
package com.jalleto.android.app.survey.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.app.survey.find.TaskFindMapActivity;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/** Self-discovery from the daily list: a polygon drawn on TaskFindMapActivity, its report, the new task uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class DailyFindTest {
    /**
     * A closed WKT ring whose first point is repeated at the end: a rectangle 0.002 degrees wide
     * and 0.001 degrees high, with its corner at 120.14, 30.27.
     */
    private static final String DRAWN = "POLYGON ((120.1400 30.2700, 120.1420 30.2700, 120.1420 30.2710, 120.1400 30.2710, 120.1400 30.2700))";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LandServer server;

    @Before
    public void setUp() throws Exception {
        server = DailyTestSupport.start(folder);
    }

    @After
    public void tearDown() {
        DailyTestSupport.gps(0, 0);
        server.stop();
    }

    /**
     * Collects the rows of the server's surveyDaily table whose selfFound field is true; a row
     * without the field reads as false through path and is skipped.
     */
    private List<ObjectNode> selfFound() {
        List<ObjectNode> out = new ArrayList<>();
        for (int i = 0; i < server.store().table("surveyDaily").size(); i++) {
            ObjectNode t = (ObjectNode) server.store().table("surveyDaily").get(i);
            if (t.path("selfFound").asBoolean()) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * Looks only in the DailySpotReport2Fragment page of the report activity and throws an
     * AssertionError when that fragment is not among the activity's fragments.
     */
    private static FieldView field(Activity r, int id) {
        for (androidx.fragment.app.Fragment f : ((DailySpotReportActivity) r).getSupportFragmentManager().getFragments()) {
            if (f instanceof DailySpotReport2Fragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError();
    }

    /**
     * Depth-first search for the first Button whose text equals text, descending into nested
     * groups; returns null when none is found.
     */
    private static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            Button b = v instanceof Button && text.contentEquals(((Button) v).getText()) ? (Button) v
                    : v instanceof ViewGroup ? button((ViewGroup) v, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void drawnPolygonIsReportedAsANewTaskOfTheList() throws Exception {
        DailyChangeListActivity a = DailyTestSupport.openList();
        SurveyTestSupport.waitFor(() -> a.getTaskList().size() == 1);
        a.findViewById(R.id.btn_find).performClick();
        // Takes the list's started-for-result intent, so the next call further down returns the
        // form started after the drawing.
        ShadowActivity.IntentForResult find = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TaskFindMapActivity.class.getName(), find.intent.getComponent().getClassName());
        // drawing takes a while: the screen's starter drops a start within 1.5 s (wall clock) of the last one
        UiTestSupport.startable(a);
        // The drawn polygon comes back to the list as GeoJSON under the geometry extra, in the
        // same shape a real result from the map screen would have.
        shadowOf(a).receiveResult(find.intent, Activity.RESULT_OK,
                new Intent().putExtra("geometry", Geometry.fromWKT(DRAWN).toGeoJson()));
        SurveyTestSupport.idle();
        ShadowActivity.IntentForResult form = shadowOf(a).getNextStartedActivityForResult();
        // Building the report from the list's own intent gives it the drawn geometry; setup runs
        // create, start and resume.
        DailySpotReportActivity r = Robolectric.buildActivity(DailySpotReportActivity.class, form.intent).setup().get();
        GtMapFixture.layout(r.getWindow().getDecorView());
        SurveyTestSupport.idle();
        FieldView region = field(r, R.id.fieldRegion);
        assertEquals(View.VISIBLE, region.getVisibility());
        // Each pair is a field id and the value to set; every required field except the region is
        // filled here.
        for (Object[] v : new Object[][]{{R.id.fieldWhetherProof, "0"}, {R.id.fieldSimilarProofMark, "同类"},
                {R.id.fieldInformationNote, "新增建设"}, {R.id.fieldIdentifySeparateLayers, "否"},
                {R.id.fieldLandUseShh, "0602（采矿用地）"}, {R.id.fieldLandUsePctShh, "100"}, {R.id.fieldLandUseGb, "06（工矿用地）"}}) {
            field(r, (Integer) v[0]).setValue((String) v[1]);
        }
        // without its region the form is incomplete
        r.findViewById(R.id.layoutCommit).performClick();
        assertEquals("请完成必填项的填写", ShadowToast.getTextOfLatestToast());

        // the region picker: 杭州市 / 西湖区
        region.findViewById(com.jalleto.android.gt.base.R.id.etValue).performClick();
        // Confirms the picker without changing it, so it keeps its preset choice, which the next
        // line checks is 西湖区.
        button((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("西湖区", String.valueOf(region.getValueWithoutThrows()));

        r.findViewById(R.id.layoutCommit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Accepts the confirmation dialog that commit opens; the upload starts only after this.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the form to finish, reporting the latest toast if it does not.
        SurveyTestSupport.waitFor(r::isFinishing, ShadowToast::getTextOfLatestToast);
        assertEquals(1, selfFound().size());
        ObjectNode task = selfFound().get(0);
        // The chosen district arrives on the server as region code 330106.
        assertEquals("330106", task.path("regionCode").asText());
        // its one spot is reported with it, so the new task waits for audit (已办)
        assertEquals("4", task.path("localStatus").asText());
        // The spot record is found in surveySpots by the new task's id and carries the land use
        // entered on the form.
        assertEquals("0602（采矿用地）", server.store().byId("surveySpots", "taskId", task.path("id").asText())
                .path("base").path("landUseShh").asText());

        // the list reloads and shows the new task
        shadowOf(a).receiveResult(form.intent, Activity.RESULT_OK, null);
        ((ViewGroup) a.findViewById(R.id.layoutTab)).getChildAt(2).performClick();
        // The tab must hold two tasks, the new one first.
        SurveyTestSupport.waitFor(() -> a.getTaskList().size() == 2 && task.path("id").asText().equals(a.getTaskList().get(0).getId()),
                a::getTaskList);
    }
}
