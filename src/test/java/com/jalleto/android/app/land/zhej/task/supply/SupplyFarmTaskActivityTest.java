package com.jalleto.android.app.land.zhej.task.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.task.BaseTaskActivity;
import com.jalleto.android.app.land.base.task.TaskCenterInfo;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewSupplyFramTaskBottomBinding;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyFarmListItemBinding;
import com.jalleto.android.app.land.zhej.task.farm3.TaskListTestSupport;
import com.jalleto.android.app.land.zhej.task.food.TaskReportTestSupport;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.gt.base.page.SignatureActivity;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.UploaderView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import landserver.LandServer;

/**
 * Supplementary farmland review opened by its deep link against the server stand-in: the tabs with counts, the batch
 * cache, the map, and the review submitted with two signatures (stacked into one image) and a photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class SupplyFarmTaskActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;
    private SupplyFarmTaskActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        app = (AppApplication) RuntimeEnvironment.getApplication();
        TaskListTestSupport.prepare();
        TaskReportTestSupport.login(server, "u1");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://zhj.land.com/task/supply"))
                .setClass(app, SupplyFarmTaskActivity.class);
        activity = Robolectric.buildActivity(SupplyFarmTaskActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (SupplyFarmTaskInfo task : activity.getTaskList()) {
            ids.add(task.getItemId());
        }
        return ids;
    }

    private List<String> tabs() {
        return TaskListTestSupport.tabs(activity);
    }

    private ViewTaskSupplyFarmListItemBinding row(int i) {
        return ViewTaskSupplyFarmListItemBinding.bind(TaskListTestSupport.rows(activity).get(i));
    }

    private View listView() {
        return TaskListTestSupport.listView(activity);
    }

    private void click(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View item = group.getChildAt(i);
            if ((item instanceof ViewGroup ? TaskListTestSupport.texts((ViewGroup) item) : List.of()).contains(text)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + TaskListTestSupport.texts(group));
    }

    @Test
    public void listsByReviewStateCachesABatchAndShowsTheProjectsOnTheMap() {
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("待复核(1)", "已复核(1)", "已缓存")), this::tabs);
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("XM001")), this::ids);
        assertEquals("复核", row(0).tvFeedback.getText().toString());

        // batch mode: select all, cache: the project and its plots are kept in supplyfarm.db for the 已缓存 tab
        click(listView().findViewById(R.id.layoutSelector), "批量选择");
        assertEquals(View.VISIBLE, row(0).imgSelect.getVisibility());
        ViewSupplyFramTaskBottomBinding bottom = ViewSupplyFramTaskBottomBinding.bind(
                ((ViewGroup) listView().findViewById(R.id.layoutListBottom)).getChildAt(0));
        bottom.layoutOpe.performClick();
        assertEquals("请先选择要批量缓存的项目", ShadowToast.getTextOfLatestToast());
        bottom.layoutSelectAll.performClick();
        bottom.layoutOpe.performClick();
        SurveyTestSupport.waitFor(() -> "已缓存完成".equals(ShadowToast.getTextOfLatestToast()), ShadowToast::getTextOfLatestToast);
        assertEquals(2, app.getModelObject(SupplyFarmSqliteDao.class).queryPlotList("XM001").size());
        click(listView().findViewById(R.id.layoutTab), "已缓存");
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("XM001")), this::ids);
        assertEquals(View.VISIBLE, row(0).layoutButton.getVisibility());

        // the map: the projects whose plots lie in the view, and a project's detail
        TaskListTestSupport.map(activity);
        List<TaskCenterInfo> centres = activity.queryCenterPointByPolygon((Polygon) Geometry.fromWKT(
                "POLYGON ((120.12 30.24, 120.14 30.24, 120.14 30.25, 120.12 30.25, 120.12 30.24))"), null, Map.of());
        assertEquals(1, centres.size());
        assertEquals("北山街道土地整治项目", activity.queryDetailByCenterInfo(centres.get(0)).getItemName());
    }

    @Test
    public void aProjectWhosePlotNameLacksTheWordPlotStillOpens() {
        ((ObjectNode) server.store().byId("supplyItems", "itemId", "XM001").path("dkInfos").get(1)).put("dkName", "北山2号田");
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("XM001")), this::ids);
        row(0).layoutFeedback.performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        SupplyFarmProjectDetailActivity detail = Robolectric.buildActivity(SupplyFarmProjectDetailActivity.class,
                started).setup().get();
        RecyclerView plots = detail.findViewById(R.id.recyclerView);
        SurveyTestSupport.waitFor(() -> plots.getAdapter() != null && plots.getAdapter().getItemCount() == 2);
    }

    @Test
    public void signFilesAreKeptPerTaskInSupplyfarmDb() {
        SupplyFarmSqliteDao dao = app.getModelObject(SupplyFarmSqliteDao.class);
        dao.createOrUpdateProjectSign(List.of(new SupplyFarmProjectSignBean("s1", "XM001", "/sign/s1.png")));
        assertEquals("/sign/s1.png", dao.queryProjectSign("XM001").get(0).getFilePath());
        dao.deleteProjectSign(List.of(new SupplyFarmProjectSignBean("s1", "XM001", null)));
        assertTrue(dao.queryProjectSign("XM001").isEmpty());
    }

    /** a signature as the signature screen returns it: a PNG file */
    private Intent signature(String name) throws Exception {
        File f = new File(AppPath.getAppProjectFolder(app), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().putExtra("result", f);
    }

    @Test
    public void reviewNeedsTwoSignaturesAndAPhotoAndIsSubmittedWithTheSignaturesStacked() throws Exception {
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("XM001")), this::ids);
        row(0).layoutFeedback.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        SupplyFarmProjectDetailActivity detail = Robolectric.buildActivity(SupplyFarmProjectDetailActivity.class,
                started.intent).setup().get();
        FieldView name = detail.findViewById(R.id.fieldXmmc);
        SurveyTestSupport.waitFor(() -> "北山街道土地整治项目".contentEquals(String.valueOf(name.getValueWithoutThrows())));
        RecyclerView plots = detail.findViewById(R.id.recyclerView);
        SurveyTestSupport.waitFor(() -> plots.getAdapter() != null && plots.getAdapter().getItemCount() == 2);

        View upload = detail.findViewById(R.id.btnViewUpload).findViewById(com.jalleto.android.gt.base.R.id.btnShow);
        upload.performClick();
        assertEquals("最少上传两个签字", ShadowToast.getTextOfLatestToast());

        // two signatures from the signature screen (the last cell of the list adds one)
        RecyclerView signs = detail.findViewById(R.id.recyclerViewSign);
        for (int i = 0; i < 2; i++) {
            signs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            signs.layout(0, 0, 480, 800);
            if (i > 0) {
                UiTestSupport.startable(detail); // the app starts one screen per 1.5 s (wall time)
            }
            signs.getChildAt(i).findViewById(R.id.imgAddVideo).performClick();
            ShadowActivity.IntentForResult sign = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals(SignatureActivity.class.getName(), sign.intent.getComponent().getClassName());
            shadowOf(detail).receiveResult(sign.intent, Activity.RESULT_OK, signature("sign" + i + ".png"));
        }
        assertEquals(2, detail.getSignList().size());
        upload.setId(View.generateViewId()); // the button takes one tap per view id in 2 s
        upload.performClick();
        assertEquals("最少上传一张照片", ShadowToast.getTextOfLatestToast());

        ((UploaderView) detail.findViewById(R.id.uploaderPic)).setData(TaskReportTestSupport.photos(folder.getRoot(), 1, "0"));
        ((FieldView) detail.findViewById(R.id.fieldjy)).setValue("是");
        ((FieldView) detail.findViewById(R.id.fieldSdqk)).setValue("已复耕");
        upload.setId(View.generateViewId());
        upload.performClick();
        SurveyTestSupport.waitFor(detail::isFinishing, ShadowToast::getTextOfLatestToast);
        ObjectNode stored = server.store().byId("supplyItems", "itemId", "XM001");
        assertEquals(1, stored.path("taskStatus").asInt());
        assertEquals("已复耕", stored.path("xmqksm").asText());
        assertEquals(1, stored.path("files").size());
        String url = stored.path("fhry").asText();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port()));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("待复核", "已复核(2)", "已缓存")), this::tabs);
        // opened again, read-only: the one signature cell shows the uploaded stacked image
        SupplyFarmProjectDetailActivity done = Robolectric.buildActivity(SupplyFarmProjectDetailActivity.class,
                started.intent).setup().get();
        SurveyTestSupport.waitFor(() -> done.getSignList().size() == 1 && url.equals(done.getSignList().get(0).getFilePath()),
                () -> done.getSignList().size());
    }
}
