/*
 * Tests the daily change list's per-row and batch task actions against the task states held in the
 * server's surveyDaily table. setUp starts everything through DailyTestSupport.start. open()
 * builds the list and waits for its four tabs and first rows. Every later step goes tap, confirm,
 * then shows(), which waits until the list holds exactly the expected ids in order and the
 * pull-to-refresh is at rest. Each action is checked on both sides: the rows left on screen and
 * the localStatus the server stored.
 */
package com.jalleto.android.app.survey.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/**
 * Sign, back, withdraw, "no survey needed" and delete of self-found tasks from the daily change list, one by one and
 * in batch (long press, select all, confirm): the server stand-in's task states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class DailyChangeActionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LandServer server;
    /**
     * The list screen of the current test, set by open().
     */
    private DailyChangeListActivity a;

    @Before
    public void setUp() throws Exception {
        server = DailyTestSupport.start(folder);
    }

    @After
    public void tearDown() {
        DailyTestSupport.gps(0, 0);
        server.stop();
    }

    private ObjectNode task(String id) {
        return server.store().byId("surveyDaily", "id", id);
    }

    private String state(String id) {
        // localStatus is compared as text, so a number 2 stored by addTask or by the list's action
        // reads as "2".
        return task(id).path("localStatus").asText();
    }

    /** adds a copy of DR001 as another task */
    private void addTask(String id, String caseId, int localStatus, String created) {
        ObjectNode t = task("DR001").deepCopy();
        // selfFound follows the case id: ZFXQ01 contains Q and gives true, while DC004 gives
        // false; the copy keeps every other field of DR001.
        t.put("id", id).put("caseId", caseId).put("localStatus", localStatus).put("localOperatorId", "u1")
                .put("localCreatedAt", created).put("selfFound", caseId.contains("Q"));
        server.store().table("surveyDaily").add(t);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (DailyChangeTask t : a.getTaskList()) {
            ids.add(t.getId());
        }
        return ids;
    }

    private void open() {
        a = DailyTestSupport.openList();
        // Waits for the four tabs and a non-empty task list, then for the refresh to rest with
        // whatever ids loaded; on time-out the ids are shown.
        SurveyTestSupport.waitFor(() -> DailyTestSupport.texts(a.findViewById(R.id.layoutTab)).size() == 4 && !ids().isEmpty(), this::ids);
        shows(ids());
    }

    private void tab(String name, List<String> expected) {
        ViewGroup tabs = a.findViewById(R.id.layoutTab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Matches the tab whose first text starts with name, so any text after the name on the
            // label does not stop the match.
            if (DailyTestSupport.texts((ViewGroup) tabs.getChildAt(i)).get(0).startsWith(name)) {
                tabs.getChildAt(i).performClick();
            }
        }
        shows(expected);
    }

    /** the list shows these tasks and its pull-to-refresh is back at rest (ready for the next reload) */
    private void shows(List<String> expected) {
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        SurveyTestSupport.waitFor(() -> ids().equals(expected) && refresh.getState() == RefreshState.None, this::ids);
    }

    private View row(String id) {
        // Picks the row view at the task's index in getTaskList, so the rows and the task list
        // must be in the same order.
        return DailyTestSupport.rows(a.getWindow().getDecorView(), R.id.recyclerView).get(ids().indexOf(id));
    }

    /** taps a row's button, confirms, waits for the list to reload */
    private void act(String id, int button, List<String> after) {
        row(id).findViewById(button).performClick();
        DailyTestSupport.confirm();
        shows(after);
    }

    @Test
    public void signBackNoSurveyAndWithdrawOneTask() {
        open();
        // DR001 is the only task to sign, so the list is empty afterwards and the server records
        // u1 as its operator with state 2.
        act("DR001", R.id.layoutAccept, List.of());
        assertEquals("2", state("DR001"));
        assertEquals("u1", task("DR001").path("localOperatorId").asText());
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());

        tab("在办", List.of("DR002", "DR001"));
        act("DR001", R.id.layoutBack, List.of("DR002"));
        assertEquals("0", state("DR001"));
        // After DR001 is sent back only DR002 remains in the tab, and marking it as needing no
        // survey sets state 4.
        act("DR002", R.id.layoutNoSurvey, List.of());
        assertEquals("4", state("DR002"));

        tab("已办", List.of("DR003", "DR002"));
        act("DR003", R.id.layoutWithdraw, List.of("DR002"));
        assertEquals("3", state("DR003"));
    }

    @Test
    public void onlySelfFoundTasksOfferDeleteAndARefusedSignLeavesTheTask() {
        addTask("DQ01", "ZFXQ01", 2, "2024-05-09 09:00:00");
        open();
        // meanwhile someone else signed DR001: the server refuses, the row stays
        task("DR001").put("localStatus", 2).put("localOperatorId", "u2");
        row("DR001").findViewById(R.id.layoutAccept).performClick();
        DailyTestSupport.confirm();
        SurveyTestSupport.waitFor(() -> "任务DR001不可签收".equals(ShadowToast.getTextOfLatestToast()), ShadowToast::getTextOfLatestToast);
        assertEquals("u2", task("DR001").path("localOperatorId").asText());

        tab("在办", List.of("DQ01", "DR002"));
        // Only the self-found DQ01 shows delete, and it shows no back button.
        assertEquals(View.GONE, row("DR002").findViewById(R.id.layoutDelete).getVisibility());
        assertEquals(View.VISIBLE, row("DQ01").findViewById(R.id.layoutDelete).getVisibility());
        assertEquals(View.GONE, row("DQ01").findViewById(R.id.layoutBack).getVisibility());
        assertEquals("修改", DailyTestSupport.text(row("DQ01"), R.id.tvFeedback));
        act("DQ01", R.id.layoutDelete, List.of("DR002"));
        // Delete removes the row from the server's table, so byId finds nothing.
        assertNull(task("DQ01"));
    }

    private ViewGroup bottom() {
        return a.findViewById(R.id.layoutListBottom);
    }

    /** long press, select all (confirmed), then the bar's operation (confirmed) */
    private void batch(String first, String op, List<String> after) {
        // A long press on a row enters multi-select and fills the bottom bar, whose label names
        // the operation.
        row(first).findViewById(R.id.layoutContent).performLongClick();
        SurveyTestSupport.idle();
        assertEquals(op, DailyTestSupport.text(bottom(), R.id.tvOpe));
        bottom().findViewById(R.id.layoutSelectAll).performClick();
        DailyTestSupport.confirm();
        bottom().findViewById(R.id.layoutOpe).performClick();
        DailyTestSupport.confirm();
        shows(after);
        // After the operation the bar is emptied again.
        assertEquals(0, bottom().getChildCount());
    }

    @Test
    public void batchSignBackAndWithdrawTakeTheSelectableRows() {
        addTask("DR004", "DC004", 3, "2024-05-04 09:00:00");
        addTask("DQ02", "ZFXQ02", 2, "2024-05-09 09:00:00");
        open();
        assertEquals(List.of("DR004", "DR001"), ids());
        // nothing picked yet: the bar refuses
        row("DR001").findViewById(R.id.layoutContent).performLongClick();
        SurveyTestSupport.idle();
        // With multi-select on but nothing chosen, the bar's operation only shows a toast;
        // clearing, once confirmed, closes the bar.
        bottom().findViewById(R.id.layoutOpe).performClick();
        assertEquals("请先选择要批量操作的任务", ShadowToast.getTextOfLatestToast());
        bottom().findViewById(R.id.layoutSelectClear).performClick();
        DailyTestSupport.confirm();
        assertEquals(0, bottom().getChildCount());

        batch("DR001", "签收", List.of());
        assertEquals("2", state("DR001"));
        assertEquals("2", state("DR004"));

        // a self-found task cannot be sent back: select all leaves it out
        tab("在办", List.of("DQ02", "DR004", "DR002", "DR001"));
        row("DR002").findViewById(R.id.layoutContent).performLongClick();
        SurveyTestSupport.idle();
        // The batch below therefore sends back DR004, DR002 and DR001, and DQ02 is all that stays
        // in the tab.
        assertEquals(View.GONE, row("DQ02").findViewById(R.id.imgSelect).getVisibility());
        row("DQ02").findViewById(R.id.layoutContent).performClick();
        assertEquals("自主发现的图斑不能选择退回", ShadowToast.getTextOfLatestToast());
        bottom().findViewById(R.id.layoutSelectClear).performClick();
        DailyTestSupport.confirm();
        batch("DR002", "退回", List.of("DQ02"));
        assertEquals("0", state("DR002"));
        assertEquals("0", state("DR004"));

        tab("已办", List.of("DR003"));
        batch("DR003", "撤回", List.of());
        assertEquals("3", state("DR003"));

        tab("全部", List.of("DQ02", "DR004", "DR003", "DR002", "DR001"));
        row("DR003").findViewById(R.id.layoutContent).performLongClick();
        // The 全部 tab refuses multi-select with a toast, opens no bar and leaves the list as it
        // was.
        assertEquals("全部状态下不允许多选", ShadowToast.getTextOfLatestToast());
        assertFalse(bottom().getChildCount() > 0);
        assertTrue(ids().contains("DQ02"));
    }
}
