/*
 * Robolectric test of one long self-discovery flow from the yearly list. setUp starts the server
 * and opens the list, then waits for its single task. The test returns a drawn polygon to the list
 * and fills the report the list opens. It saves the report into the find cache, opens the report
 * again from that cache and commits it. Finally it checks the server's new task and the list's 已办
 * tab. report() builds whatever report activity the list started last and records its intent in
 * reportIntent. That intent is used to hand the report's result back by hand.
 */
package com.jalleto.android.app.survey.year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.land.base.utils.ViewInitUtils;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.app.survey.databinding.FragmentPatternSpotReport2Binding;
import com.jalleto.android.app.survey.find.TaskFindMapActivity;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;
import com.jalleto.android.gt.base.view.MapView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import landserver.LandServer;

/**
 * Self-discovery from the yearly list: the polygon drawn in TaskFindMapActivity opens the spot report, the report
 * is kept under the list's find cache key and continued later, and the commit uploads a new task (autoDiscovery).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class YearSelfDiscoveryTest {
    /**
     * A closed GeoJSON ring whose first and last points are equal. It is returned as the geometry
     * extra, as TaskFindMapActivity would return it.
     */
    private static final String DRAWN = "{\"type\":\"Polygon\",\"coordinates\":[[[120.127,30.261],[120.128,30.261],"
            + "[120.128,30.262],[120.127,30.262],[120.127,30.261]]]}";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LandServer server;
    private YearChangeListActivity list;
    /**
     * Set by report() each time, so after the second report it holds the continued report's
     * intent, which the final receiveResult needs.
     */
    private Intent reportIntent;

    @Before
    public void setUp() throws Exception {
        server = YearTestSupport.start(folder);
        list = YearTestSupport.openList();
        SurveyTestSupport.waitFor(() -> list.getTaskList().size() == 1);
    }

    @After
    public void tearDown() {
        YearTestSupport.gps(0, 0);
        server.stop();
    }

    /** the report screen the list opens next */
    private PatternSpotReportActivity report() {
        SurveyTestSupport.idle();
        // Robolectric does not launch started activities. The intent is read from the list's
        // shadow, then built and set up here.
        reportIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PatternSpotReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        PatternSpotReportActivity r = Robolectric.buildActivity(PatternSpotReportActivity.class, reportIntent).setup().get();
        // form(r) stays null until the fragment is attached. Waiting for the region field to show
        // also confirms this is the found-spot form, which asks for a region.
        SurveyTestSupport.waitFor(() -> form(r) != null && form(r).fieldRegion.getVisibility() == View.VISIBLE);
        return r;
    }

    private static FragmentPatternSpotReport2Binding form(PatternSpotReportActivity r) {
        // Scans the attached fragments; returns null rather than failing when the report fragment
        // is not there yet.
        for (androidx.fragment.app.Fragment f : r.getSupportFragmentManager().getFragments()) {
            if (f instanceof PatternSpotReport2Fragment) {
                return ((PatternSpotReport2Fragment) f).getBinding();
            }
        }
        return null;
    }

    /**
     * which is a DialogInterface button constant. The pending work is run after the click so its
     * effects can be read.
     */
    private static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        SurveyTestSupport.idle();
    }

    @Test
    public void drawnPolygonIsReportedKeptContinuedAndUploadedAsANewTask() throws Exception {
        // The key joins the user's name with the record link. Asserting getfindCacheKey against it
        // ties the list's key to the one the report receives.
        String key = "find_year_change_" + list.getUser().getUsername() + "_app://survey.example/year_change/record";
        assertEquals(key, list.getfindCacheKey());
        list.findViewById(R.id.btn_find).performClick();
        // TaskFindMapActivity is never run. Its result is given to the list directly with
        // receiveResult.
        Intent find = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(TaskFindMapActivity.class.getName(), find.getComponent().getClassName());
        // a screen's starts less than 1.5 s apart (wall clock) drop the second: drawing takes longer
        UiTestSupport.startable(list);
        shadowOf(list).receiveResult(find, Activity.RESULT_OK, new Intent().putExtra("geometry", DRAWN));

        // the form of a found spot asks for region and sub type as well; saved, it goes into the find cache
        PatternSpotReportActivity r = report();
        // The report receives the list's key, so saving writes under the same key the list reads.
        assertEquals(key, reportIntent.getStringExtra("cacheKey"));
        FragmentPatternSpotReport2Binding b = form(r);
        assertEquals(View.VISIBLE, b.fieldTaskSubType.getVisibility());
        b.fieldIdentifySeparateLayers.setValue("否");
        b.fieldWhetherProof.setValue("0");
        b.fieldSimilarProofMark.setValue("JZ-9");
        b.fieldInformationNote.setValue("新增建筑");
        b.fieldLandUseShh.setValue("0702（农村宅基地）");
        b.fieldLandUsePctShh.setValue("100");
        b.fieldLandUseGb.setValue("0702（农村宅基地）");
        b.fieldPlantAttr.setValue("空");
        // without a region the commit is refused
        r.findViewById(R.id.layoutCommit).performClick();
        assertEquals("请完成必填项的填写", ShadowToast.getTextOfLatestToast());
        // The region dictionary is built by calling doInBackground directly on the test thread.
        // The field is then set to 330106002 without using the picker.
        ViewInitUtils.INSTANCE.initRegionValue(b.fieldRegion, "330106002",
                new PatternSpotReport2SyncRegionTask(MapView.Companion.getDict(r.getString(R.string.base_map_config))).doInBackground());
        b.fieldTaskSubType.setValue("104");
        r.findViewById(R.id.layoutSave).performClick();
        SurveyTestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        String cached = DataCacheUtils.INSTANCE.getSqliteCache().readStr(key, null);
        // The cache stores the shape as WKT (POLYGON), although it arrived as GeoJSON. Passing
        // cached as the assertion message shows the whole entry if the check fails.
        assertTrue(cached, cached.contains("\"regionCode\":\"330106002\"") && cached.contains("POLYGON"));
        // The report is finished and startable is called before the next btn_find, so the second
        // start is not dropped.
        r.finish();

        // finding again offers to continue the saved one
        UiTestSupport.startable(list);
        list.findViewById(R.id.btn_find).performClick();
        // The positive button of the prompt continues the saved report. Its cached text is then
        // passed as cacheValue.
        press(DialogInterface.BUTTON_POSITIVE);
        PatternSpotReportActivity again = report();
        assertEquals(cached, reportIntent.getStringExtra("cacheValue"));
        // The region is shown by the leaf name 西溪街道 of code 330106002, and it loads after the
        // form, hence the wait.
        SurveyTestSupport.waitFor(() -> "西溪街道".contentEquals(form(again).fieldRegion.getValueWithoutThrows()));
        assertEquals("104", form(again).fieldTaskSubType.getValueWithoutThrows().toString());

        // committed: a new self-found task in hand, the cache gone, the list reloaded
        again.findViewById(R.id.layoutCommit).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        SurveyTestSupport.waitFor(again::isFinishing, ShadowToast::getTextOfLatestToast);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertNull(DataCacheUtils.INSTANCE.getSqliteCache().readStr(key, null));
        JsonNode found = null;
        // Keeps the last row with selfFound true. If no row matches, found stays null and the next
        // line throws.
        for (JsonNode t : server.store().table("surveyYearly")) {
            found = t.path("selfFound").asBoolean() ? t : found;
        }
        assertEquals("330106002", found.path("regionCode").asText());
        assertEquals("104", found.path("taskSubType").asText());
        // reported at once, it waits for audit: on 已办, where a self-found task can be deleted
        assertEquals(4, found.path("localStatus").asInt());
        // The list only reloads when the report's result reaches it, and Robolectric does not
        // deliver that by itself.
        shadowOf(list).receiveResult(reportIntent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // The tab is clicked by the label it shows at this point.
        YearTestSupport.clickText(list.findViewById(R.id.layoutTab), "已办（0）");
        SurveyTestSupport.waitFor(() -> list.getTaskList().size() == 1 && YearTestSupport.rows(list.getWindow().getDecorView()).size() == 1);
        assertEquals(found.path("caseId").asText(), list.getTaskList().get(0).getCaseId());
        assertEquals(View.VISIBLE, YearTestSupport.rows(list.getWindow().getDecorView()).get(0).findViewById(R.id.layoutDelete).getVisibility());
    }
}
