package com.jalleto.android.app.land.zhej.tif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.task.OrderStatus;
import com.jalleto.android.app.land.base.task.OrderType;
import com.jalleto.android.app.land.base.utils.SystemUtils;
import com.jalleto.android.app.land.lib.image.databinding.ActivityPatrolTifDetail2Binding;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.gt.base.map.layer.Layer;
import com.jalleto.android.gt.base.map.layer.LayerNode;
import com.jalleto.android.app.land.lib.image.databinding.ActivityPatrolTifHistoryItemBinding;
import com.jalleto.android.app.land.lib.image.databinding.ActivityPatrolTifHistoryMapBinding;
import com.jalleto.android.app.land.zhej.tif.detail.PatrolTifDetail2Activity;
import com.jalleto.android.app.land.zhej.tif.history.PatrolTifHistoryActivity;
import com.jalleto.android.app.land.zhej.tif.history.PatrolTifPictureMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A spot's detail with the decision sent to the server stand-in, its images on the 前时相/后时相 tabs, its feedback history and a
 * record on the picture map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class PatrolTifDetailAndHistoryTest {
    @Rule
    public AppBaseServerRule rule = new AppBaseServerRule();

    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        TifTestSupport.mapConfig();
        user = TifTestSupport.login(rule.server, "u1");
    }

    @After
    public void tearDown() {
        // background work a test started (list syncs, map redraws) ends in it, not in the next test
        UiTestSupport.settle();
    }

    /** the spot as the list hands it on (its shape from the map query) */
    private TifTaskInfo spot(String recordId) {
        for (TifTaskInfo info : new PatrolTifRequestImpl().queryList(user, recordId, OrderType.TIME, OrderStatus.DESC, new HashMap<>(), 1, 1)) {
            if (recordId.equals(info.getRecordId())) {
                return info;
            }
        }
        throw new AssertionError("no spot " + recordId);
    }

    private PatrolTifDetail2Activity detail(TifTaskInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolTifDetail2Activity.class).putExtra("info", info);
        return Robolectric.buildActivity(PatrolTifDetail2Activity.class, intent).setup().get();
    }

    private JsonNode feedbacks(String recordId) {
        return rule.server.store().byId("tifTasks", "recordId", recordId).path("feedbacks");
    }

    @Test
    public void detailShowsTheSpotAndSendsTheDecision() {
        PatrolTifDetail2Activity activity = detail(spot("R001"));
        ActivityPatrolTifDetail2Binding b = activity.getBinding();
        assertEquals("BSM001", b.fieldBsm.getValue().toString());
        assertEquals("北山街道", b.fieldXzmc.getValue().toString());
        assertEquals("11563.4 ", b.fieldArea.getValue().toString());
        assertEquals("耕地", b.fieldTypeBefore.getValue().toString());
        b.fieldCheck.setValue("是");
        b.fieldRemark.setValue("已建厂房");
        PatrolTifList2ActivityTest.click(b.btnViewUpload);
        TifTestSupport.waitFor(activity::isFinishing, ShadowToast::getTextOfLatestToast);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, feedbacks("R001").size());
        assertEquals("是", feedbacks("R001").get(0).path("change").asText());
        assertEquals("已建厂房", feedbacks("R001").get(0).path("taskReply").asText());
        assertEquals(1, spot("R001").getFbSize());
    }

    @Test
    public void detailDownloadsEachSpotsOwnBeforeAndAfterImagesFromTheServer() {
        File maps = AppPath.getAppMapFolder(RuntimeEnvironment.getApplication());
        // R002 opened after R001 shows its own images, not R001's kept in the cache
        for (String recordId : new String[]{"R001", "R002"}) {
            detail(spot(recordId));
            TifTestSupport.waitFor(() -> sameBytes(new File(maps, "QDOM.tif"), recordId + "_before.tif")
                    && sameBytes(new File(maps, "DDOM.tif"), recordId + "_after.tif"), ShadowToast::getTextOfLatestToast);
        }
    }

    @Test
    public void thePhaseTabsShowTheSpotsImagesOnTheShippedMap() {
        SystemUtils.INSTANCE.copyAssetsFiles(RuntimeEnvironment.getApplication());
        ActivityPatrolTifDetail2Binding b = detail(spot("R001")).getBinding();
        TifTestSupport.waitFor(() -> layers(b, "前时相的影像").size() == 1 && layers(b, "当时相的影像").size() == 1, () -> "tif layers");
        b.tvBefore.performClick();
        assertTrue(layers(b, "前时相的影像").get(0).isVisible());
        assertFalse(layers(b, "当时相的影像").get(0).isVisible());
        b.tvAfter.performClick();
        assertFalse(layers(b, "前时相的影像").get(0).isVisible());
        assertTrue(layers(b, "当时相的影像").get(0).isVisible());
    }

    @Test
    public void aPhaseTabTappedAfterTheImagesFailedToLoadLeavesTheScreenUsable() {
        TifTaskInfo info = spot("R001");
        rule.server.stop();
        ActivityPatrolTifDetail2Binding b = detail(info).getBinding();
        UiTestSupport.waitFor(b.tvBefore::hasOnClickListeners);
        UiTestSupport.settle();
        b.tvBefore.performClick();
        // no progress dialog waits for a query that has already failed
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertFalse(dialog != null && dialog.isShowing());
    }

    /** the layers of the map's layer tree node */
    private static List<Layer> layers(ActivityPatrolTifDetail2Binding b, String node) {
        LayerNode n = b.mapView.getMap() == null ? null : b.mapView.getMap().getBusinessLayerNode(node);
        return n == null ? List.of() : n.getLayerList();
    }

    private static boolean sameBytes(File file, String served) {
        try {
            return file.isFile() && Arrays.equals(Files.readAllBytes(file.toPath()), Files.readAllBytes(Paths.get("stubs/server/files/tif", served)));
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void aSavedDraftComesBackUntilTheDecisionIsSent() {
        TifTaskInfo info = spot("R002");
        ActivityPatrolTifDetail2Binding b = detail(info).getBinding();
        b.fieldCheck.setValue("否");
        b.fieldRemark.setValue("未变化");
        PatrolTifList2ActivityTest.click(b.btnViewSave);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        PatrolTifDetail2Activity again = detail(info);
        TifTestSupport.waitFor(() -> "未变化".equals(String.valueOf(again.getBinding().fieldRemark.getValue())), () -> again.getBinding().fieldRemark.getValue());
        assertEquals("否", again.getBinding().fieldCheck.getValue().toString());
        PatrolTifList2ActivityTest.click(again.getBinding().btnViewUpload);
        TifTestSupport.waitFor(again::isFinishing, ShadowToast::getTextOfLatestToast);

        // sent: the next opening starts empty
        PatrolTifDetail2Activity third = detail(info);
        for (int i = 0; i < 6; i++) {
            TifTestSupport.idle(); // past the screen's delayed draft restore
        }
        assertEquals("", String.valueOf(third.getBinding().fieldRemark.getValue()));
    }

    @Test
    public void aDecisionOnASpotTheServerLacksIsRefusedAndTheScreenStays() {
        TifTaskInfo info = spot("R001");
        info.setRecordId("R404");
        PatrolTifDetail2Activity activity = detail(info);
        activity.getBinding().fieldCheck.setValue("是");
        PatrolTifList2ActivityTest.click(activity.getBinding().btnViewUpload);
        TifTestSupport.waitFor(() -> "图斑不存在".equals(ShadowToast.getTextOfLatestToast()), ShadowToast::getTextOfLatestToast);
        assertFalse(activity.isFinishing());
        // and a screen opened without a spot closes at once
        PatrolTifDetail2Activity empty = Robolectric.buildActivity(PatrolTifDetail2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatrolTifDetail2Activity.class)).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals("无效的任务数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsTheFeedbackAndARecordOpensOnThePictureMap() {
        TifTaskInfo info = spot("R003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolTifHistoryActivity.class)
                .putExtra("recordId", "R003").putExtra("task", info);
        PatrolTifHistoryActivity history = Robolectric.buildActivity(PatrolTifHistoryActivity.class, intent).setup().get();
        RecyclerView list = history.binding.recyclerView;
        TifTestSupport.waitFor(() -> UiTestSupport.rows(list).size() == 1, () -> UiTestSupport.rows(list).size());
        ActivityPatrolTifHistoryItemBinding row = ActivityPatrolTifHistoryItemBinding.bind(list.getChildAt(0));
        assertEquals("06/20", row.tvTime.getText().toString());
        assertEquals("10:00:00 [张三] 已反馈", row.tvShow1.getText().toString());
        assertEquals("图斑实地情况：已拆除", row.tvShow3.getText().toString());
        assertEquals(View.GONE, history.binding.tvNoData.getVisibility());

        row.imgMap.performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        PatrolTifPictureMapActivity map = Robolectric.buildActivity(PatrolTifPictureMapActivity.class, next).setup().get();
        ActivityPatrolTifHistoryMapBinding m = ActivityPatrolTifHistoryMapBinding.bind(((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("是", m.fieldCheck.getValue().toString());
        assertEquals("已拆除", m.fieldRemark.getValue().toString());
        assertEquals(1, m.uploaderPic.getData().size());
        assertEquals(0, m.uploaderVideo.getData().size());
        // the spot's outline on the map
        m.mapView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        m.mapView.layout(0, 0, 400, 800);
        TifTestSupport.waitFor(() -> m.mapView.getMap() != null && m.mapView.getMap().createOverlay("overlay_name_task_tif").getMarkerList().size() == 1,
                () -> m.mapView.isLoaded());
    }
}
