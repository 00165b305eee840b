/*
 * Opens the farmland monitoring list through its deep link under Robolectric, as users of
 * different levels logged in to a fresh LandServer. The tests check the tabs and their counts,
 * rows, filters, paging, the rows cached locally, the map overlay and the refresh after a report.
 * Helpers find the TaskListFragment's view and read its texts through UiTestSupport. select()
 * clicks a filter item, pick() clicks a row in the latest popup after laying the popup out, and
 * closePopup() taps its bottom area. setUp resets the GpsLocation singleton and copies the map
 * config; tearDown clears any test GPS fix.
 */
package com.jalleto.android.app.land.lib.tillage.fm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.task.BaseTaskActivity;
import com.jalleto.android.app.land.base.task.OrderStatus;
import com.jalleto.android.app.land.base.task.OrderType;
import com.jalleto.android.app.land.base.task.TaskListFragment;
import com.jalleto.android.app.land.lib.tillage.databinding.FragmentTaskFarmMonitorListItemBinding;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.esri.layer.ThirdMapLayer;
import com.jalleto.android.core.esri.layer.tdt.TdtCoordType;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.gt.base.map.overlay.Overlay;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import landserver.LandServer;

/**
 * The farmland monitoring list opened by its deep link against the server stand-in: tabs and counts by the user's
 * level, rows cached in farmland_monitor.db, the map's task polygons, the filters and paging, and the refresh after
 * a report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class FarmlandMonitorListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;
    /**
     * Set by open(); each test opens its list only once.
     */
    private FarmlandMonitorListActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // the app-wide GpsLocation of an earlier test keeps that test's fix and screens
        org.robolectric.util.ReflectionHelpers.setStaticField(GpsLocation.class, "instance", null);
        // the map's config database (GMobile.db): the gt tests' map config
        File sqlite = AppPath.getAppSqliteFolder(app);
        String config = GtMapFixture.buildConfig(app);
        // REPLACE_EXISTING lets the copy overwrite a GMobile.db left by an earlier test.
        Files.copy(new File(sqlite, config).toPath(), new File(sqlite, "GMobile.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @After
    public void tearDown() {
        // The cast to Point picks the overload that clears the fix set by the distance test.
        GpsLocation.getInstance(app).setTest((Point) null);
        server.stop();
    }

    private void open(String userId) {
        // The login must come before the activity is built, so the screen finds a logged-in user
        // in the app.
        SurveyTestSupport.login(server, userId);
        // setClass pins the component, so the view intent goes straight to the list without intent
        // resolution.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://zhj.land.com/tillage/fm"))
                .setClass(app, FarmlandMonitorListActivity.class);
        activity = Robolectric.buildActivity(FarmlandMonitorListActivity.class, intent).setup().get();
    }

    private View listView() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskListFragment) {
                // Returns the list fragment's root view; if no TaskListFragment is present, the
                // AssertionError follows.
                return f.getView();
            }
        }
        throw new AssertionError("no list fragment");
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        // getTaskList holds every task loaded so far, across pages, so its size grows as more
        // pages load.
        for (FarmlandMonitorTask task : activity.getTaskList()) {
            ids.add(task.getTbbh());
        }
        return ids;
    }

    private static List<String> texts(ViewGroup group) {
        return UiTestSupport.texts(group);
    }

    private List<String> tabs() {
        return texts(listView().findViewById(R.id.layoutTab));
    }

    private List<FragmentTaskFarmMonitorListItemBinding> rows() {
        return UiTestSupport.rows(listView().findViewById(R.id.recyclerView), FragmentTaskFarmMonitorListItemBinding::bind);
    }

    /** clicks the top filter item named {@code alias} */
    private void select(String alias) {
        ViewGroup selector = listView().findViewById(R.id.layoutSelector);
        for (int i = 0; i < selector.getChildCount(); i++) {
            View item = selector.getChildAt(i);
            // An item matches when any text inside it equals the alias; the whole item is clicked,
            // not the text view.
            if (item instanceof ViewGroup && texts((ViewGroup) item).contains(alias)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no filter " + alias + " in " + texts(selector));
    }

    /** picks the row {@code name} of the popup just shown (status list or region columns) */
    private static void pick(String name) {
        // The latest popup the application has shown, whether it is the status list or the region
        // columns.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = popup.getContentView();
        // The content is measured and laid out at a fixed 1080 by 1920 so that its rows exist as
        // child views before the search.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        if (!click(root, name)) {
            // The failure message lists the popup's texts, or the view itself when the root is not
            // a group.
            throw new AssertionError("no row " + name + " in " + (root instanceof ViewGroup ? texts((ViewGroup) root) : root));
        }
    }

    /** closes the popup just shown (the region columns report the pick on closing) */
    private static void closePopup() {
        // viewBottom is the popup's bottom area; tapping it closes the popup, which is when the
        // region pick is reported.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.viewBottom)
                .performClick();
    }

    private static boolean click(View view, String name) {
        // contentEquals compares the displayed text as a CharSequence, without converting it to a
        // String first.
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            View row = view;
            // Climbs to the nearest ancestor that has a click listener. If none has one, the
            // topmost view reached is clicked, and the method still returns true.
            while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            row.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first search: the first matching text wins.
                if (click(((ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void countyUserSeesHisToDoWithCountsCachedRowsAndTheMapPolygons() throws Exception {
        open("u1");
        // level 2: 待办 (to report: all three) and 已办 (reported by him: the returned one); no summary line
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("待办(3)", "已办(1)")), this::tabs);
        SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);
        assertEquals(List.of("TB330106001", "TB330106002", "TB330106003"), ids());
        // The summary line stays hidden for a county user.
        assertEquals(View.GONE, listView().findViewById(R.id.layoutText).getVisibility());
        List<FragmentTaskFarmMonitorListItemBinding> rows = rows();
        assertEquals("图斑编号：TB330106001", rows.get(0).tvTitle.getText().toString());
        assertEquals("办理", rows.get(0).tvFeedback.getText().toString());
        assertEquals(View.GONE, rows.get(0).tvStatus.getVisibility());
        // Row 2 is TB330106003, the returned spot, so only it shows the 退回 status.
        assertEquals("退回", rows.get(2).tvStatus.getText().toString());
        // the to-do tab is mirrored into farmland_monitor.db for this user
        UserInfo user = app.getUserInfo();
        FarmlandMonitorSqliteDao dao = app.getModelObject(FarmlandMonitorSqliteDao.class);
        // The cached to-do rows are read back for this user from the local database.
        assertEquals(3, dao.queryCarchTaskList(user, "", OrderType.ID, OrderStatus.ASC, Map.of(), 1, 1).size());

        // the map; a tap on a spot shows it in the bottom sheet
        activity.gotoMap();
        MapView mapView = activity.findViewById(R.id.mapView);
        // The decor view is laid out so the map gets a size before it can finish loading.
        GtMapFixture.layout(activity.getWindow().getDecorView());
        GtMapFixture.waitFor(mapView::isLoaded);
        GtMapFixture.getMapHelper(mapView).getArcMapHelper().addBaseMapLayer(
                ThirdMapLayer.creatorOfTdt().setCoordType(TdtCoordType.CGCS2000).create());
        // a county user has no statistics: the listed spots are drawn, each as its polygon and its centre
        Overlay tasks = mapView.getMap().createOverlay(BaseTaskActivity.OVERLAY_NAME_TASK);
        // Six markers: three spots, each drawn as its polygon and its centre.
        SurveyTestSupport.waitFor(() -> tasks.getMarkerList().size() == 6, () -> tasks.getMarkerList().size());
        // Centres the map at scale 10000, then lays it out again so the tap's coordinates map to a
        // screen point.
        GtMapFixture.centerAt(mapView, 120.131, 30.2495, 10000);
        GtMapFixture.layout(activity.getWindow().getDecorView());
        // The tapped point lies inside TB330106001.
        GtMapFixture.tap(mapView, 120.1296, 30.24845);
        FieldView summary = activity.findViewById(R.id.fieldSummary1);
        SurveyTestSupport.waitFor(() -> "TB330106001".contentEquals(String.valueOf(summary.getValueWithoutThrows())),
                summary::getValueWithoutThrows);
    }

    @Test
    public void listRefreshesAfterTheDetailReports() throws Exception {
        open("u1");
        SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);
        // Tapping the action area starts the detail screen for a result, which is read back on the
        // next line.
        rows().get(0).layoutFeedback.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FarmlandMonitorDetail2Activity.class.getName(), started.intent.getComponent().getClassName());
        FarmlandMonitorTask task = (FarmlandMonitorTask) started.intent.getSerializableExtra("info");
        assertEquals("TB330106001", task.getTbbh());
        // the detail screen reports and closes with RESULT_OK: the spot moves from 待办 to 已办
        app.getModelObject(FarmlandMonitorRequest.class).updateRecord(app.getUserInfo(), task, "1", "否", "17.35",
                "未变化", null, new ArrayList<>());
        // Delivers RESULT_OK to the list as if the detail screen had closed, which triggers the
        // refresh.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The counts move from 3 and 1 to 2 and 2 as the reported spot changes tabs.
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("待办(2)", "已办(2)")), this::tabs);
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("TB330106002", "TB330106003")), this::ids);
    }

    @Test
    public void cityUserFiltersByStatusRegionNumberAndDistanceAndPages() throws Exception {
        open("u2");
        // level 1: the one tab 全部 with its summary line and the status filter
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("全部(3)")), this::tabs);
        SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);
        // The summary line for a city user: three spots in total, one returned, none reported.
        assertEquals("总共3个，退回1个，已上报0个。", ((TextView) listView().findViewById(R.id.tvHint)).getText().toString());
        assertEquals(List.of("区域", "图斑编号", "距离", "状态"), texts(listView().findViewById(R.id.layoutSelector)));

        select("状态");
        // Only TB330106003 has the returned status.
        pick("已退回");
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("TB330106003")), this::ids);
        select("状态");
        pick("全部状态");
        SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);

        // the region tree of the module: a district without spots empties the list
        SurveyTestSupport.waitFor(() -> !activity.getNodeList().isEmpty());
        select("区域");
        pick("余杭区");
        // The region choice takes effect when the popup closes, so every pick is followed by
        // closePopup().
        closePopup();
        SurveyTestSupport.waitFor(() -> ids().isEmpty(), this::ids);
        select("区域");
        pick("西湖区");
        closePopup();
        SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);

        // 图斑编号 again: descending
        select("图斑编号");
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("TB330106003", "TB330106002", "TB330106001")), this::ids);
        // distance needs a GPS fix: without one the query is refused; with one (in TB330106003) the second tap
        // orders by distance descending, the spot at the fix last
        select("距离");
        // With no fix, the query is refused with a toast and the list keeps its order.
        SurveyTestSupport.waitFor(() -> "未获取到GPS位置信息".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The test fix lies inside TB330106003.
        GpsLocation.getInstance(app).setTest(new Point(120.1186, 30.2875));
        select("距离");
        // Descending distance puts TB330106003, the spot at the fix, last.
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("TB330106001", "TB330106002", "TB330106003")), this::ids);
    }

    @Test
    public void provinceUserHasThreeTabsHisToDoBeingTheSpotsTheCityAskedToCheck() {
        open("u0");
        // The done tab shows no count for the province user.
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("全部(3)", "待办(1)", "已办")), this::tabs);
        SurveyTestSupport.waitFor(() -> ids().size() == 3, this::ids);
        ViewGroup tabs = listView().findViewById(R.id.layoutTab);
        // Each tab child is assumed to yield one text, so the text's position gives the child to
        // click.
        tabs.getChildAt(texts(tabs).indexOf("待办(1)")).performClick();
        SurveyTestSupport.waitFor(() -> ids().equals(List.of("TB330106002")), this::ids);
        // A province user's row action reads 核查 instead of 办理.
        assertEquals("核查", rows().get(0).tvFeedback.getText().toString());
    }

    @Test
    public void moreThanAPageLoadsTheNextOnDemand() throws Exception {
        ObjectNode first = server.store().byId("farmland", "tbbh", "TB330106001");
        // Adds 21 copies of spot TB330106001; every i from 10 to 30 has two digits, so the new
        // numbers stay distinct. The to-do tab then holds 24 spots.
        for (int i = 10; i < 31; i++) {
            ObjectNode extra = first.deepCopy();
            extra.put("objectid", 600 + i).put("tbbh", "TB3301069" + i);
            server.store().table("farmland").add(extra);
        }
        open("u1");
        // The first page holds 20 rows.
        SurveyTestSupport.waitFor(() -> ids().size() == 20, this::ids);
        SurveyTestSupport.waitFor(() -> tabs().equals(List.of("待办(24)", "已办(1)")), this::tabs);
        // The callbacks do nothing; they return Unit.INSTANCE because Kotlin function types
        // require a result.
        activity.loadMorePageData(activity.getSelectTabMenu(), ok -> kotlin.Unit.INSTANCE, () -> kotlin.Unit.INSTANCE);
        // The second page adds the remaining 4 rows.
        SurveyTestSupport.waitFor(() -> ids().size() == 24, this::ids);
    }
}
