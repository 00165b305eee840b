package com.jalleto.android.app.land.zhej.task.checkpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.databinding.DialogBaseTaskEditviewLayoutBinding;
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo;
import com.jalleto.android.app.land.base.request.GeneralRequestImpl;
import com.jalleto.android.app.land.base.task.BaseTaskActivity;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewCheckPointTaskDetailBinding;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskCheckPointListItemBinding;
import com.jalleto.android.app.land.zhej.task.farm3.TaskListTestSupport;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.gt.base.map.overlay.Overlay;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.gt.camera.CameraUtils;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import landserver.LandServer;

/**
 * Checkpoint tasks opened by their deep link against the server stand-in: the list with its counts and status
 * filter, the map, a photo submitted with its position, a remark, the detail, and the province user's view-only
 * rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class CheckPointTaskActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;
    private CheckPointTaskActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        app = (AppApplication) RuntimeEnvironment.getApplication();
        TaskListTestSupport.prepare();
        // the upload lease an earlier test kept in the app-wide cache names that test's server
        DataCacheUtils.getSqliteCache().removeKey(GeneralRequestImpl.KEY_STS_CREDENTIALS1);
    }

    @After
    public void tearDown() {
        // background work a test started (list syncs, map redraws) ends in it, not in the next test
        UiTestSupport.settle();
        server.stop();
    }

    private void open(String userId, int level) {
        TaskListTestSupport.login(server, userId, level);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://zhj.land.com/task/checkpoint"))
                .setClass(app, CheckPointTaskActivity.class);
        activity = Robolectric.buildActivity(CheckPointTaskActivity.class, intent).setup().get();
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (CheckPointTaskInfo task : activity.getTaskList()) {
            ids.add(task.getId());
        }
        return ids;
    }

    private String hint() {
        return ((TextView) TaskListTestSupport.listView(activity).findViewById(R.id.tvHint)).getText().toString();
    }

    private ViewTaskCheckPointListItemBinding row(String id) {
        return ViewTaskCheckPointListItemBinding.bind(TaskListTestSupport.rows(activity).get(ids().indexOf(id)));
    }

    private CheckPointTaskInfo task(String id) {
        return activity.getTaskList().get(ids().indexOf(id));
    }

    private ObjectNode stored(String id) {
        return server.store().byId("checkPoints", "id", id);
    }

    @Test
    public void countyUserListsPointsWithCountsFiltersAndSeesThemOnTheMap() {
        open("u1", 2);
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("CP003", "CP002", "CP001")), this::ids);
        SurveyTestSupport.waitFor(() -> hint().equals("总共 3 个, 未拍照 2 个, 已拍照 1 个"), this::hint);
        assertEquals("拍照", row("CP001").tvFeedback.getText().toString());
        assertEquals("详情", row("CP003").tvFeedback.getText().toString());
        assertEquals(View.VISIBLE, row("CP003").layoutRemark.getVisibility());
        // the status filter's label goes out as its code
        HashMap<String, String> map = new HashMap<>(activity.getOtherMap());
        map.put("status", "已拍照");
        activity.setOtherMap(map);
        activity.refresh();
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("CP003")), this::ids);

        // the map draws the listed points (no statistics for a county user)
        MapView mapView = TaskListTestSupport.map(activity);
        Overlay tasks = mapView.getMap().createOverlay(BaseTaskActivity.OVERLAY_NAME_TASK);
        SurveyTestSupport.waitFor(() -> !tasks.getMarkerList().isEmpty(), () -> tasks.getMarkerList().size());
        // a tap on the point shows it below the map
        GtMapFixture.centerAt(mapView, 120.1170, 30.2880, 5000);
        GtMapFixture.layout(activity.getWindow().getDecorView());
        GtMapFixture.tap(mapView, 120.1170, 30.2880);
        FieldView summary = activity.findViewById(R.id.fieldSummary1);
        SurveyTestSupport.waitFor(() -> "西溪街道坐标核查点".contentEquals(String.valueOf(summary.getValueWithoutThrows())),
                summary::getValueWithoutThrows);
        assertEquals("品牌名称", String.valueOf(summary.getLabel()));
    }

    @Test
    public void photoFromTheListIsUploadedAndSubmittedWithItsPositionThenARemark() throws Exception {
        open("u1", 2);
        SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        activity.uploaderPic(task("CP001"), null, new MultimediaAnnexInfo(photo.getPath(), photo.getPath(), "0", "", 0, 0, 0, 0,
                120.1311, 30.2531, new Date(), null, null, -1, null, null, null, null));
        SurveyTestSupport.waitFor(() -> stored("CP001").path("status").asInt() == 1);
        assertEquals("120.1311", stored("CP001").path("x").asText());
        assertEquals("APP", stored("CP001").path("submitSource").asText());
        String url = stored("CP001").path("files").get(0).path("fileOss").asText();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port()));
        SurveyTestSupport.waitFor(() -> hint().equals("总共 3 个, 未拍照 1 个, 已拍照 2 个"), this::hint);

        // the remark of a photographed point: edited in the dialog, sent without a new photo
        SurveyTestSupport.waitFor(() -> "详情".contentEquals(row("CP001").tvFeedback.getText()));
        row("CP001").layoutRemark.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DialogBaseTaskEditviewLayoutBinding edit = DialogBaseTaskEditviewLayoutBinding.bind(
                ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
        edit.etRemark.setText("界址点已核实");
        int toasts = ShadowToast.shownToastCount();
        edit.tvConfirm.performClick();
        SurveyTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts, ShadowToast::getTextOfLatestToast);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("界址点已核实", stored("CP001").path("bz").asText());
        assertEquals(1, stored("CP001").path("files").size());
    }

    @Test
    public void theDetailsCommitReplacesAPhotoTakenFromTheList() throws Exception {
        Location fix = new Location("gps");
        fix.setLongitude(120.1311);
        fix.setLatitude(30.2531);
        GpsLocation.getInstance(app).setTest(fix);
        CameraUtils.INSTANCE.setFolder(new File(app.getCacheDir(), "capture"));
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        try {
            open("u1", 2);
            SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);
            File photo = folder.newFile("photo.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            // the photo as the list's 拍照 hands it on
            activity.uploaderPic(task("CP001"), null, new MultimediaAnnexInfo(photo.getPath(), photo.getPath(), "0", "", 0, 0, 0, 0,
                    120.1311, 30.2531, new Date(), null, null, -1, null, null, null, null));
            SurveyTestSupport.waitFor(() -> "详情".contentEquals(row("CP001").tvFeedback.getText()));
            String first = stored("CP001").path("files").get(0).path("filePath").asText();
            row("CP001").layoutFeedback.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            CheckPointTaskDetailActivity detail = Robolectric.buildActivity(CheckPointTaskDetailActivity.class, intent).setup().get();
            ViewCheckPointTaskDetailBinding b = detail.getDetailBinding();
            SurveyTestSupport.waitFor(() -> b.uploaderPic.getData().size() == 1);

            // 提交 takes a new photo: the old one is deleted, the new one sent
            b.btnViewUpload.findViewById(R.id.btnShow).performClick();
            UiTestSupport.shoot(detail, shadowOf(detail).getNextStartedActivityForResult());
            SurveyTestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), ShadowToast::getTextOfLatestToast);
            assertEquals(1, stored("CP001").path("files").size());
            assertTrue(!first.equals(stored("CP001").path("files").get(0).path("filePath").asText()));
        } finally {
            GpsLocation.getInstance(app).setTest((Location) null);
        }
    }

    @Test
    public void detailShowsTheStoredPointAndAFailedSubmitOffersARetry() {
        ObjectNode f = ((com.fasterxml.jackson.databind.node.ArrayNode) stored("CP003").get("files")).addObject();
        f.put("fileOss", "http://127.0.0.1:" + server.port() + "/oss/a.jpg").put("filePath", "oss/a.jpg").put("fileType", "0");
        stored("CP003").put("bz", "已核实").put("tbr", "张三");
        open("u1", 2);
        SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);
        row("CP003").layoutFeedback.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CheckPointTaskDetailActivity.class.getName(), intent.getComponent().getClassName());
        CheckPointTaskDetailActivity detail = Robolectric.buildActivity(CheckPointTaskDetailActivity.class, intent).setup().get();
        ViewCheckPointTaskDetailBinding b = detail.getDetailBinding();
        SurveyTestSupport.waitFor(() -> "已核实".contentEquals(String.valueOf(b.fieldRemark.getValueWithoutThrows())));
        assertEquals("西溪街道坐标核查点", b.fieldXmmc.getValueWithoutThrows().toString());
        assertEquals("张三", b.fieldtbr.getValueWithoutThrows().toString());
        assertEquals(1, b.uploaderPic.getData().size());
        assertEquals(View.VISIBLE, b.layoutButton.getVisibility());

        // a point the server doesn't know: the failure is shown with a retry
        CheckPointTaskInfo gone = task("CP002");
        gone.setId("CP404");
        activity.uploaderPic(gone, "备注", null);
        SurveyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TaskListTestSupport.texts((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString()
                .contains("提交失败，是否重新提交。错误信息：点位不存在"));
    }

    @Test
    public void provinceUserOnlyViews() {
        open("u0", 0);
        SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);
        // no photo yet: nothing to view, no photo taken
        assertEquals("详情", row("CP001").tvFeedback.getText().toString());
        assertEquals(View.GONE, row("CP001").layoutRemark.getVisibility());
        row("CP001").layoutFeedback.performClick();
        assertEquals("暂未拍照，无法查看", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row("CP003").layoutRemark.getVisibility());
        // the detail hides the submit button
        row("CP003").layoutFeedback.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CheckPointTaskDetailActivity detail = Robolectric.buildActivity(CheckPointTaskDetailActivity.class, intent).setup().get();
        SurveyTestSupport.waitFor(() -> "西溪街道坐标核查点".contentEquals(String.valueOf(detail.getDetailBinding().fieldXmmc.getValueWithoutThrows())));
        assertEquals(View.GONE, detail.getDetailBinding().layoutButton.getVisibility());
    }
}
