/*
 * Robolectric tests that drive NonFoodTaskActivity, opened through its deep link, against a
 * LandServer started for each test in a temporary folder. Each test logs a sample user in with
 * TaskReportTestSupport.login and builds the activity. It then polls with
 * SurveyTestSupport.waitFor until the tab labels and task ids match what that user's level should
 * see. Actions go through the list rows, the bottom bar, or a NonFoodDetailActivity built by hand
 * from the intent the list started. Their effect is checked both in the list and in the task's
 * taskState in the server's store.
 */
package com.jalleto.android.app.land.zhej.task.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo;
import com.jalleto.android.app.land.base.task.BaseTaskActivity;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFoodListBottomBinding;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFoodListItemBinding;
import com.jalleto.android.app.land.zhej.ZhejTestSupport;
import com.jalleto.android.app.land.zhej.task.farm3.TaskListTestSupport;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.gt.base.map.overlay.Overlay;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.UploaderView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.fasterxml.jackson.databind.node.ObjectNode;

import androidx.fragment.app.Fragment;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/**
 * Non-food (farmland function recovery) tasks opened by their deep link against the server stand-in: the tabs by the
 * user's level, claim, cancel, the map, and the county report with three photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class NonFoodTaskActivityTest {
    /**
     * Holds the server's files and the photos the tests write; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;
    private NonFoodTaskActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, so task states changed by one test never reach the next.
        // prepare follows it, before any activity is built.
        server = SurveyTestSupport.startServer(folder);
        app = (AppApplication) RuntimeEnvironment.getApplication();
        TaskListTestSupport.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String userId) {
        // Login comes first, so the user and token are in place when the activity is created.
        TaskReportTestSupport.login(server, userId);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://zhj.land.com/task/nonfood"))
                .setClass(app, NonFoodTaskActivity.class);
        // setClass pins the component so Robolectric builds this activity directly from the
        // deep-link intent. setup() takes it through create, start and resume.
        activity = Robolectric.buildActivity(NonFoodTaskActivity.class, intent).setup().get();
    }

    private List<String> ids() {
        // Task ids in the activity's list order, which the tests treat as row order when they call
        // row(ids().indexOf(...)).
        List<String> ids = new ArrayList<>();
        for (NonFoodTaskInfo task : activity.getTaskList()) {
            ids.add(task.getTaskId());
        }
        return ids;
    }

    private List<String> tabs() {
        return TaskListTestSupport.tabs(activity);
    }

    private ViewTaskNonFoodListItemBinding row(int i) {
        // Binds the generated row binding to the view at adapter position i.
        return ViewTaskNonFoodListItemBinding.bind(TaskListTestSupport.rows(activity).get(i));
    }

    private void tab(String alias) {
        ViewGroup tabs = TaskListTestSupport.listView(activity).findViewById(R.id.layoutTab);
        // Picks the child whose index matches the label's index among the tab texts. An unknown
        // label gives -1, getChildAt returns null and the click throws.
        tabs.getChildAt(tabs().indexOf(alias)).performClick();
    }

    private static View countyPage(NonFoodDetailActivity detail) {
        View page = null;
        // Scans every fragment and keeps the last NonFoodDetailFragment1's view; the result is
        // null when the detail holds none.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            page = f instanceof NonFoodDetailFragment1 ? f.getView() : page;
        }
        return page;
    }

    private String state(String id) {
        // The stored state moves through these tests as 1 while unclaimed, 2 after a claim, back
        // to 1 when the check is cancelled, 0 after 取消举证 and 3 after a report.
        return server.store().byId("patrolTasks", "id", id).path("taskState").asText();
    }

    @Test
    public void countyUserClaimsTasksInABatchAndCancelsACheck() {
        open("u1");
        // level 2: no 全部 tab; 待认领 lists the unclaimed tasks of his county, newest first
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("待认领", "待核查", "已上报")), this::tabs);
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("T004", "T001")), this::ids);
        assertEquals("认领", row(0).tvFeedback.getText().toString());
        assertEquals(View.VISIBLE, row(0).imgCheck.getVisibility());

        // select both and claim them from the bottom bar
        ViewTaskNonFoodListBottomBinding bottom = ViewTaskNonFoodListBottomBinding.bind(
                ((ViewGroup) TaskListTestSupport.listView(activity).findViewById(R.id.layoutListBottom)).getChildAt(0));
        // Each tap on a row's content selects it. The bottom binding was bound once from
        // layoutListBottom's first child, and its accept button claims both rows.
        row(0).layoutContent.performClick();
        row(1).layoutContent.performClick();
        bottom.tvAccept.performClick();
        // Every action here asks first; confirm presses the dialog's positive button so the
        // request goes out.
        TaskReportTestSupport.confirm();
        SurveyTestSupport.waitFor(() -> ids().isEmpty(), this::ids);
        assertEquals("2", state("T004"));
        assertEquals("2", state("T001"));

        // 待核查 has them now, each with 核查 and 取消核查
        tab("待核查");
        // 4 is the two just claimed plus the two already 待核查, T005 and T002 as listed in the
        // report test.
        SurveyTestSupport.waitFor(() -> ids().size() == 4, this::ids);
        assertEquals("核查", row(0).tvFeedback.getText().toString());
        assertEquals(View.VISIBLE, row(0).layoutCancel.getVisibility());
        // The row is found by T004's index in ids, not by a fixed position.
        row(ids().indexOf("T004")).layoutCancel.performClick();
        TaskReportTestSupport.confirm();
        SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);
        assertEquals("1", state("T004"));

        // back on 待认领: 取消举证 closes the task (it needs no proof)
        tab("待认领");
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("T004")), this::ids);
        row(0).layoutContent.performClick();
        ViewTaskNonFoodListBottomBinding.bind(((ViewGroup) TaskListTestSupport.listView(activity)
                .findViewById(R.id.layoutListBottom)).getChildAt(0)).tvCancelWork.performClick();
        TaskReportTestSupport.confirm();
        SurveyTestSupport.waitFor(() -> ids().isEmpty(), this::ids);
        assertEquals("0", state("T004"));
    }

    @Test
    public void countyReportNeedsThreePhotosAndMovesTheTaskToReported() throws Exception {
        open("u1");
        SurveyTestSupport.waitFor(() -> tabs().size() == 3, this::tabs);
        tab("待核查");
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("T005", "T002")), this::ids);
        row(0).layoutFeedback.performClick();
        // Robolectric records the started intent but does not launch the detail, so the test
        // builds NonFoodDetailActivity itself from that intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        NonFoodDetailActivity detail = Robolectric.buildActivity(NonFoodDetailActivity.class, started.intent).setup().get();
        // the county page (the task's level) is the one to fill in
        SurveyTestSupport.waitFor(() -> detail.getCountry() != null);
        // Once getCountry is set the detail has loaded its task; tvCity stays GONE for this county
        // task.
        assertEquals(View.GONE, detail.findViewById(R.id.tvCity).getVisibility());
        View page = countyPage(detail);
        ((FieldView) page.findViewById(R.id.fieldResultType)).setValue("水田");
        ((FieldView) page.findViewById(R.id.fieldValue)).setValue("水稻");
        ((FieldView) page.findViewById(R.id.fieldHasFacility)).setValue("有");
        UploaderView photos = page.findViewById(R.id.uploaderPic);
        // Two photos is one short of the minimum. The upload stops with the toast and the stored
        // state stays 2.
        photos.setData(TaskReportTestSupport.photos(folder.getRoot(), 2, "0"));
        View upload = detail.findViewById(R.id.btnViewUpload).findViewById(com.jalleto.android.gt.base.R.id.btnShow);
        upload.performClick();
        SurveyTestSupport.waitFor(() -> "照片张数不得少于3张,请继续拍照".equals(String.valueOf(ShadowToast.getTextOfLatestToast())),
                ShadowToast::getTextOfLatestToast);
        assertEquals("2", state("T005"));

        // photos() writes photo0 to photo2 into the same folder, overwriting the two files written
        // before.
        photos.setData(TaskReportTestSupport.photos(folder.getRoot(), 3, "0"));
        // the button takes one tap per view id in 2 s (wall time): a new id is a new tap
        upload.setId(View.generateViewId());
        upload.performClick();
        // Success shows as the detail finishing.
        SurveyTestSupport.waitFor(detail::isFinishing, ShadowToast::getTextOfLatestToast);
        ObjectNode stored = server.store().byId("patrolTasks", "id", "T005");
        assertEquals("3", stored.path("taskState").asText());
        // The reply joins the three picks into fixed phrases: 水田 after 实地已恢复为, 水稻 between 实地已种植
        // and 等农作物, and 有 before 农田水利配套设施, each clause ended by ；or 。.
        assertEquals("实地已恢复为水田；实地已种植水稻等农作物；有农田水利配套设施。", stored.path("taskReply").asText());
        assertEquals(3, stored.path("ttaskFiles").size());
        // read back as the app reads a stored record: from the address the server serves the photo at
        String url = String.valueOf(new MultimediaAnnexInfo(stored.path("ttaskFiles").get(0)).getDownloadUrl());
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port()));
        // the list reloads: T005 is reported
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("T002")), this::ids);
    }

    @Test
    public void aReportedRecordShowsOnlyItsText() {
        open("u1");
        SurveyTestSupport.waitFor(() -> tabs().size() == 3, this::tabs);
        tab("已上报");
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("T003")), this::ids);
        row(0).layoutFeedback.performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        NonFoodDetailActivity detail = Robolectric.buildActivity(NonFoodDetailActivity.class, started).setup().get();
        SurveyTestSupport.waitFor(() -> detail.getCountry() != null);
        // Same route as the report test: the intent the row started is rebuilt into a detail, and
        // the county page is read once it has loaded.
        View page = countyPage(detail);
        // read-only: the row "实地已种植 … 等农作物" is hidden with the other inputs
        assertEquals(View.GONE, ((View) page.findViewById(R.id.fieldValue).getParent()).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fieldResultContent).getVisibility());
        // the text shows whole, not cut to one line
        assertTrue(((TextView) page.findViewById(R.id.fieldResultContent).findViewById(R.id.etValue)).getMaxLines() > 1);
        // its photo loads from the server
        UploaderView photos = page.findViewById(R.id.uploaderPic);
        SurveyTestSupport.waitFor(() -> !photos.getData().isEmpty());
        // photo1.jpg here is the sample record's stored file, served under /files on the server's
        // own port; this test writes no photos.
        assertEquals("http://127.0.0.1:" + server.port() + "/files/1/photo1.jpg", photos.getData().get(0).getDownloadUrl());
    }

    @Test
    public void countyDraftKeepsItsTwoChoicePicks() {
        open("u1");
        SurveyTestSupport.waitFor(() -> tabs().size() == 3, this::tabs);
        tab("待核查");
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("T005", "T002")), this::ids);
        row(0).layoutFeedback.performClick();
        // The intent is kept so the second detail, built further down, opens the same task.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        NonFoodDetailActivity detail = Robolectric.buildActivity(NonFoodDetailActivity.class, started).setup().get();
        SurveyTestSupport.waitFor(() -> detail.getCountry() != null);
        ViewGroup type = countyPage(detail).findViewById(R.id.fieldResultType);
        ViewGroup facility = countyPage(detail).findViewById(R.id.fieldHasFacility);
        // the two choices the record is read back as, picked, not typed
        SurveyTestSupport.waitFor(() -> ZhejTestSupport.texts(type).equals(List.of("实地已恢复为", "水田", "旱地")),
                () -> ZhejTestSupport.texts(type));
        assertEquals(List.of("农田水利配套设施", "有", "无"), ZhejTestSupport.texts(facility));
        ZhejTestSupport.tap(type, "水田");
        ZhejTestSupport.tap(facility, "无");
        // Save rather than upload, so what is kept is a draft.
        detail.findViewById(R.id.btnViewSave).findViewById(com.jalleto.android.gt.base.R.id.btnShow).performClick();

        // the draft reopens with its picks
        NonFoodDetailActivity again = Robolectric.buildActivity(NonFoodDetailActivity.class, started).setup().get();
        SurveyTestSupport.waitFor(() -> again.getCountry() != null);
        assertEquals("水田", ((FieldView) countyPage(again).findViewById(R.id.fieldResultType)).getValue().toString());
        assertEquals("无", ((FieldView) countyPage(again).findViewById(R.id.fieldHasFacility)).getValue().toString());
    }

    @Test
    public void cityUserSeesAllTasksFiltersCountyReportsAndFindsThemOnTheMap() {
        open("u2");
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("全部", "待认领", "待核查", "已上报")), this::tabs);
        // Six tasks under 全部, county ones included.
        SurveyTestSupport.waitFor(() -> ids().size() == 6, this::ids);
        // a county task is only viewed by a city user; his own reported one too
        assertEquals("查看", row(ids().indexOf("T004")).tvFeedback.getText().toString());
        assertEquals("待认领", row(ids().indexOf("T004")).tvStatus.getText().toString());
        assertEquals(List.of("区域", "下发时间", "距离", "状态"),
                TaskListTestSupport.texts(TaskListTestSupport.listView(activity).findViewById(R.id.layoutSelector)));
        // The activity's filter map is copied, given status 县级已上报 and set back. refresh reloads
        // with it, leaving T006 and T003.
        java.util.HashMap<String, String> map = new java.util.HashMap<>(activity.getOtherMap());
        map.put("status", "县级已上报");
        activity.setOtherMap(map);
        activity.refresh();
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("T006", "T003")), this::ids);

        // the map draws the listed tasks; a tap shows one below the map
        MapView mapView = TaskListTestSupport.map(activity);
        Overlay tasks = mapView.getMap().createOverlay(BaseTaskActivity.OVERLAY_NAME_TASK);
        // The overlay is obtained under the activity's task overlay name. The wait ends once
        // markers for the filtered list are on it.
        SurveyTestSupport.waitFor(() -> !tasks.getMarkerList().isEmpty(), () -> tasks.getMarkerList().size());
        // The map is centred on the point tapped next and laid out again before the tap. The tap
        // at that lon/lat then selects the task whose name fieldSummary1 shows.
        GtMapFixture.centerAt(mapView, 120.1206, 30.28545, 5000);
        GtMapFixture.layout(activity.getWindow().getDecorView());
        GtMapFixture.tap(mapView, 120.1206, 30.28545);
        FieldView summary = activity.findViewById(R.id.fieldSummary1);
        SurveyTestSupport.waitFor(() -> "西溪湿地耕地巡查".contentEquals(String.valueOf(summary.getValueWithoutThrows())),
                summary::getValueWithoutThrows);
    }
}
