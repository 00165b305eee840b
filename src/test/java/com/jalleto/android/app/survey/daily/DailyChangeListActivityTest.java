/*
 * Drives DailyChangeListActivity under Robolectric against a LandServer started by
 * DailyTestSupport.start, with each test opening the list through DailyTestSupport.openList. The
 * helpers ids, shows, tabs and click all read the activity held in field a, so a test must assign
 * a before calling any of them. Loading, tab changes, searches and filters all finish
 * asynchronously, so every check after an action polls through SurveyTestSupport.waitFor instead
 * of asserting at once. The map tests switch the list to its map and count markers in the overlay
 * named overlay_name_task. tearDown puts the GPS fix back to 0,0 and stops the server, so no test
 * inherits the previous one's position or data.
 */
package com.jalleto.android.app.survey.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.gt.base.map.overlay.Marker;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/**
 * The daily change list (DailyChangeListActivity) opened by its deep link against the server stand-in: tabs with
 * their counts, search, sort, region and sub-type filters, the loaded tasks on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class DailyChangeListActivityTest {
    /**
     * A fresh temporary folder per test, handed to DailyTestSupport.start for the server's files
     * and deleted by JUnit after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LandServer server;
    /**
     * The activity under test, assigned by each test from DailyTestSupport.openList; the helpers
     * below dereference it without a null check.
     */
    private DailyChangeListActivity a;

    @Before
    public void setUp() throws Exception {
        server = DailyTestSupport.start(folder);
    }

    @After
    public void tearDown() {
        // Resetting the fix here means a position set during one test never becomes the starting
        // fix of the next.
        DailyTestSupport.gps(0, 0);
        server.stop();
    }

    /**
     * Task ids in the order the activity holds them, used both as the value waited on and as the
     * text reported when a wait fails.
     */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (DailyChangeTask t : a.getTaskList()) {
            ids.add(t.getId());
        }
        return ids;
    }

    /** the list shows these tasks and its pull-to-refresh is back at rest (ready for the next reload) */
    private void shows(List<String> expected) {
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // Matching ids alone is not enough: the next tab or filter asked for while the
        // pull-to-refresh is still closing can be dropped, so the wait also demands
        // RefreshState.None before returning.
        SurveyTestSupport.waitFor(() -> ids().equals(expected) && refresh.getState() == RefreshState.None, this::ids);
    }

    private List<String> tabs() {
        return DailyTestSupport.texts(a.findViewById(R.id.layoutTab));
    }

    /**
     * Clicks the direct child of group whose first text starts with text, idles the looper, and
     * fails with an AssertionError naming text when no child matches.
     */
    private void click(int group, String text) {
        ViewGroup g = a.findViewById(group);
        for (int i = 0; i < g.getChildCount(); i++) {
            // Only ViewGroup children are compared, and only on their first text and by prefix, so
            // asking for 全部 matches a tab labelled 全部（3）.
            if (g.getChildAt(i) instanceof ViewGroup && DailyTestSupport.texts((ViewGroup) g.getChildAt(i)).get(0).startsWith(text)) {
                g.getChildAt(i).performClick();
                SurveyTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void deepLinkOpensTheListWithTabCountsAndRows() {
        // Before opening the screen, checks that the deep link resolves through the package
        // manager to DailyChangeListActivity itself.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(DailyTestSupport.LINK));
        assertEquals(DailyChangeListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        a = DailyTestSupport.openList();
        // One task in each of the three status tabs gives the total of 3 in 全部.
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("待签（1）", "在办（1）", "已办（1）", "全部（3）")), this::tabs);
        // The first tab, 待签, is the one selected on opening, so only DR001 is listed.
        shows(List.of("DR001"));
        // The hint reports the total and the loaded count; here both are 1.
        assertEquals("总共1个，已加载1个", ((TextView) a.findViewById(R.id.tvHint)).getText().toString());
        View row = DailyTestSupport.rows(a.getWindow().getDecorView(), R.id.recyclerView).get(0);
        assertEquals("签收", DailyTestSupport.text(row, R.id.tvAccept));
        // the status ribbon in the row's corner reads its status
        TextView ribbon = row.findViewById(R.id.statusView).findViewById(R.id.triangleText);
        assertEquals("待办", ribbon.getText().toString());
        assertTrue(ribbon.getTextSize() > 0);
        // A task still to sign offers 签收 and hides the back action.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutAccept).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layoutBack).getVisibility());
        // the server's distance (km) from the GPS fix
        assertEquals("距您(公里)：0.46", DailyTestSupport.text(row, R.id.tvContent1));

        // Switching to 全部 lists all three tasks, in the order DR003, DR002, DR001.
        click(R.id.layoutTab, "全部");
        shows(List.of("DR003", "DR002", "DR001"));
        // The row indices follow that order: row 0 is DR003 and row 1 is DR002.
        List<View> rows = DailyTestSupport.rows(a.getWindow().getDecorView(), R.id.recyclerView);
        // 待审核 (localStatus 4) offers withdraw, 在办 back / no survey / 举证
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.layoutWithdraw).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.layoutBack).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.layoutNoSurvey).getVisibility());
        assertEquals("举证", DailyTestSupport.text(rows.get(1), R.id.tvFeedback));
    }

    @Test
    public void searchSortRegionAndSubTypeNarrowOrOrderTheList() {
        // Giving DR002 sub-type 105 in the server store before the list opens leaves exactly one
        // task for the 执法巡查 filter further down.
        ObjectNode sub = server.store().byId("surveyDaily", "id", "DR002");
        sub.put("taskSubType", "105");
        a = DailyTestSupport.openList();
        shows(List.of("DR001"));
        click(R.id.layoutTab, "全部");
        shows(List.of("DR003", "DR002", "DR001"));

        EditText search = a.findViewById(R.id.etSearchShow);
        // The term DC002 is not an id in the list, yet it selects DR002, so the search matches on
        // some other field of the task.
        search.setText("DC002");
        // Setting the text alone does not search; the search runs on the keyboard's search action,
        // fired here directly.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(List.of("DR002"));
        // Searching with an empty term lifts the search and brings back all three tasks.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(List.of("DR003", "DR002", "DR001"));

        // by distance, nearest first; by time again, oldest first (each tap flips the direction)
        click(R.id.layoutSelector, "距离");
        shows(List.of("DR002", "DR001", "DR003"));
        click(R.id.layoutSelector, "派件时间");
        shows(List.of("DR003", "DR002", "DR001"));

        // region 滨江区 holds none of the tasks, 西湖区 all
        a.findViewById(R.id.layoutRegion).performClick();
        SurveyTestSupport.idle();
        region("滨江区");
        shows(List.of());
        assertEquals("滨江区", ((TextView) a.findViewById(R.id.tvRegion)).getText().toString());
        a.findViewById(R.id.layoutRegion).performClick();
        SurveyTestSupport.idle();
        region("西湖区");
        shows(List.of("DR003", "DR002", "DR001"));
        // The chosen district is kept as its code under map_key_region in the activity's other
        // map.
        assertEquals("330106", a.getOtherMap().get("map_key_region"));

        // sub-type 执法巡查 (code 105), then 全部 lifts the filter again
        click(R.id.layoutSelector, "任务小类");
        pick("执法巡查");
        shows(List.of("DR002"));
        assertEquals("105", a.getOtherMap().get("taskSubType"));
        click(R.id.layoutSelector, "任务小类");
        pick("全部");
        shows(List.of("DR003", "DR002", "DR001"));
        // Choosing 全部 removes the taskSubType key altogether rather than keeping an empty value.
        assertTrue(!a.getOtherMap().containsKey("taskSubType"));
    }

    /** picks a district in the region popup's third column and confirms */
    private static void region(String name) {
        // Works on the most recently shown popup window, so it has to be called right after the
        // region popup opens.
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup columns = root.findViewById(com.jalleto.android.gt.base.R.id.layoutContent);
        // Each pair holds a column index and a name: the city is chosen in column 1 before the
        // district in column 2.
        for (String[] pick : new String[][]{{"1", "杭州市"}, {"2", name}}) {
            // Lays the popup out again on each round, so that the rows of the column filled after
            // the previous click are measured before they are read.
            GtMapFixture.layout(root);
            for (View row : DailyTestSupport.rows(columns.getChildAt(Integer.parseInt(pick[0])), com.jalleto.android.gt.base.R.id.recyclerView)) {
                TextView tv = row.findViewById(com.jalleto.android.gt.base.R.id.tvShow);
                // Every row whose text equals the name is clicked; the loop does not stop at the
                // first match.
                if (pick[1].contentEquals(tv.getText())) {
                    tv.performClick();
                }
            }
        }
        // The choice only takes effect on confirm; the idle that follows lets the list start its
        // reload.
        root.findViewById(com.jalleto.android.gt.base.R.id.layoutConfirm).performClick();
        SurveyTestSupport.idle();
    }

    /** taps a row of the latest popup list */
    private static void pick(String name) {
        // Uses the latest popup window, which is the list the preceding click on 任务小类 opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = popup.getContentView();
        DailyTestSupport.rows(root, com.jalleto.android.app.land.base.R.id.recyclerView);
        for (View row : DailyTestSupport.rows(root, com.jalleto.android.app.land.base.R.id.recyclerView)) {
            TextView tv = row.findViewById(com.jalleto.android.app.land.base.R.id.tvShow);
            if (name.contentEquals(tv.getText())) {
                tv.performClick();
                SurveyTestSupport.idle();
                return;
            }
        }
        // Reached only when no row's text equals name.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void mapModeDrawsTheLoadedTasks() {
        a = DailyTestSupport.openList();
        shows(List.of("DR001"));
        click(R.id.layoutTab, "全部");
        shows(List.of("DR003", "DR002", "DR001"));
        // 地图模式 switches the screen from its list to its map.
        click(R.id.layoutSelector, "地图模式");
        MapView map = a.findViewById(R.id.mapView);
        // Lays out the decor view on every poll, so that the map view has a size while it loads.
        SurveyTestSupport.waitFor(() -> {
            GtMapFixture.layout(a.getWindow().getDecorView());
            return map.isLoaded();
        });
        // One marker is expected for each of the three loaded tasks.
        SurveyTestSupport.waitFor(() -> markers(map).size() == 3, () -> markers(map));
        List<String> data = new ArrayList<>();
        for (Marker m : markers(map)) {
            // Each marker's data attribute carries its task id, which is how the markers are
            // matched back to DR001 through DR003.
            data.add(String.valueOf(m.getAttributes().get("data")));
        }
        assertTrue(data.containsAll(List.of("DR001", "DR002", "DR003")));
    }

    @Test
    public void signOnTheMapReloadsTheMapTasks() {
        a = DailyTestSupport.openList();
        shows(List.of("DR001"));
        // the row's locate button shows DR001 on the map with its own bar; its 签收 there
        DailyTestSupport.rows(a.getWindow().getDecorView(), R.id.recyclerView).get(0).findViewById(R.id.imgLocation).performClick();
        MapView map = a.findViewById(R.id.mapView);
        SurveyTestSupport.waitFor(() -> {
            GtMapFixture.layout(a.getWindow().getDecorView());
            return map.isLoaded() && !markers(map).isEmpty();
        });
        ViewGroup bar = a.findViewById(R.id.layoutBottomContent2);
        // Signs the task from the map card rather than from the list row; confirm() then accepts
        // the dialog that follows.
        bar.findViewById(R.id.layoutAccept).performClick();
        DailyTestSupport.confirm();
        // signed, DR001 leaves the 待签 tab, and the map with it
        SurveyTestSupport.waitFor(() -> markers(map).isEmpty(), () -> markers(map));
        // On the server the signed task's localStatus is now 2.
        assertEquals("2", server.store().byId("surveyDaily", "id", "DR001").path("localStatus").asText());
    }

    @Test
    public void aCardSignedOnTheMapShowsTheTaskSigned() {
        a = DailyTestSupport.openList();
        shows(List.of("DR001"));
        click(R.id.layoutTab, "全部");
        shows(List.of("DR003", "DR002", "DR001"));
        // In the 全部 order row 2 is DR001, so the map opens on DR001 while the screen stays on the
        // 全部 tab.
        DailyTestSupport.rows(a.getWindow().getDecorView(), R.id.recyclerView).get(2).findViewById(R.id.imgLocation).performClick();
        MapView map = a.findViewById(R.id.mapView);
        SurveyTestSupport.waitFor(() -> map.isLoaded() && !markers(map).isEmpty());
        ViewGroup bar = a.findViewById(R.id.layoutBottomContent2);
        bar.findViewById(R.id.layoutAccept).performClick();
        DailyTestSupport.confirm();
        // DR001 stays in 全部, its card refilled: 在办, 举证 in place of 签收
        SurveyTestSupport.waitFor(() -> bar.findViewById(R.id.layoutAccept).getVisibility() == View.GONE);
        assertEquals("举证", DailyTestSupport.text(bar, R.id.tvFeedback));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void mapToolsWithATaskCardStayClearOfTheLocationButton() {
        a = DailyTestSupport.openList();
        shows(List.of("DR001"));
        DailyTestSupport.rows(a.getWindow().getDecorView(), R.id.recyclerView).get(0).findViewById(R.id.imgLocation).performClick();
        MapView map = a.findViewById(R.id.mapView);
        SurveyTestSupport.waitFor(() -> map.isLoaded() && !markers(map).isEmpty());
        // the column's last tool, 更多, scrolled to as a person does: whole on the screen and clear of the location button
        ViewGroup tools = a.findViewById(R.id.layoutBaseRight);
        View more = tools.getChildAt(tools.getChildCount() - 1);
        assertEquals(List.of("更多"), UiTestSupport.texts(more));
        // Scrolls the last tool fully into view, with the immediate flag set to true.
        more.requestRectangleOnScreen(new Rect(0, 0, more.getWidth(), more.getHeight()), true);
        SurveyTestSupport.idle();
        Rect shown = new Rect();
        Rect gps = new Rect();
        assertTrue(more.getGlobalVisibleRect(shown));
        // The visible part must be the tool's full height, so the tool is not partly clipped.
        assertEquals(more.getHeight(), shown.height());
        assertTrue(a.findViewById(R.id.imgBaseGps).getGlobalVisibleRect(gps));
        // The failure message prints both rectangles.
        assertFalse(shown + " under " + gps, Rect.intersects(shown, gps));
    }

    /**
     * Returns an empty list until the map object exists; after that, reads the markers of the
     * overlay named overlay_name_task, fetched through createOverlay with that name.
     */
    private static List<Marker> markers(MapView map) {
        return map.getMap() == null ? List.of() : map.getMap().createOverlay("overlay_name_task").getMarkerList();
    }
}
