/*
 * Robolectric tests of the yearly change list. Each test starts the server with
 * YearTestSupport.start on a fresh temporary folder and opens the list through YearTestSupport.
 * Before asserting, it waits until the loaded tasks and the rendered rows agree on a count. The
 * tab labels carry counts that load apart from the list, so they are polled on their own. tearDown
 * sets the GPS position back to (0, 0) and stops the server, so no fix or server outlives a test.
 */
package com.jalleto.android.app.survey.year;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.gt.base.map.overlay.Marker;
import com.jalleto.android.gt.base.map.overlay.PointMarker;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;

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
import java.util.Arrays;
import java.util.List;

import landserver.LandServer;

/**
 * The yearly change list (YearChangeListActivity) opened by its deep link against the server stand-in: the tabs
 * 待签/在办/已办/全部 with their counts, search, sort by distance, region and sub type filters, the map's task marks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class YearChangeListActivityTest {
    /**
     * Each test gets a new folder that YearTestSupport.start builds the server on; it is deleted
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LandServer server;
    /**
     * Each test sets this when it opens the list. root, tabs, titles and loaded all read it, so
     * they may only be called after openList.
     */
    private YearChangeListActivity a;

    @Before
    public void setUp() throws Exception {
        server = YearTestSupport.start(folder);
    }

    @After
    public void tearDown() {
        YearTestSupport.gps(0, 0);
        server.stop();
    }

    private View root() {
        return a.getWindow().getDecorView();
    }

    /**
     * Tab labels in order 待签, 在办, 已办, 全部, each followed by its count in full-width brackets, so
     * index 3 is always the 全部 tab.
     */
    private List<String> tabs() {
        return YearTestSupport.texts(root().findViewById(R.id.layoutTab));
    }

    /**
     * Despite the name, this returns each loaded task's caseId in list order, so sort order can be
     * compared.
     */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        a.getTaskList().forEach(t -> out.add(t.getCaseId()));
        return out;
    }

    /** waits for the list to settle at n tasks and rows */
    private void loaded(int n) {
        // Both conditions are needed: the task list can reach n before the RecyclerView has bound
        // its rows. The failure message shows the size and the tab labels at timeout.
        SurveyTestSupport.waitFor(() -> a.getTaskList().size() == n && YearTestSupport.rows(root()).size() == n,
                () -> a.getTaskList().size() + " " + tabs());
    }

    @Test
    public void deepLinkOpensTheListWithTabCountsAndTheTasksToSign() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(YearTestSupport.LINK));
        // Resolving the link through the package manager checks that the manifest's intent filter
        // maps it to this activity, apart from openList.
        assertEquals(YearChangeListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        a = YearTestSupport.openList();
        loaded(1);
        // The list holds only the 待签 tab's single task, while 全部 counts both tasks. The counts
        // arrive after the list, so the 全部 label is awaited before all four labels are compared.
        SurveyTestSupport.waitFor(() -> tabs().get(3).equals("全部（2）"), this::tabs);
        assertEquals(Arrays.asList("待签（1）", "在办（1）", "已办（0）", "全部（2）"), tabs());
        // The hint gives the total and the loaded count for the current tab.
        assertEquals("总共1个，已加载1个", ((android.widget.TextView) root().findViewById(R.id.tvHint)).getText().toString());

        View row = YearTestSupport.rows(root()).get(0);
        assertEquals("S1", YearTestSupport.text(row, R.id.tvTitle));
        assertEquals("年度变更-1", YearTestSupport.text(row, R.id.tvType));
        assertEquals("派件时间：2024-05-01 09:00:00", YearTestSupport.text(row, R.id.tvTime));
        // the region name from the map's region dictionary: parent and leaf
        SurveyTestSupport.waitFor(() -> YearTestSupport.text(YearTestSupport.rows(root()).get(0), R.id.tvContent2)
                .equals("行政区划：西湖区北山街道"));
        // a task to sign offers only 签收
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutAccept).getVisibility());
        assertEquals("签收", YearTestSupport.text(row, R.id.tvAccept));
        // Every action layout other than accept must be GONE for a task still to sign.
        for (int id : new int[]{R.id.layoutBack, R.id.layoutNoSurvey, R.id.layoutWithdraw, R.id.layoutDelete, R.id.layoutFeedback}) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
    }

    @Test
    public void searchSortRegionAndSubTypeFilterTheListAndTheCounts() {
        // A third task is added to the server's surveyYearly table before the list opens, so the
        // first load includes it. Its regionCode and taskSubType 104 are the values the region and
        // sub type filters below select. Its status puts it on 待签 beside YR001, so the default tab
        // loads 2.
        ObjectNode t = server.store().table("surveyYearly").addObject();
        t.put("id", "YR003").put("caseId", "YC003").put("parcelNumber", "Y3").put("regionCode", "330106002")
                .put("shape", "POLYGON ((120.1300 30.2660, 120.1310 30.2660, 120.1310 30.2670, 120.1300 30.2660))")
                .put("taskSubType", "104").put("surveyScopeId", "S3").put("status", 1).put("localStatus", 1)
                .put("localCreatedAt", "2024-05-03 09:00:00");
        a = YearTestSupport.openList();
        loaded(2);
        SurveyTestSupport.waitFor(() -> tabs().contains("全部（3）"));
        // The tab is clicked by its label text, count included.
        YearTestSupport.clickText(root().findViewById(R.id.layoutTab), "全部（3）");
        loaded(3);
        // newest first, then by distance from the fix (next to YR002, YR003 beside it, YR001 500 m away)
        assertEquals(Arrays.asList("YC003", "YC002", "YC001"), titles());
        YearTestSupport.clickText(root().findViewById(R.id.layoutSelector), "距离");
        // Once 距离 is chosen, distance alone decides the order, so YC002, which is nearest the fix,
        // moves ahead of the newer YC003.
        SurveyTestSupport.waitFor(() -> titles().equals(Arrays.asList("YC002", "YC003", "YC001")), this::titles);

        // search: the list and every tab's count
        ((EditText) root().findViewById(R.id.etSearchShow)).setText("YC003");
        root().findViewById(R.id.imgSearch).performClick();
        loaded(1);
        // The search narrows every tab's count, not just the list. YC003 sits on 待签, so that is
        // the only count left at 1.
        SurveyTestSupport.waitFor(() -> tabs().equals(Arrays.asList("待签（1）", "在办（0）", "已办（0）", "全部（1）")), this::tabs);
        ((EditText) root().findViewById(R.id.etSearchShow)).setText("");
        // Searching with empty text removes the filter, and the 全部 tab again loads all 3.
        root().findViewById(R.id.imgSearch).performClick();
        loaded(3);

        // sub type: the list, and the count of the current tab only
        YearTestSupport.clickText(root().findViewById(R.id.layoutSelector), "任务小类");
        // The choice is made in the latest popup window, which is the one the selector just
        // opened.
        YearTestSupport.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "季度监测调查");
        loaded(1);
        // The 全部 tab drops to 1, but 待签 and 在办 keep their unfiltered 2 and 1.
        SurveyTestSupport.waitFor(() -> tabs().equals(Arrays.asList("待签（2）", "在办（1）", "已办（0）", "全部（1）")), this::tabs);
        // 全部 (value 无) is no filter
        YearTestSupport.clickText(root().findViewById(R.id.layoutSelector), "任务小类");
        YearTestSupport.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "全部");
        loaded(3);

        // region: 西溪街道 from the region picker
        root().findViewById(R.id.layoutRegion).performClick();
        // Pending work is run first, so the picker popup exists when it is read.
        SurveyTestSupport.idle();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The parent district is picked before the street under it.
        YearTestSupport.clickText(pop, "西湖区");
        YearTestSupport.clickText(pop, "西溪街道");
        // The confirm button belongs to the gt base picker layout, hence the other R class.
        pop.findViewById(com.jalleto.android.gt.base.R.id.layoutConfirm).performClick();
        loaded(1);
        assertEquals(Arrays.asList("YC003"), titles());
        // Unlike the sub type, the region filter narrows every tab's count.
        SurveyTestSupport.waitFor(() -> tabs().equals(Arrays.asList("待签（1）", "在办（0）", "已办（0）", "全部（1）")), this::tabs);
    }

    @Test
    public void mapModeAsksToZoomForBatchSigningAndMarksTheLoadedTasks() {
        a = YearTestSupport.openList();
        loaded(1);
        // 地图模式 first shows an alert. It is dismissed before the map is checked.
        YearTestSupport.clickText(root().findViewById(R.id.layoutSelector), "地图模式");
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(true, YearTestSupport.texts(alert.getWindow().getDecorView()).contains("请放大地图进行批量签收操作"));
        alert.dismiss();
        MapView map = root().findViewById(R.id.mapView);
        // The map only loads once laid out, hence layout before waiting on isLoaded.
        GtMapFixture.layout(root());
        GtMapFixture.waitFor(map::isLoaded);
        // the task's centre only: the yearly list gives its outlines no style
        SurveyTestSupport.waitFor(() -> markers(map).size() == 1, () -> markers(map));
        Marker m = markers(map).get(0);
        assertEquals(true, m instanceof PointMarker);
        // The marker's data attribute carries the task id; YR001 is the only task loaded on 待签.
        assertEquals("YR001", m.getAttributes().get("data"));
    }

    @Test
    public void withoutAGpsFixTheListWaitsForThePosition() {
        // A position of (0, 0) counts as no fix here. The list shows the toast below and loads no
        // tasks.
        YearTestSupport.gps(0, 0);
        a = YearTestSupport.openList();
        SurveyTestSupport.waitFor(() -> "正在获取位置信息...".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()),
                org.robolectric.shadows.ShadowToast::getTextOfLatestToast);
        assertEquals(0, a.getTaskList().size());
        // the counts need no position
        SurveyTestSupport.waitFor(() -> tabs().get(3).equals("全部（2）"), this::tabs);
    }

    private static List<Marker> markers(MapView map) {
        // Before the map exists this returns an empty list, so the waitFor callers keep polling
        // instead of throwing. Otherwise it reads the overlay named overlay_name_task.
        return map.getMap() == null ? new ArrayList<>() : map.getMap().createOverlay("overlay_name_task").getMarkerList();
    }
}
