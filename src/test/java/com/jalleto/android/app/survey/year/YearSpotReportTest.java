package com.jalleto.android.app.survey.year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.survey.MultimediaSurveyDao;
import com.jalleto.android.app.survey.MultimediaSurveyInfo;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.SurveyRecordSqliteDao;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.app.survey.databinding.FragmentPatternSpotReport2Binding;
import com.jalleto.android.app.survey.year.widget.SpotAnalysisWidget;
import com.jalleto.android.gt.base.map.overlay.Marker;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import landserver.LandServer;

/**
 * A yearly task's spots (PatternSpotListActivity, list and map) and the spot report (PatternSpotReportActivity):
 * the form kept in survey_record.db, its photo in multimedia.db, uploaded alone (fileUpload) or with the other saved
 * reports (fileUploadBatch).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YearSpotReportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LandServer server;
    private AppApplication app;
    private PatternSpotListActivity spots;
    private Intent reportIntent;

    @Before
    public void setUp() throws Exception {
        server = YearTestSupport.start(folder);
        SurveyTestSupport.syncLandTypes();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // task YR002 (in hand) gets a second spot
        server.store().table("surveySpots").addObject().put("id", "YS003").put("taskId", "YR002")
                .put("shape", "POLYGON ((120.1300 30.2655, 120.1310 30.2655, 120.1310 30.2665, 120.1300 30.2665, 120.1300 30.2655))")
                .put("regionCode", "330106001").put("areaPreCode", "2").put("surveyLock", false).put("localStatus", "");
        // the list's 在办 tab, the task's 举证
        YearChangeListActivity list = YearTestSupport.openList();
        View tabs = list.getWindow().getDecorView().findViewById(R.id.layoutTab);
        SurveyTestSupport.waitFor(() -> list.getTaskList().size() == 1 && YearTestSupport.texts(tabs).contains("在办（1）"));
        YearTestSupport.clickText(tabs, "在办（1）");
        SurveyTestSupport.waitFor(() -> list.getTaskList().size() == 1 && "YC002".equals(list.getTaskList().get(0).getCaseId()));
        YearTestSupport.rows(list.getWindow().getDecorView()).get(0).findViewById(R.id.layoutFeedback).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        spots = Robolectric.buildActivity(PatternSpotListActivity.class, started).setup().get();
        MapView map = spots.findViewById(R.id.mapView);
        GtMapFixture.layout(spots.getWindow().getDecorView());
        GtMapFixture.waitFor(map::isLoaded);
        SurveyTestSupport.waitFor(() -> YearTestSupport.rows(spots.getWindow().getDecorView()).size() == 2);
    }

    @After
    public void tearDown() {
        // background work a test started (list syncs, map redraws) ends in it, not in the next test
        UiTestSupport.settle();
        YearTestSupport.gps(0, 0);
        server.stop();
    }

    private List<String> row(int i) {
        return YearTestSupport.texts(YearTestSupport.rows(spots.getWindow().getDecorView()).get(i));
    }

    private JsonNode spot(String id) {
        return server.store().byId("surveySpots", "id", id);
    }

    /** the report screen of the i-th spot, opened by its 去举证 */
    private PatternSpotReportActivity report(int i) {
        UiTestSupport.startable(spots);
        YearTestSupport.rows(spots.getWindow().getDecorView()).get(i).findViewById(R.id.tvOpe).performClick();
        reportIntent = shadowOf(spots).getNextStartedActivityForResult().intent;
        PatternSpotReportActivity r = Robolectric.buildActivity(PatternSpotReportActivity.class, reportIntent).setup().get();
        SurveyTestSupport.waitFor(() -> fragment(r, PatternSpotReport2Fragment.class).getBinding() != null);
        SurveyTestSupport.idle();
        return r;
    }

    @SuppressWarnings("unchecked")
    private static <T> T fragment(Activity r, Class<T> type) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) r).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type);
    }

    /** fills the form: a wood land, proof "1" (photos) or "0" (proof mark and note) */
    private static void fill(PatternSpotReportActivity r, String proof) {
        r.findViewById(R.id.layoutSpotReport).performClick();
        FragmentPatternSpotReport2Binding b = fragment(r, PatternSpotReport2Fragment.class).getBinding();
        b.fieldIdentifySeparateLayers.setValue("否");
        b.fieldWhetherProof.setValue(proof);
        b.fieldSimilarProofMark.setValue("JZ-1");
        b.fieldInformationNote.setValue("实地已造林");
        b.fieldLandUsePctShh.setValue("100");
        // chosen from the land types' list, which fills the national class and leaves no 耕地种植属性 to choose
        SurveyTestSupport.choose(b.fieldLandUseShh, "0301（乔木林地）");
    }

    /** a button of the latest alert dialog (its click is posted) */
    private static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        SurveyTestSupport.idle();
    }

    /** hands the report's result back to the spot list, which reloads */
    private void back(PatternSpotReportActivity r) {
        SurveyTestSupport.waitFor(r::isFinishing, ShadowToast::getTextOfLatestToast);
        shadowOf(spots).receiveResult(reportIntent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
    }

    @Test
    public void spotsOfTheTaskInTheListAndOnTheMap() {
        // the area the server gives (square metres)
        assertEquals(Arrays.asList("图斑序号：1", "图斑编号：1", "面积：16054.54 m²"), row(0).subList(0, 3));
        assertTrue(row(0).containsAll(Arrays.asList("未举证", "去举证")));
        assertEquals(View.VISIBLE, spots.findViewById(R.id.tvUploadAll).getVisibility());
        MapView map = spots.findViewById(R.id.mapView);
        SurveyTestSupport.waitFor(() -> map.getMap().createOverlay(PatternSpotListActivity.OVERLAY_KEY_DRAW_POLYGON).getMarkerList().size() == 2);
        List<String> drawn = new java.util.ArrayList<>();
        for (Marker m : map.getMap().createOverlay(PatternSpotListActivity.OVERLAY_KEY_DRAW_POLYGON).getMarkerList()) {
            drawn.add(((YearSpotInfo) m.getAttributes().get("info")).getId());
        }
        assertTrue(drawn.containsAll(Arrays.asList("YS002", "YS003")));
        assertEquals(2, map.getMap().createOverlay(PatternSpotListActivity.OVERLAY_KEY_DRAW_POLYGON_INDEX).getMarkerList().size());
    }

    @Test
    public void analysisWithNoSpotChosenAsksForOneAndOpensNoResult() {
        MapView map = spots.findViewById(R.id.mapView);
        SpotAnalysisWidget analysis = new SpotAnalysisWidget(map, spots.getExecuteIntent(), () -> null, () -> kotlin.Unit.INSTANCE);
        map.getUiManager().addWidget(analysis, true);
        shadowOf(spots).clearNextStartedActivities();
        analysis.start();
        SurveyTestSupport.idle();
        assertEquals("请从列表中选择一个图斑", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(spots).getNextStartedActivity());
    }

    @Test
    public void reportKeptInSurveyRecordDbThenUploadedAloneThenTheLastOneWithTheSavedOnes() {
        SurveyRecordSqliteDao records = app.getModelObject(SurveyRecordSqliteDao.class);
        MultimediaSurveyDao media = app.getModelObject(MultimediaSurveyDao.class);
        PatternSpotReportActivity r = report(0);
        assertFalse(r.getIntent().hasExtra("isCommitAll"));
        fill(r, "1");
        // proof "1" needs a photo
        r.findViewById(R.id.layoutCommit).performClick();
        assertEquals("请至少拍摄一张照片", ShadowToast.getTextOfLatestToast());
        MultimediaSurveyInfo photo = SurveyTestSupport.photo(r);
        assertEquals("年度变更", photo.getModelType());
        assertEquals("YS002", photo.getChangingPolygonId());

        r.findViewById(R.id.layoutSave).performClick();
        SurveyTestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        YearReportInfo saved = records.queryYearRecord("YS002");
        assertEquals("0301（乔木林地）", saved.getLandUseShh());
        assertEquals("1", saved.getWhetherProof());
        assertEquals("100", saved.getLandUsePctShh());
        assertEquals(app.getUserInfo().getUsername(), saved.getProofPersonnel());
        assertEquals(photo.getPhotoName(), media.queryList("YS002").get(0).getPhotoName());

        // alone: fileUpload, then the local copies go
        r.findViewById(R.id.layoutCommit).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        back(r);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        assertEquals("0301（乔木林地）", spot("YS002").path("base").path("landUseShh").asText());
        assertEquals("03（林地）", spot("YS002").path("base").path("landUseGb").asText());
        assertEquals("", spot("YS002").path("base").path("plantAttr").asText());
        assertEquals(photo.getPhotoName(), spot("YS002").path("media").get(0).path("photoName").asText());
        assertEquals("4", spot("YS002").path("localStatus").asText());
        assertNull(records.queryYearRecord("YS002"));
        assertEquals(0, media.queryList("YS002").size());
        SurveyTestSupport.waitFor(() -> row(0).contains("已举证"));

        // the last spot: commit offers to send the saved ones with it (fileUploadBatch)
        r = report(1);
        assertTrue(r.getIntent().getBooleanExtra("isCommitAll", false));
        assertEquals(Arrays.asList("YS002", "YS003"), r.getIntent().getStringArrayListExtra("idList"));
        fill(r, "0");
        r.findViewById(R.id.layoutCommit).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        press(DialogInterface.BUTTON_POSITIVE);
        back(r);
        assertEquals("JZ-1", spot("YS003").path("base").path("similarProofMark").asText());
        // every spot reported: the task goes for audit
        assertEquals(4, server.store().byId("surveyYearly", "id", "YR002").path("localStatus").asInt());
        assertNull(records.queryYearRecord("YS003"));
    }

    @Test
    public void uploadAllSendsTheSavedReportsOnlyWhenEachIsComplete() {
        SurveyRecordSqliteDao records = app.getModelObject(SurveyRecordSqliteDao.class);
        for (int i = 0; i < 2; i++) {
            PatternSpotReportActivity r = report(i);
            fill(r, "0");
            if (i == 1) {
                // the second one without its note
                fragment(r, PatternSpotReport2Fragment.class).getBinding().fieldInformationNote.setValue("");
            }
            r.findViewById(R.id.layoutSave).performClick();
            SurveyTestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        spots.findViewById(R.id.tvUploadAll).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        SurveyTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && YearTestSupport.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains("序号为2的图斑记录存在问题（不需要举证时，必须填写情况说明），不能批量提交"));
        assertFalse(spot("YS002").has("base"));
        assertEquals(2, records.queryYearRecordList(Arrays.asList("YS002", "YS003")).size());

        // completed, both go in one request
        YearReportInfo second = records.queryYearRecord("YS003");
        second.setInformationNote("实地已造林");
        records.createOrUpdateYearRecord(second);
        spots.findViewById(R.id.tvUploadAll).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        SurveyTestSupport.waitFor(() -> "批量提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("实地已造林", spot("YS003").path("base").path("informationNote").asText());
        assertEquals("4", spot("YS002").path("localStatus").asText());
        assertEquals(0, records.queryYearRecordList(Arrays.asList("YS002", "YS003")).size());
    }
}
