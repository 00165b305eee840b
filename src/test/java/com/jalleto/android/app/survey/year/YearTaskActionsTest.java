/*
 * Drives YearChangeListActivity under Robolectric against a LandServer seeded with yearly survey
 * rows. It presses row buttons and batch-bar controls, then checks both the rows on screen and the
 * localStatus kept in the server store. setUp seeds four rows, opens the list by its deep link and
 * waits for the opening tab to show two rows. Every action runs in the same order: a click, a
 * confirm dialog, a toast, then a reload of the list, and act() waits for each step in turn.
 * tearDown clears the GPS fix because GpsLocation is shared across the app and would otherwise
 * carry into the next test.
 */
package com.jalleto.android.app.survey.year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.SurveyTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import landserver.LandServer;

/**
 * The task actions of the yearly list: sign, back, "no survey needed", withdraw and delete of a self-found (Q) task
 * from a row, and the batch modes (long press, select all, confirm) of the 待签, 在办 and 已办 tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class YearTaskActionsTest {
    /**
     * Each test gets its own folder for the server's files, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LandServer server;
    private YearChangeListActivity a;

    @Before
    public void setUp() throws Exception {
        // The server must be running before task() is called, since task() writes rows into its
        // store.
        server = YearTestSupport.start(folder);
        // a self-found task in hand, one waiting for audit, one submitted, a second one to sign
        task("YR004", "QC004", 2).put("selfFound", true);
        task("YR005", "YC005", 4);
        task("YR006", "YC006", 5);
        task("YR007", "YC007", 1);
        // The list opens only after seeding, so its first load already includes these rows.
        a = YearTestSupport.openList();
        // The opening tab lists YC001 and YC007, the two rows the batch test later selects there.
        loaded(2);
    }

    @After
    public void tearDown() {
        YearTestSupport.gps(0, 0);
        server.stop();
    }

    /**
     * Returns the stored node so a caller can add fields such as selfFound. The day digit of
     * localCreatedAt is the id's fifth character (4 for YR004), so each seeded row gets a distinct
     * creation time.
     */
    private ObjectNode task(String id, String caseId, int localStatus) {
        ObjectNode t = server.store().table("surveyYearly").addObject();
        return t.put("id", id).put("caseId", caseId).put("parcelNumber", id).put("regionCode", "330106001")
                .put("shape", "POLYGON ((120.1290 30.2650, 120.1300 30.2650, 120.1300 30.2660, 120.1290 30.2650))")
                .put("taskSubType", "1").put("surveyScopeId", id).put("status", 1).put("localStatus", localStatus)
                .put("localOperatorId", "u1").put("localCreatedAt", "2024-05-0" + id.charAt(4) + " 09:00:00");
    }

    private int status(String id) {
        // Reads from the store rather than the screen. A removed row makes byId return null, so
        // call this only for rows that still exist.
        return server.store().byId("surveyYearly", "id", id).path("localStatus").asInt();
    }

    private View root() {
        return a.getWindow().getDecorView();
    }

    private void loaded(int n) {
        // Both counts must match because the adapter's task list can change before the
        // RecyclerView has bound its rows, and row() indexes those rows by list position.
        SurveyTestSupport.waitFor(() -> a.getTaskList().size() == n && YearTestSupport.rows(root()).size() == n,
                () -> a.getTaskList().size());
    }

    private void tab(String name, int n) {
        // Labels are matched by prefix, so a label that begins with the name but carries more text
        // is still clicked.
        for (String t : YearTestSupport.texts(root().findViewById(R.id.layoutTab))) {
            if (t.startsWith(name)) {
                YearTestSupport.clickText(root().findViewById(R.id.layoutTab), t);
            }
        }
        // Switching tabs reloads the list, so wait for the expected row count before reading rows.
        loaded(n);
    }

    private View row(String caseId) {
        // Assumes the adapter shows tasks in the same order as getTaskList(); a caseId that is not
        // listed fails with an AssertionError.
        for (int i = 0; i < a.getTaskList().size(); i++) {
            if (caseId.equals(a.getTaskList().get(i).getCaseId())) {
                return YearTestSupport.rows(root()).get(i);
            }
        }
        throw new AssertionError(caseId);
    }

    /** taps a row's button, confirms, and waits for the reloaded list */
    private void act(String caseId, int button, String toast, int rowsAfter) {
        row(caseId).findViewById(button).performClick();
        YearTestSupport.confirm();
        // Waiting on the toast proves the server call has returned before the reload is awaited.
        SurveyTestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), ShadowToast::getTextOfLatestToast);
        loaded(rowsAfter);
    }

    private boolean shown(String caseId, int id) {
        // Only VISIBLE counts, so a GONE or INVISIBLE button reads as not shown.
        return row(caseId).findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signThenBackNoSurveyWithdrawAndDeleteFromTheRows() {
        act("YC001", R.id.layoutAccept, "签收成功", 1);
        assertEquals(2, status("YR001"));

        // 在办 now holds YC001 (just signed), YC002 and QC004.
        tab("在办", 3);
        // own ordinary task: back, no survey, proof; the self-found one: delete only
        assertTrue(shown("YC001", R.id.layoutBack) && shown("YC001", R.id.layoutNoSurvey) && shown("YC001", R.id.layoutFeedback));
        assertFalse(shown("YC001", R.id.layoutDelete) || shown("YC001", R.id.layoutAccept));
        assertEquals("举证", YearTestSupport.text(row("YC001"), R.id.tvFeedback));
        assertTrue(shown("QC004", R.id.layoutDelete));
        assertFalse(shown("QC004", R.id.layoutBack) || shown("QC004", R.id.layoutNoSurvey));
        assertEquals("修改", YearTestSupport.text(row("QC004"), R.id.tvFeedback));

        // Back sets localStatus 0 and takes YC001 off 在办 (3→2 rows). No-survey sets YC002 to 4 (→1
        // row), and delete removes QC004 from the store entirely (→0 rows).
        act("YC001", R.id.layoutBack, "退回成功", 2);
        assertEquals(0, status("YR001"));
        act("YC002", R.id.layoutNoSurvey, "提交成功", 1);
        assertEquals(4, status("YR002"));
        // no cause is given from the row
        assertFalse(server.store().byId("surveyYearly", "id", "YR002").hasNonNull("unchangedCause"));
        act("QC004", R.id.layoutDelete, "删除成功", 0);
        assertEquals(null, server.store().byId("surveyYearly", "id", "YR004"));

        // 已办 shows YC002 (4), YC005 (4) and YC006 (5); withdrawing YC002 sets it to 3 and leaves 2
        // rows.
        tab("已办", 3);
        assertTrue(shown("YC002", R.id.layoutWithdraw));
        act("YC002", R.id.layoutWithdraw, "撤回成功", 2);
        assertEquals(3, status("YR002"));
    }

    @Test
    public void batchModesSelectOnlyTheRowsTheirTabAllows() {
        // long press: batch sign on 待签, nothing chosen yet
        row("YC001").findViewById(R.id.layoutContent).performLongClick();
        SurveyTestSupport.idle();
        View bar = root().findViewById(R.id.layoutListBottom);
        assertEquals("签收", YearTestSupport.text(bar, R.id.tvOpe));
        bar.findViewById(R.id.layoutOpe).performClick();
        // With nothing selected, the operation only shows this toast and changes no data.
        assertEquals("请先选择要批量操作的任务", ShadowToast.getTextOfLatestToast());
        bar.findViewById(R.id.layoutSelectAll).performClick();
        YearTestSupport.confirm();
        assertTrue(row("YC001").findViewById(R.id.imgSelect).isSelected() && row("YC007").findViewById(R.id.imgSelect).isSelected());
        bar.findViewById(R.id.layoutOpe).performClick();
        YearTestSupport.confirm();
        // Waits on the store rather than on a toast, since both rows must reach localStatus 2.
        SurveyTestSupport.waitFor(() -> status("YR001") == 2 && status("YR007") == 2);
        loaded(0);
        // batch mode ends with the sign
        assertEquals(0, root().findViewById(R.id.layoutListBottom) instanceof android.view.ViewGroup
                ? ((android.view.ViewGroup) root().findViewById(R.id.layoutListBottom)).getChildCount() : -1);

        // batch back on 在办: a self-found task cannot be picked
        tab("在办", 4);
        row("YC001").findViewById(R.id.layoutContent).performLongClick();
        SurveyTestSupport.idle();
        // In batch-back mode, a tap on the self-found row is refused with a toast, and its
        // selector stays GONE.
        row("QC004").findViewById(R.id.layoutContent).performClick();
        assertEquals("自主发现的图斑不能选择退回", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row("QC004").findViewById(R.id.imgSelect).getVisibility());
        row("YC007").findViewById(R.id.layoutContent).performClick();
        bar = root().findViewById(R.id.layoutListBottom);
        assertEquals("退回", YearTestSupport.text(bar, R.id.tvOpe));
        bar.findViewById(R.id.layoutOpe).performClick();
        YearTestSupport.confirm();
        SurveyTestSupport.waitFor(() -> "退回成功".equals(ShadowToast.getTextOfLatestToast()), ShadowToast::getTextOfLatestToast);
        // Only YC007 was picked, so it goes back to 0 and leaves 3 rows, while YC001 stays at 2.
        loaded(3);
        assertEquals(0, status("YR007"));
        assertEquals(2, status("YR001"));

        // batch withdraw on 已办: only the tasks waiting for audit
        tab("已办", 2);
        row("YC005").findViewById(R.id.layoutContent).performLongClick();
        SurveyTestSupport.idle();
        bar = root().findViewById(R.id.layoutListBottom);
        bar.findViewById(R.id.layoutSelectAll).performClick();
        YearTestSupport.confirm();
        // Select all did not take YC006, which has status 5, and a direct tap is refused too. The
        // withdraw therefore moves only YR005, to 3.
        row("YC006").findViewById(R.id.layoutContent).performClick();
        assertEquals("已提交的图斑不能选择撤回", ShadowToast.getTextOfLatestToast());
        bar.findViewById(R.id.layoutOpe).performClick();
        YearTestSupport.confirm();
        SurveyTestSupport.waitFor(() -> "撤回成功".equals(ShadowToast.getTextOfLatestToast()), ShadowToast::getTextOfLatestToast);
        assertEquals(3, status("YR005"));
        assertEquals(5, status("YR006"));
    }
}
