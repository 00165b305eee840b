/*
 * Tests the spots of daily task DR002 and their reports. openSpots opens the list, switches to the
 * 在办 tab and follows DR002's 举证 button into DailySpotListActivity, storing it in list. openReport,
 * rows and the upload-all checks all depend on that field. Report forms are built from the intent
 * the previous screen started, edited through their FieldViews, and then saved locally through
 * SurveyRecordSqliteDaoImpl or committed to the server. Some tests write drafts or photos straight
 * into the local stores before opening the form, to check what it reloads and what a batch upload
 * accepts.
 */
package com.jalleto.android.app.survey.daily;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.survey.MultimediaSurveyDaoImpl;
import com.jalleto.android.app.survey.MultimediaSurveyInfo;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.SurveyRecordSqliteDaoImpl;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;

import org.json.JSONObject;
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

import java.io.File;
import java.util.List;
import java.util.Map;

import landserver.LandServer;

/**
 * The spots of a daily task (DailySpotListActivity, list and map), the spot report form (DailySpotReportActivity)
 * saved to survey_record.db, and the upload of one report with its photo and of all saved reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class DailySpotReportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LandServer server;
    private DailySpotListActivity list;
    /**
     * The local report store on the application context, used both to write drafts in before a
     * form opens and to read back what a form saved.
     */
    private SurveyRecordSqliteDaoImpl records;

    @Before
    public void setUp() throws Exception {
        server = DailyTestSupport.start(folder);
        records = new SurveyRecordSqliteDaoImpl(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DailyTestSupport.gps(0, 0);
        server.stop();
    }

    /**
     * Takes the next intent started from from, asserts its target class, builds that activity with
     * setup and lays it out; each call consumes one started intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        GtMapFixture.layout(a.getWindow().getDecorView());
        return a;
    }

    /** the list's 在办 task DR002 opened by its 举证 button: its two spots */
    private void openSpots() {
        DailyChangeListActivity a = DailyTestSupport.openList();
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // at rest: a tab's refresh asked for while the first one is still closing is dropped
        SurveyTestSupport.waitFor(() -> a.getTaskList().size() == 1 && refresh.getState() == RefreshState.None);
        ViewGroup tabs = a.findViewById(R.id.layoutTab);
        // Child 1 of the tab bar is 在办, whose only task is DR002.
        tabs.getChildAt(1).performClick();
        SurveyTestSupport.waitFor(() -> a.getTaskList().size() == 1 && "DR002".equals(a.getTaskList().get(0).getId()));
        // layoutFeedback is the row's 举证 button, which opens the spot list.
        DailyTestSupport.rows(a.getWindow().getDecorView(), R.id.recyclerView).get(0).findViewById(R.id.layoutFeedback).performClick();
        list = next(a, DailySpotListActivity.class);
        // DR002 has two spots.
        SurveyTestSupport.waitFor(() -> rows().size() == 2);
    }

    private List<View> rows() {
        return DailyTestSupport.rows(list.getWindow().getDecorView(), R.id.recyclerView);
    }

    private DailySpotReportActivity openReport(int row) {
        // tvOpe is the row's 去举证 action, which opens that spot's report form.
        rows().get(row).findViewById(R.id.tvOpe).performClick();
        DailySpotReportActivity r = next(list, DailySpotReportActivity.class);
        // the spot's data once the report's server copy is synchronised
        SurveyTestSupport.waitFor(() -> !get(r, R.id.fieldAreaPreCode).isEmpty());
        return r;
    }

    /** a field of the form's page (DailySpotReport1/2Fragment; both have a fieldLandUseGb) */
    private static FieldView field(DailySpotReportActivity r, int id) {
        View page = null;
        for (Fragment f : r.getSupportFragmentManager().getFragments()) {
            View v = f.getView();
            // Both pages can hold the same id; a DailySpotReport2Fragment page is preferred, and
            // otherwise the first page that has the field is used.
            if (v != null && v.findViewById(id) != null && (page == null || f instanceof DailySpotReport2Fragment)) {
                page = v;
            }
        }
        return page.findViewById(id);
    }

    private static void set(DailySpotReportActivity r, int id, String value) {
        field(r, id).setValue(value);
        SurveyTestSupport.idle();
    }

    private static String get(DailySpotReportActivity r, int id) {
        // String.valueOf turns a null value into the text null, so an empty field never compares
        // equal to a real value.
        return String.valueOf(field(r, id).getValueWithoutThrows());
    }

    private static String alias(DailySpotReportActivity r, int id) {
        return String.valueOf(field(r, id).getAliasWithoutThrows());
    }

    /** a complete report without photo proof */
    private static void fill(DailySpotReportActivity r) {
        set(r, R.id.fieldWhetherProof, "0");
        set(r, R.id.fieldSimilarProofMark, "同类");
        set(r, R.id.fieldInformationNote, "已核实");
        set(r, R.id.fieldIdentifySeparateLayers, "否");
        set(r, R.id.fieldLandUseShh, "0201（果园）");
        set(r, R.id.fieldLandUsePctShh, "100");
        set(r, R.id.fieldLandUseGb, "02（园地）");
    }

    private static void confirmAlert() {
        // Accepts the most recent alert dialog and idles, so that the work it starts can begin.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SurveyTestSupport.idle();
    }

    private JsonNode spot(String id) {
        return server.store().byId("surveySpots", "id", id);
    }

    @Test
    public void spotListShowsTheTaskSpotsOnListAndMap() {
        openSpots();
        View first = rows().get(0);
        assertEquals("图斑序号：1", DailyTestSupport.text(first, R.id.tvTitle));
        assertEquals("图斑编号：1", DailyTestSupport.text(first, R.id.tvContent1));
        assertEquals("未举证", DailyTestSupport.text(first, R.id.tvStatus));
        assertEquals("去举证", DailyTestSupport.text(first, R.id.tvOpe));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvUploadAll).getVisibility());
        MapView map = list.findViewById(R.id.mapView);
        SurveyTestSupport.waitFor(() -> {
            GtMapFixture.layout(list.getWindow().getDecorView());
            // One polygon marker per spot, two in all; the index overlay checked next also holds
            // one label per spot.
            return map.isLoaded() && map.getMap().createOverlay(DailySpotListActivity.OVERLAY_KEY_DRAW_POLYGON).getMarkerList().size() == 2;
        });
        assertEquals(2, map.getMap().createOverlay(DailySpotListActivity.OVERLAY_KEY_DRAW_POLYGON_INDEX).getMarkerList().size());
    }

    @Test
    public void reportFormIsSavedToSurveyRecordDbAndItsSharesAreChecked() throws Exception {
        openSpots();
        DailySpotReportActivity r = openReport(0);
        assertEquals("1", get(r, R.id.fieldAreaPreCode));
        assertEquals("耕地", get(r, R.id.fieldPreLandUse));
        fill(r);
        // a share above 100 is set back to 100
        set(r, R.id.fieldLandUsePctShh, "150");
        assertEquals("100", get(r, R.id.fieldLandUsePctShh));
        assertEquals("占比不能大于100", ShadowToast.getTextOfLatestToast());
        set(r, R.id.fieldLandUsePctShh, "60");
        r.findViewById(R.id.layoutCommit).performClick();
        assertEquals("地类占比总和必须等于100", ShadowToast.getTextOfLatestToast());

        // Saving a draft skips the sum check, so the 60 is stored as it is.
        r.findViewById(R.id.layoutSave).performClick();
        SurveyTestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), ShadowToast::getTextOfLatestToast);
        // The form opened from row 0 belongs to spot DS002, and the draft is stored under that id.
        DailyReportInfo saved = records.queryDailyRecord("DS002");
        assertEquals("0201（果园）", saved.getLandUseShh());
        assertEquals("60", saved.getLandUsePctShh());
        assertEquals("0", saved.getWhetherProof());
        assertEquals("同类", saved.getSimilarProofMark());
        // back in the spot list the row is being proved
        r.finish();
        // Returns result code 1 for the form the list started; the row then shows 举证中.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 1, null);
        assertEquals("举证中", DailyTestSupport.text(rows().get(0), R.id.tvStatus));
        // reopened, the form shows the saved draft (the list's starter drops a start within 1.5 s, wall clock, of the last)
        UiTestSupport.startable(list);
        DailySpotReportActivity again = openReport(0);
        assertEquals("60", get(again, R.id.fieldLandUsePctShh));
    }

    @Test
    public void landUseTakesTheNameOfTheSyncedLandTypes() throws Exception {
        // Syncing land types before the form opens lets the form turn a bare code into its named
        // land type.
        SurveyTestSupport.syncLandTypes();
        openSpots();
        DailySpotReportActivity r = openReport(0);
        // a code shows as its land type, which then stays as it is
        set(r, R.id.fieldLandUseShh, "0201");
        SurveyTestSupport.waitFor(() -> "0201（果园）".equals(alias(r, R.id.fieldLandUseShh)), () -> alias(r, R.id.fieldLandUseShh));
        set(r, R.id.fieldLandUseShh2, "0101（水田）");
        SurveyTestSupport.idle();
        assertEquals("0101（水田）", alias(r, R.id.fieldLandUseShh2));
    }

    @Test
    public void landTypeChosenFromItsListAsksThePlantAttrOfAPaddy() {
        SurveyTestSupport.syncLandTypes();
        openSpots();
        DailySpotReportActivity r = openReport(0);
        // Picking 0101（水田） from the list stores the code 0101, fills in the GB class 01（耕地）, and
        // reveals the plant attribute field.
        SurveyTestSupport.choose(field(r, R.id.fieldLandUseShh), "0101（水田）");
        assertEquals("0101", get(r, R.id.fieldLandUseShh));
        assertEquals("01（耕地）", get(r, R.id.fieldLandUseGb));
        assertEquals(View.VISIBLE, field(r, R.id.fieldPlantAttr).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTakenInTheReportIsUploadedAndSentWithIt() {
        DailySpotReportActivity r = openReportWithCamera();
        fill(r);
        set(r, R.id.fieldWhetherProof, "1");
        MultimediaSurveyInfo photo = SurveyTestSupport.photo(r);
        r.findViewById(R.id.layoutCommit).performClick();
        confirmAlert();
        SurveyTestSupport.waitFor(r::isFinishing, ShadowToast::getTextOfLatestToast);
        // The spot's media entry names the photo, and the uploaded file has the same length as the
        // local one.
        assertEquals(photo.getPhotoName(), spot("DS002").path("media").get(0).path("fileV2").asText());
        assertEquals(photo.getFile().length(), server.uploadOf(
                server.store().byId("surveyImages", "name", photo.getPhotoName()).path("path").asText()).length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTakenInTheReportIsKeptWhenLeavingByBack() {
        DailySpotReportActivity r = openReportWithCamera();
        MultimediaSurveyInfo photo = SurveyTestSupport.photo(r);
        // Leaves through the back key without saving or committing the form.
        r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SurveyTestSupport.waitFor(r::isFinishing, ShadowToast::getTextOfLatestToast);
        // The photo stays in the local multimedia store under DS002 even though the form was left.
        List<MultimediaSurveyInfo> kept = new MultimediaSurveyDaoImpl(RuntimeEnvironment.getApplication()).queryList("DS002");
        assertEquals(1, kept.size());
        assertEquals(photo.getPhotoName(), kept.get(0).getPhotoName());
    }

    /** Opens DS002's report with the camera and location granted, so a photo can be taken in it. */
    private DailySpotReportActivity openReportWithCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        openSpots();
        return openReport(0);
    }

    @Test
    public void commitUploadsTheReportWithItsPhoto() throws Exception {
        UserInfo user = ((SurveyTestApplication) RuntimeEnvironment.getApplication()).getUserInfo();
        // A photo record for DS002 written to the local multimedia store before the form opens, so
        // the form finds it when it loads.
        MultimediaSurveyInfo photo = new MultimediaSurveyInfo("DS002", user, new File(folder.getRoot(), "p1.jpg"), "rcdc", "1",
                90, 0.0, "c1", 120.126, 30.251, 12.0);
        photo.setPhotoName("p1.jpg");
        new MultimediaSurveyDaoImpl(RuntimeEnvironment.getApplication()).replaceList(List.of(photo));
        openSpots();
        DailySpotReportActivity r = openReport(0);
        fill(r);
        set(r, R.id.fieldWhetherProof, "1");
        r.findViewById(R.id.layoutCommit).performClick();
        confirmAlert();
        SurveyTestSupport.waitFor(r::isFinishing, ShadowToast::getTextOfLatestToast);
        // The form reports RESULT_OK to the spot list once the commit succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        JsonNode base = spot("DS002").path("base");
        assertEquals("0201（果园）", base.path("landUseShh").asText());
        assertEquals("1", base.path("whetherProof").asText());
        assertEquals("p1.jpg", spot("DS002").path("media").get(0).path("photoName").asText());
        // After the commit the spot's localStatus on the server is 4.
        assertEquals("4", spot("DS002").path("localStatus").asText());
        // the uploaded draft and photo leave the phone
        assertNull(records.queryDailyRecord("DS002"));
        assertTrue(new MultimediaSurveyDaoImpl(RuntimeEnvironment.getApplication()).queryList("DS002").isEmpty());
    }

    @Test
    public void reportedPaddyReopensWithWhatWasSent() {
        // Land types are synced first so that choosing 0101（水田） works and its name can be shown
        // again on reopening.
        SurveyTestSupport.syncLandTypes();
        openSpots();
        DailySpotReportActivity r = openReport(0);
        fill(r);
        SurveyTestSupport.choose(field(r, R.id.fieldLandUseShh), "0101（水田）");
        set(r, R.id.fieldLandUsePctShh, "100");
        set(r, R.id.fieldPlantAttr, "1");
        r.findViewById(R.id.layoutCommit).performClick();
        confirmAlert();
        SurveyTestSupport.waitFor(r::isFinishing, ShadowToast::getTextOfLatestToast);
        // As in the save test, the list's starter must accept a new start before the form is
        // reopened.
        UiTestSupport.startable(list);
        DailySpotReportActivity again = openReport(0);
        SurveyTestSupport.waitFor(() -> "0101（水田）".equals(alias(again, R.id.fieldLandUseShh)), () -> alias(again, R.id.fieldLandUseShh));
        assertEquals("100", get(again, R.id.fieldLandUsePctShh));
        assertEquals("01（耕地）", get(again, R.id.fieldLandUseGb));
        assertEquals("1", get(again, R.id.fieldPlantAttr));
    }

    /**
     * A complete draft for the given spot; passing an empty proof value makes it incomplete, which
     * a batch upload refuses.
     */
    private static DailyReportInfo draft(String spot, String proof) {
        return new DailyReportInfo(new JSONObject(Map.of("id", spot, "whetherProof", proof, "similarProofMark", "同类",
                "informationNote", "已核实", "identifySeparateLayers", "否", "landUseShh", "0201（果园）",
                "landUsePctShh", "100", "landUseGb", "02（园地）", "dateSurvey", "2024-06-01 10:00:00")));
    }

    @Test
    public void lockedSpotWithASecondLandTypeKeepsItsFirstShareLocked() throws Exception {
        ((ObjectNode) spot("DS002")).put("surveyLock", true);
        JSONObject json = new JSONObject(Map.of("id", "DS002", "landUseShh", "0201（果园）", "landUsePctShh", "60",
                "landUseShh2", "0101（水田）", "landUsePctShh2", "40", "dateSurvey", "2024-06-01 10:00:00"));
        records.createOrUpdateDailyRecord(new DailyReportInfo(json));
        openSpots();
        DailySpotReportActivity r = openReport(0);
        SurveyTestSupport.waitFor(() -> "60".equals(get(r, R.id.fieldLandUsePctShh)), () -> get(r, R.id.fieldLandUsePctShh));
        // On a locked spot the first share shows its 60 but cannot be edited.
        assertFalse(field(r, R.id.fieldLandUsePctShh).isEditable());
    }

    @Test
    public void uploadAllSendsTheSavedReportsOnlyWhenAllAreComplete() {
        records.createOrUpdateDailyRecord(draft("DS002", "0"));
        // DS003's draft has an empty whetherProof, so the batch is incomplete.
        records.createOrUpdateDailyRecord(draft("DS003", ""));
        openSpots();
        list.findViewById(R.id.tvUploadAll).performClick();
        confirmAlert();
        // The refusal names spot sequence number 2 and the empty field, and nothing is sent: DS002
        // is still missing its base on the server.
        SurveyTestSupport.waitFor(() -> "序号为2的图斑记录存在问题（是否举证为空），不能批量提交".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(spot("DS002").path("base").isMissingNode());

        // Replaces DS003's draft with a complete one, so the batch can now be accepted.
        records.createOrUpdateDailyRecord(draft("DS003", "0"));
        list.findViewById(R.id.tvUploadAll).performClick();
        confirmAlert();
        // every spot reported: the task is done and leaves the hand of the surveyor
        SurveyTestSupport.waitFor(() -> "4".equals(server.store().byId("surveyDaily", "id", "DR002").path("localStatus").asText()));
        assertEquals("0201（果园）", spot("DS003").path("base").path("landUseShh").asText());
        SurveyTestSupport.waitFor(() -> "已举证".equals(DailyTestSupport.text(rows().get(1), R.id.tvStatus)));
        // Once every spot is reported the upload-all action is hidden, and DS003's local draft is
        // removed.
        assertEquals(View.GONE, list.findViewById(R.id.tvUploadAll).getVisibility());
        assertNull(records.queryDailyRecord("DS003"));
    }
}
