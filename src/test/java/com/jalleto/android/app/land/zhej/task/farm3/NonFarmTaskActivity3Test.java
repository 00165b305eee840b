/*
 * Drives NonFarmTaskActivity3 through its deep link against a LandServer started for each test,
 * logged in at a chosen level, and follows a task into NonFarmDetailActivity and
 * NonFarmHistoryListActivity. The tabs and rows depend on the level: level 2 gets 待办 and 已办 with
 * counts, and level 1 gets a single read-only 全部 tab with a status filter. A detail is built from
 * the intent the list started, so building it again with the same intent shows the task's state
 * after a report or a saved draft. Records in "nonFarmTasks", keyed by geometryId, are read or
 * edited directly to check results or set up cases.
 */
package com.jalleto.android.app.land.zhej.task.farm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo;
import com.jalleto.android.app.land.base.task.BaseTaskActivity;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewHistoryListItemBinding;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFarm3Detail1Binding;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFarm3ListItemBinding;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.gt.base.map.overlay.Overlay;
import com.jalleto.android.gt.base.system.entity.Multimedia;
import com.jalleto.android.gt.base.view.FieldView;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import landserver.LandServer;

/**
 * Non-farm tasks (v3) opened by their deep link against the server stand-in: the tabs and rows by the user's level,
 * the map, the report (处置) from the detail with a photo, and the report history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class NonFarmTaskActivity3Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;
    private NonFarmTaskActivity3 activity;

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        app = (AppApplication) RuntimeEnvironment.getApplication();
        TaskListTestSupport.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String userId, int level) {
        TaskListTestSupport.login(server, userId, level);
        // setClass pins the component, while the activity still receives the VIEW action and the
        // nonfarm URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://zhj.land.com/task/nonfarm"))
                .setClass(app, NonFarmTaskActivity3.class);
        activity = Robolectric.buildActivity(NonFarmTaskActivity3.class, intent).setup().get();
    }

    /**
     * Ids in list order; the tests look rows up by index here, because the order of G001 and G002
     * is never asserted.
     */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (NonFarmTaskInfo3 task : activity.getTaskList()) {
            ids.add(task.getId());
        }
        return ids;
    }

    private List<String> tabs() {
        return TaskListTestSupport.tabs(activity);
    }

    private ViewTaskNonFarm3ListItemBinding row(int i) {
        return ViewTaskNonFarm3ListItemBinding.bind(TaskListTestSupport.rows(activity).get(i));
    }

    @Test
    public void countyUserListsHisTasksToRectifyAndSeesThemOnTheMap() {
        open("u1", 2);
        // level 2: 待办 (status 2, to rectify) and 已办 (submitted), counts from getListCount
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("待办(2)", "已办(1)")), this::tabs);
        SurveyTestSupport.waitFor(() -> ids().size() == 2, this::ids);
        assertTrue(ids().containsAll(List.of("G001", "G002")));
        // A pending row offers 举证 and shows tvBackStatus.
        assertEquals("举证", row(0).tvFeedback.getText().toString());
        assertEquals(View.VISIBLE, row(0).tvBackStatus.getVisibility());
        // no status filter for level 2
        assertEquals(List.of("区域", "发生时间", "面积"),
                TaskListTestSupport.texts(TaskListTestSupport.listView(activity).findViewById(R.id.layoutSelector)));

        // the map: the listed tasks drawn (a county user has no statistics); a tap shows the task below the map
        MapView mapView = TaskListTestSupport.map(activity);
        Overlay tasks = mapView.getMap().createOverlay(BaseTaskActivity.OVERLAY_NAME_TASK);
        SurveyTestSupport.waitFor(() -> !tasks.getMarkerList().isEmpty(), () -> tasks.getMarkerList().size());
        // Centering on the task at 5000 and laying out the window give the map a size, so the tap
        // at the same coordinates hits the marker and shows its district in fieldSummary1.
        GtMapFixture.centerAt(mapView, 120.1256, 30.24545, 5000);
        GtMapFixture.layout(activity.getWindow().getDecorView());
        GtMapFixture.tap(mapView, 120.1256, 30.24545);
        FieldView summary = activity.findViewById(R.id.fieldSummary1);
        SurveyTestSupport.waitFor(() -> "西湖区".contentEquals(String.valueOf(summary.getValueWithoutThrows())),
                summary::getValueWithoutThrows);

        // 已办: the submitted task, to view
        ViewGroup tabs = TaskListTestSupport.listView(activity).findViewById(R.id.layoutTab);
        // The second tab is 已办; switching reloads the list, which then holds only G003 with the
        // view-only label 查看.
        tabs.getChildAt(1).performClick();
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("G003")), this::ids);
        assertEquals("查看", row(0).tvFeedback.getText().toString());
    }

    @Test
    public void reportWithAPhotoMovesTheTaskToDoneAndShowsInItsHistory() throws Exception {
        open("u1", 2);
        SurveyTestSupport.waitFor(() -> ids().size() == 2, this::ids);
        int index = ids().indexOf("G001");
        row(index).layoutFeedback.performClick();
        // started is kept: its intent builds the detail here, is later passed back to the list
        // with RESULT_OK, and reopens the detail read-only.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NonFarmDetailActivity.class.getName(), started.intent.getComponent().getClassName());

        NonFarmDetailActivity detail = Robolectric.buildActivity(NonFarmDetailActivity.class, started.intent).setup().get();
        // the detail is read again from the server with its county record (gdFnTask)
        ViewTaskNonFarm3Detail1Binding b = detail.getDetailBinding();
        SurveyTestSupport.waitFor(() -> "北山街道".contentEquals(String.valueOf(b.fieldXzmc.getValueWithoutThrows())));
        // The report buttons show for a level 2 user on a pending task.
        assertEquals(View.VISIBLE, b.layoutButton.getVisibility());

        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        List<Multimedia> data = new ArrayList<>();
        data.add(new MultimediaAnnexInfo(photo.getPath(), photo.getPath(), "0", "1", 0, 0, 0, 0, 120.1256, 30.2454,
                new Date(), null, null, -1, null, null, null, null));
        // The photo is placed into the uploader directly, so the submit sends it without the
        // camera.
        b.uploaderPic.setData(data);
        b.btnViewUpload.findViewById(com.jalleto.android.gt.base.R.id.btnShow).performClick();
        // Success finishes the detail with RESULT_OK; the latest toast explains a failed wait.
        SurveyTestSupport.waitFor(detail::isFinishing, org.robolectric.shadows.ShadowToast::getTextOfLatestToast);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        ObjectNode stored = server.store().byId("nonFarmTasks", "geometryId", "G001");
        assertEquals(1, stored.path("status").asInt());
        // The first history entry records the report with taskId GT001, the reporter's name and a
        // file stored on this test's server.
        JsonNode h = stored.path("histories").get(0);
        assertEquals("GT001", h.path("taskId").asText());
        assertEquals("张三", h.path("relName").asText());
        String url = h.path("files").get(0).path("fileOss").asText();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port()));

        // the list reloads on RESULT_OK: G001 is done
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("待办(1)", "已办(2)")), this::tabs);
        // opened again, read-only: the reporter and his phone
        ViewTaskNonFarm3Detail1Binding done = Robolectric.buildActivity(NonFarmDetailActivity.class, started.intent)
                .setup().get().getDetailBinding();
        SurveyTestSupport.waitFor(() -> "张三".contentEquals(String.valueOf(done.fieldReportPerson.getValueWithoutThrows())),
                done.fieldReportPerson::getValueWithoutThrows);
        assertEquals("13800000001", String.valueOf(done.fieldReportPersonPhone.getValueWithoutThrows()));

        // its history lists the report; a row opens the report's detail
        Intent hisIntent = new Intent(app, NonFarmHistoryListActivity.class).putExtra("geometryId", "G001");
        NonFarmHistoryListActivity his = Robolectric.buildActivity(NonFarmHistoryListActivity.class, hisIntent).setup().get();
        androidx.recyclerview.widget.RecyclerView list = his.findViewById(com.jalleto.android.app.land.lib.tillage.R.id.recyclerView);
        SurveyTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the RecyclerView at 480 by 1000 makes it create its row views;
        // without this getChildAt(0) gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
        assertEquals("整改填报人：张三", ViewHistoryListItemBinding.bind(list.getChildAt(0)).tvContent1.getText().toString());
        // The row click starts NonFarmHistoryDetailActivity, passing the whole history as the
        // serializable "history" extra.
        list.getChildAt(0).performClick();
        Intent one = shadowOf(his).getNextStartedActivity();
        assertEquals(NonFarmHistoryDetailActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("张三", ((NonFarmTaskHistoryInfo3) one.getSerializableExtra("history")).getRelName());
    }

    @Test
    public void aSavedDraftReopensWithTheRecordsPhotoOnce() {
        // the county record already holds a photo
        ObjectNode file = server.store().byId("patrolTasks", "id", "T003").path("ttaskFiles").get(0).deepCopy();
        file.put("annexType", "1");
        ((ArrayNode) server.store().byId("nonFarmTasks", "geometryId", "G001").path("gdFnTask").path("ttaskFiles")).add(file);
        open("u1", 2);
        SurveyTestSupport.waitFor(() -> ids().size() == 2, this::ids);
        row(ids().indexOf("G001")).layoutFeedback.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ViewTaskNonFarm3Detail1Binding b = Robolectric.buildActivity(NonFarmDetailActivity.class, intent).setup().get()
                .getDetailBinding();
        SurveyTestSupport.waitFor(() -> "北山街道".contentEquals(String.valueOf(b.fieldXzmc.getValueWithoutThrows())));
        com.jalleto.android.UiTestSupport.settle();
        // One photo, taken from the county record.
        assertEquals(1, b.uploaderPic.getData().size());
        // Saving the draft now stores that same photo a second time, beside the record's copy.
        b.btnViewSave.findViewById(com.jalleto.android.gt.base.R.id.btnShow).performClick();

        // reopened, the draft shows the photo once
        ViewTaskNonFarm3Detail1Binding again = Robolectric.buildActivity(NonFarmDetailActivity.class, intent).setup().get()
                .getDetailBinding();
        SurveyTestSupport.waitFor(() -> "北山街道".contentEquals(String.valueOf(again.fieldXzmc.getValueWithoutThrows())));
        com.jalleto.android.UiTestSupport.settle();
        // The reopened detail reads both the record and the draft, and still lists the photo once.
        assertEquals(1, again.uploaderPic.getData().size());
    }

    @Test
    public void cityUserSeesAllTasksReadOnlyAndFiltersByStatus() {
        open("u2", 1);
        // Level 1 sees one tab with all three tasks, each marked 查看.
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("全部(3)")), this::tabs);
        SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);
        assertEquals("查看", row(0).tvFeedback.getText().toString());
        // the status filter sends 已提交 as status 1
        assertEquals("状态", TaskListTestSupport.texts(TaskListTestSupport.listView(activity).findViewById(R.id.layoutSelector)).get(3));
        java.util.HashMap<String, String> map = new java.util.HashMap<>(activity.getOtherMap());
        // The label 已提交 goes out as status 1, and only G003 matches.
        map.put("status", "已提交");
        activity.setOtherMap(map);
        activity.refresh();
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("G003")), this::ids);

        // the detail of a city user has no report buttons
        row(0).layoutFeedback.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        NonFarmDetailActivity detail = Robolectric.buildActivity(NonFarmDetailActivity.class, intent).setup().get();
        SurveyTestSupport.waitFor(() -> "西湖区".contentEquals(String.valueOf(detail.getDetailBinding().fieldXmc.getValueWithoutThrows())));
        assertEquals(View.GONE, detail.getDetailBinding().layoutButton.getVisibility());
    }

    @Test
    public void aReportTheServerRefusesKeepsTheDetailOpenWithItsMessage() {
        open("u1", 2);
        SurveyTestSupport.waitFor(() -> ids().size() == 2, this::ids);
        row(ids().indexOf("G002")).layoutFeedback.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        NonFarmDetailActivity detail = Robolectric.buildActivity(NonFarmDetailActivity.class, intent).setup().get();
        ViewTaskNonFarm3Detail1Binding b = detail.getDetailBinding();
        SurveyTestSupport.waitFor(() -> "西湖区".contentEquals(String.valueOf(b.fieldXmc.getValueWithoutThrows())));
        // the task is gone from the server meanwhile
        server.store().table("nonFarmTasks").remove(1);
        b.btnViewUpload.findViewById(com.jalleto.android.gt.base.R.id.btnShow).performClick();
        SurveyTestSupport.waitFor(() -> "任务不存在".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())),
                org.robolectric.shadows.ShadowToast::getTextOfLatestToast);
        // The refusal leaves the detail open, while the success path finishes it with RESULT_OK.
        assertTrue(!detail.isFinishing());
    }
}
