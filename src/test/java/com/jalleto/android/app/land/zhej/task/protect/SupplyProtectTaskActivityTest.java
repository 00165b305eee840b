/*
 * Tests the protection task list opened by its deep link against a fresh server and login, driving
 * it with clicks. Each test checks both the screen (tab labels, row ids, toasts) and the server's
 * protectItems store. ids, tabs and row read the screen, and status reads a project's status
 * straight from the store. The tests show claiming moving a project from status 1 to 2, and
 * cancelling the claim moving it back to 1. openClaimed is the shared path into a claimed
 * project's detail screen, shared by the submit and cancel checks.
 */
package com.jalleto.android.app.land.zhej.task.protect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyProtectListItemBinding;
import com.jalleto.android.app.land.zhej.task.farm3.TaskListTestSupport;
import com.jalleto.android.app.land.zhej.task.food.TaskReportTestSupport;
import com.jalleto.android.app.survey.SurveyTestSupport;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/**
 * Supplementary farmland protection opened by its deep link against the server stand-in: the tabs with the server's
 * counts, claim, the project's phases and plots, submit refused while plots are unsaved, and cancelling the claim.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class SupplyProtectTaskActivityTest {
    /**
     * Each test gets a new directory for startServer.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private SupplyProtectTaskActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        TaskListTestSupport.prepare();
        TaskReportTestSupport.login(server, "u1");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://zhj.land.com/task/protect"))
                .setClass(app, SupplyProtectTaskActivity.class);
        // The list is built here, so every test starts on the first tab, which lists unclaimed
        // projects.
        activity = Robolectric.buildActivity(SupplyProtectTaskActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The task ids in the order the list holds them.
     */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (SupplyProtectTaskInfo task : activity.getTaskList()) {
            ids.add(task.getTaskId());
        }
        return ids;
    }

    private List<String> tabs() {
        return TaskListTestSupport.tabs(activity);
    }

    private ViewTaskSupplyProtectListItemBinding row(int i) {
        return ViewTaskSupplyProtectListItemBinding.bind(TaskListTestSupport.rows(activity).get(i));
    }

    /**
     * This reads the server's value directly, so it shows what a request actually changed rather
     * than what the screen shows.
     */
    private int status(String id) {
        return server.store().byId("protectItems", "id", id).path("status").asInt();
    }

    @Test
    public void countyUserClaimsAProjectAndFindsItOnTheMap() {
        // The counts in brackets come from the server: one unclaimed project and one to report.
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("待认领(1)", "待上报(1)", "已上报")), this::tabs);
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("PX001")), this::ids);
        // An unclaimed row's button reads 认领.
        assertEquals("认领", row(0).tvFeedback.getText().toString());
        row(0).layoutFeedback.performClick();
        TaskReportTestSupport.confirm();
        // Once claimed, the project leaves the unclaimed list.
        SurveyTestSupport.waitFor(() -> ids().isEmpty(), this::ids);
        assertEquals(2, status("PX001"));
        // The unclaimed tab loses its count, and the to-report tab now counts PX001 as well as
        // PX002.
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("待认领", "待上报(2)", "已上报")), this::tabs);
        // the map: the projects whose plots lie in the view
        TaskListTestSupport.map(activity);
        // The polygon spans 120.126–120.131 east and 30.253–30.256 north. The first centre found
        // inside it must belong to PX001.
        assertEquals(List.of("PX001"), List.of(activity.queryCenterPointByPolygon((com.jalleto.android.core.base.coord.geometry.Polygon)
                com.jalleto.android.core.base.coord.geometry.Geometry.fromWKT(
                        "POLYGON ((120.126 30.253, 120.131 30.253, 120.131 30.256, 120.126 30.256, 120.126 30.253))"),
                null, java.util.Map.of()).get(0).getObjectId()));
    }

    @Test
    public void batchClaimTakesEveryPickedProject() {
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("PX001")), this::ids);
        // Setting the status to 1 in the store makes PX002 claimable. refresh then reloads the
        // list, so it shows two rows.
        server.store().byId("protectItems", "id", "PX002").put("status", 1);
        activity.refresh();
        SurveyTestSupport.waitFor(() -> ids().size() == 2, this::ids);
        // a long press opens claim mode; a tap on each row picks it, 操作 claims them together
        row(0).layoutContent.performLongClick();
        row(0).layoutContent.performClick();
        row(1).layoutContent.performClick();
        // One press of btnViewOpe claims every picked row at once.
        TaskListTestSupport.listView(activity).findViewById(R.id.btnViewOpe).performClick();
        // Both projects must reach status 2 on the server, not just leave the list.
        SurveyTestSupport.waitFor(() -> status("PX001") == 2 && status("PX002") == 2);
        SurveyTestSupport.waitFor(() -> ids().isEmpty(), this::ids);
        // After the claim, the operate button is gone from the list, so claim mode has ended.
        assertEquals(null, TaskListTestSupport.listView(activity).findViewById(R.id.btnViewOpe));
    }

    /**
     * Switches to the second tab, expects PX002 with the 巡护 button, and opens its detail from the
     * intent the list started.
     */
    private SupplyProDetailActivity openClaimed() {
        ViewGroup tabs = TaskListTestSupport.listView(activity).findViewById(R.id.layoutTab);
        SurveyTestSupport.waitFor(() -> tabs().size() == 3, this::tabs);
        tabs.getChildAt(1).performClick();
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("PX002")), this::ids);
        assertEquals("巡护", row(0).tvFeedback.getText().toString());
        row(0).layoutFeedback.performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        SupplyProDetailActivity detail = Robolectric.buildActivity(SupplyProDetailActivity.class, started).setup().get();
        // the project's current phase and its plots
        RecyclerView plots = detail.findViewById(R.id.recyclerView);
        // The adapter appears only after the detail has loaded, so the wait checks that it exists
        // before reading its count.
        SurveyTestSupport.waitFor(() -> plots.getAdapter() != null && plots.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views until it is measured and laid out, so this exact
        // 480×800 pass gives later steps rows to tap.
        plots.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        plots.layout(0, 0, 480, 800);
        return detail;
    }

    @Test
    public void submitWaitsForEveryPlotAndTheClaimCanBeCancelled() {
        SupplyProDetailActivity detail = openClaimed();
        detail.findViewById(R.id.btnViewUpload).performClick();
        // With no plot saved, submit is refused with a toast.
        assertEquals("地块未全部保存，不能提交", ShadowToast.getTextOfLatestToast());
        // The refused submit sends nothing, so the status stays 2.
        assertEquals(2, status("PX002"));

        // nothing saved yet: one confirmation, and the project goes back to be claimed
        detail.findViewById(R.id.btnViewCancel).performClick();
        TaskReportTestSupport.confirm();
        SurveyTestSupport.waitFor(detail::isFinishing);
        // Cancelling the claim sets the status back to 1.
        assertEquals(1, status("PX002"));
    }
}
