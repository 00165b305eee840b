/*
 * Checks ToolsGeneralListActivity opened through its deep link under Robolectric, against a
 * LandServer started fresh for each test. open builds an ACTION_VIEW intent that carries the model
 * and menu query. The helpers read the TaskListFragment's view for tabs, rows, search and
 * selector, ids() reads the activity's loaded tasks, and status() reads the server's store to see
 * what a claim or return wrote. Every test logs in before open, because the user (u1 or u0)
 * decides the counts and row actions shown. Some tests edit the store before open so the first
 * load sees the change. The map tests switch over with gotoMap and pin a 360x820dp screen when
 * they check positions.
 */
package com.jalleto.android.app.land.tools.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.task.TaskListFragment;
import com.jalleto.android.app.land.base.utils.SystemUtils;
import com.jalleto.android.app.land.tools.general.databinding.FragmentToolsGeneralListItemBinding;
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo;
import com.jalleto.android.core.esri.measure.OnMeasureResultListener;
import com.jalleto.android.gt.base.map.overlay.Marker;
import com.jalleto.android.gt.base.map.overlay.PointMarker;
import com.jalleto.android.gt.base.map.tools.GpsStatus;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/**
 * The generic task list opened by its deep link (?modelId=&menu=) against the server stand-in: the model's status
 * tabs with their counts, the model's filter and search, batch claim and the return of a reported task with an
 * opinion; its map on the shipped map config, where 测距 measures and a claim on a task's sheet reloads map and sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ToolsTestApplication.class)
public class ToolsGeneralListActivityTest {
    /**
     * Gives each test its own directory for the server's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started per test and stopped in tearDown; its store is both edited before open and read for
     * results.
     */
    private LandServer server;
    private ToolsGeneralListActivity activity;

    @Before
    public void setUp() throws Exception {
        // Unlike the detail test, login happens in each test, so each can pick its own user.
        server = ToolsTestSupport.startServer(folder);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String query) {
        // setClass sends the intent straight to the list activity while it still carries the deep
        // link's data, whose query names the model and menu.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://zhj.land.com/tools/general" + query))
                .setClass(RuntimeEnvironment.getApplication(), ToolsGeneralListActivity.class);
        activity = Robolectric.buildActivity(ToolsGeneralListActivity.class, intent).setup().get();
    }

    private View listView() {
        // The list lives in a TaskListFragment among the activity's fragments; the first one found
        // is used, and having none fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskListFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no list fragment");
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        // The ids follow getTaskList's order, which the tests compare with the expected
        // newest-first order.
        for (GeneralTaskInfo info : activity.getTaskList()) {
            ids.add(info.getId());
        }
        return ids;
    }

    private List<String> tabs() {
        return ToolsTestSupport.texts(listView().findViewById(R.id.layoutTab));
    }

    private List<FragmentToolsGeneralListItemBinding> rows() {
        // Binds each child of the list's recycler with the item binding, giving one binding per
        // row on screen.
        return UiTestSupport.rows(listView().findViewById(R.id.recyclerView), FragmentToolsGeneralListItemBinding::bind);
    }

    private void clickTab(String alias) {
        ViewGroup tabs = listView().findViewById(R.id.layoutTab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab's first text is the alias followed by its count, so "待签" matches "待签(1)".
            if (ToolsTestSupport.texts((ViewGroup) tabs.getChildAt(i)).get(0).startsWith(alias)) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + alias);
    }

    /** confirms the app's message dialog (CustomDialogUtils.showMessage) */
    private static void confirmMessage() {
        // Takes the latest dialog, which is the message the last action opened, and presses its
        // confirm view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvConfirm).performClick();
    }

    private String status(String id) {
        // Read as text because the tests compare statuses as the strings "3" and "4".
        return server.store().byId("commonUtilTasks", "id", id).path("status").asText();
    }

    @Test
    public void deepLinkOpensTheModelsTabsWithCountsAndRowsNewestFirst() {
        ToolsTestSupport.login(server, "u1");
        open("?modelId=1&menu=" + ToolsTestSupport.MENU);
        // business type "1": the sign flow's four tabs; the counts of the user's area (西湖区)
        ToolsTestSupport.waitFor(() -> tabs().equals(List.of("全部(3)", "待签(1)", "已办(1)", "在办(1)")), this::tabs);
        ToolsTestSupport.waitFor(() -> ids().size() == 3);
        // 103 is newest and 101 oldest, so 101 is the last row.
        assertEquals(List.of("103", "102", "101"), ids());
        List<FragmentToolsGeneralListItemBinding> rows = rows();
        assertEquals(3, rows.size());
        // 103 reported: withdraw; 102 signed: back and 举证; 101 to sign: claim only
        assertEquals(View.VISIBLE, rows.get(0).layoutWithdraw.getVisibility());
        assertEquals("已办", rows.get(0).tvStatus.getText().toString());
        assertEquals(View.VISIBLE, rows.get(1).layoutBack.getVisibility());
        assertEquals("举证", rows.get(1).tvFeedback.getText().toString());
        assertEquals(View.VISIBLE, rows.get(2).layoutAccept.getVisibility());
        assertEquals(View.GONE, rows.get(2).layoutFeedback.getVisibility());
        // The row's content text includes the model's field label with 101's value.
        assertTrue(rows.get(2).tvContent1.getText().toString().contains("地类名称：水田"));

        clickTab("待签");
        // Switching tab reloads the list, leaving only 101.
        ToolsTestSupport.waitFor(() -> ids().equals(List.of("101")));
    }

    @Test
    public void aTaskWithoutItsDataFieldIsStillListed() {
        ToolsTestSupport.login(server, "u1");
        // The data field is removed under the store's monitor, so the server never reads the row
        // while it is half changed.
        synchronized (server.store()) {
            server.store().byId("commonUtilTasks", "id", "102").remove("data");
        }
        open("?modelId=1&menu=" + ToolsTestSupport.MENU);
        // The row without data still counts, so all three ids come back in the same order.
        ToolsTestSupport.waitFor(() -> ids().size() == 3, this::ids);
        assertEquals(List.of("103", "102", "101"), ids());
    }

    @Test
    public void modelSearchAndFilterNarrowTheList() {
        ToolsTestSupport.login(server, "u1");
        open("?modelId=1&menu=" + ToolsTestSupport.MENU);
        ToolsTestSupport.waitFor(() -> ids().size() == 3);
        // search by the model's search field (编号)
        EditText search = listView().findViewById(R.id.etSearchShow);
        search.setText("XH-101");
        // Setting the text alone does not search; the IME search action does. An empty search
        // brings back all three.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ToolsTestSupport.waitFor(() -> ids().equals(List.of("101")), this::ids);
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ToolsTestSupport.waitFor(() -> ids().size() == 3);

        // the model's select filter 地类 after 区域; its options in a dialog
        ViewGroup selector = listView().findViewById(R.id.layoutSelector);
        // The selector's children are created asynchronously, so the test waits for the label
        // before finding its index.
        ToolsTestSupport.waitFor(() -> ToolsTestSupport.texts(selector).contains("地类"));
        selector.getChildAt(ToolsTestSupport.texts(selector).indexOf("地类")).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = options.getListView();
        // Option index 1 is checked by its label before it is clicked; choosing it leaves only
        // 102.
        assertEquals("旱地", items.getAdapter().getItem(1).toString());
        shadowOf(options).clickOnItem(1);
        ToolsTestSupport.waitFor(() -> ids().equals(List.of("102")));
    }

    @Test
    public void batchClaimSignsTheSelectedTasksAtOnce() {
        // 105 copies 101 (same status, so also waiting to be signed) with a later createTime,
        // which puts it ahead of 101 in the newest-first order.
        ObjectNode extra = server.store().byId("commonUtilTasks", "id", "101").deepCopy();
        extra.put("id", "105");
        extra.put("createTime", "2024-05-05 09:00:00");
        server.store().table("commonUtilTasks").add(extra);
        ToolsTestSupport.login(server, "u1");
        open("?modelId=1&menu=" + ToolsTestSupport.MENU);
        ToolsTestSupport.waitFor(() -> tabs().size() == 4 && ids().size() == 4);
        clickTab("待签");
        ToolsTestSupport.waitFor(() -> ids().equals(List.of("105", "101")));

        // a long press starts batch signing; both rows picked, then the bottom bar's 签收
        rows().get(0).layoutContent.performLongClick();
        ToolsTestSupport.idle();
        for (FragmentToolsGeneralListItemBinding row : rows()) {
            assertEquals(View.VISIBLE, row.imgSelect.getVisibility());
            row.layoutContent.performClick();
        }
        ViewGroup bottom = listView().findViewById(R.id.layoutListBottom);
        assertTrue(ToolsTestSupport.texts(bottom).contains("签收"));
        // layoutOpe is the bottom bar's action; the app then asks for confirmation before signing.
        bottom.findViewById(com.jalleto.android.app.land.tools.general.R.id.layoutOpe).performClick();
        confirmMessage();
        ToolsTestSupport.waitFor(() -> "签收成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Both selected tasks move to status "3" in one action, and the 待签 tab empties.
        assertEquals("3", status("101"));
        assertEquals("3", status("105"));
        ToolsTestSupport.waitFor(() -> ids().isEmpty());
    }

    @Test
    public void claimingOnTheMapsSheetReloadsTheMapAndTheSheet() {
        // 101 located on the map and claimed on its sheet
        ViewGroup sheet = locate101();
        // Claim on the sheet goes through the same confirm message as batch claim.
        accept(sheet).performClick();
        confirmMessage();
        ToolsTestSupport.waitFor(() -> "签收成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // the three tasks drawn again (outline and centre each), the sheet showing 101 claimed
        MapView mapView = activity.findViewById(R.id.mapView);
        // 6 markers means 3 tasks × (outline + centre) drawn again after the reload, and the
        // sheet's claim button is hidden for the claimed 101.
        ToolsTestSupport.waitFor(() -> accept(sheet) != null && accept(sheet).getVisibility() == View.GONE
                && mapView.getMap().createOverlay("overlay_name_task").getMarkerList().size() == 6);
    }

    @Test
    @Config(qualifiers = "w360dp-h820dp")
    public void aPinBesideTheMapToolsOpensItsSheet() {
        ToolsTestSupport.login(server, "u1");
        open("?modelId=1&menu=" + ToolsTestSupport.MENU);
        ToolsTestSupport.waitFor(() -> ids().equals(List.of("103", "102", "101")));
        activity.gotoMap();
        MapView mapView = activity.findViewById(R.id.mapView);
        GtMapFixture.layout(activity.getWindow().getDecorView());
        // Waits for the map, all six markers and an idle main looper before reading any positions.
        GtMapFixture.waitFor(() -> mapView.isLoaded() && mapView.getMap().createOverlay("overlay_name_task").getMarkerList().size() == 6
                && shadowOf(Looper.getMainLooper()).isIdle());
        // 101's pin moved to the strip between the tool column and the location button, and tapped there in the window
        View tools = activity.findViewById(R.id.layoutBaseRight);
        int[] at = new int[2];
        int[] gps = new int[2];
        int[] map = new int[2];
        tools.getLocationInWindow(at);
        activity.findViewById(R.id.imgBaseGps).getLocationInWindow(gps);
        mapView.getLocationInWindow(map);
        // Target x is the middle of the tool column. Target y lies halfway between the column's
        // bottom and the GPS button's top.
        android.graphics.Point target = new android.graphics.Point(at[0] + tools.getWidth() / 2, (at[1] + tools.getHeight() + gps[1]) / 2);
        com.jalleto.android.core.base.coord.geometry.Point pin = null;
        for (Marker m : mapView.getMap().createOverlay("overlay_name_task").getMarkerList()) {
            // 101's centre pin is the PointMarker whose "data" attribute is 101.
            if (m instanceof PointMarker && "101".equals(m.getAttributes().get("data"))) {
                pin = (com.jalleto.android.core.base.coord.geometry.Point) m.getGeometry();
            }
        }
        // The pin is first put at the map view's centre.
        GtMapFixture.centerAt(mapView, pin.getX(), pin.getY(), 20000);
        // The queried screen point is the target mirrored through the view's centre. Re-centring
        // there moves the pin by the centre-to-target offset, so the pin lands on the target. For
        // example, a target 40 px above centre means centring 40 px below, and the pin appears 40
        // px above centre.
        com.jalleto.android.core.base.coord.geometry.Point centre = mapView.screenToMapPoint(
                new android.graphics.Point(mapView.getWidth() + map[0] - target.x, mapView.getHeight() + map[1] - target.y));
        GtMapFixture.centerAt(mapView, centre.getX(), centre.getY(), 20000);
        // The tap is sent to the decor view in window coordinates, so it reaches whatever view is
        // drawn at that point.
        GtMapFixture.tapAt(activity.getWindow().getDecorView(), target);
        ViewGroup sheet = activity.findViewById(R.id.layoutBottomButton);
        ToolsTestSupport.waitFor(() -> accept(sheet) != null && accept(sheet).getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "w360dp-h820dp")
    public void theMapOpensWithItsLocationButtonClearOfTheScaleAndTheTaskLocationButton() {
        ToolsTestSupport.login(server, "u1");
        open("?modelId=1&menu=" + ToolsTestSupport.MENU);
        ToolsTestSupport.waitFor(() -> ids().equals(List.of("103", "102", "101")));
        activity.gotoMap();
        MapView mapView = activity.findViewById(R.id.mapView);
        GtMapFixture.waitFor(() -> mapView.isLoaded() && shadowOf(Looper.getMainLooper()).isIdle());
        // the GPS button shows its icon for NONE from the start, and the task's location button does not cover it
        ImageView gps = activity.findViewById(R.id.imgBaseGps);
        // A drawable before any GPS status change means the NONE icon is set from the start.
        assertNotNull(gps.getDrawable());
        Rect gpsRect = new Rect();
        Rect location = new Rect();
        assertTrue(gps.getGlobalVisibleRect(gpsRect));
        // getGlobalVisibleRect returns true only when part of the view is on screen, so each
        // assertTrue also checks visibility.
        assertTrue(((View) mapView.getParent()).findViewById(R.id.imgLocation).getGlobalVisibleRect(location));
        assertFalse(location + " over " + gpsRect, Rect.intersects(location, gpsRect));
        Rect scale = new Rect();
        // The scale bar is found by type, since the code looks it up with no id.
        assertTrue(scaleIn(mapView).getGlobalVisibleRect(scale));
        assertFalse(gpsRect + " over " + scale, Rect.intersects(gpsRect, scale));
    }

    @Test
    @Config(qualifiers = "w360dp-h820dp")
    public void theTaskLocationButtonShowsAboveTheCardAndLocatesTheCardsTask() {
        locate101();
        MapView mapView = activity.findViewById(R.id.mapView);
        GtMapFixture.waitFor(() -> mapView.isLoaded() && shadowOf(Looper.getMainLooper()).isIdle());
        // the map set to follow the GPS; the card's location button shows just above the card, at the right end
        mapView.getTools().setGpsStatus(GpsStatus.AUTO);
        GtMapFixture.idle();
        View button = ((View) mapView.getParent()).findViewById(R.id.imgLocation);
        Rect location = new Rect();
        Rect card = new Rect();
        assertTrue(button.getGlobalVisibleRect(location));
        assertTrue(((View) mapView.getParent()).findViewById(R.id.layoutBottomContent).getGlobalVisibleRect(card));
        // The button's bottom sits at or above the card's top, and less than one button height
        // above it.
        assertTrue(location + " above " + card, location.bottom <= card.top && location.bottom > card.top - button.getHeight());
        // a finger on it shows the card's task again, which stops the GPS following
        GtMapFixture.tapAt(activity.getWindow().getDecorView(), new android.graphics.Point(location.centerX(), location.centerY()));
        // The tap is in window coordinates at the button's centre; following stops once the status
        // is back to NONE.
        GtMapFixture.waitFor(() -> mapView.getTools().getGpsStatus() == GpsStatus.NONE);
    }

    /**
     * Depth-first search that returns the first MapScaleView under view, including view itself, or
     * null when there is none.
     */
    private static View scaleIn(View view) {
        if (view instanceof com.jalleto.android.core.esri.view.MapScaleView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = scaleIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** u1's list, then 101 located on the map by its row: the map's task bar, with 签收 shown */
    private ViewGroup locate101() {
        ToolsTestSupport.login(server, "u1");
        open("?modelId=1&menu=" + ToolsTestSupport.MENU);
        ToolsTestSupport.waitFor(() -> ids().equals(List.of("103", "102", "101")) && rows().size() == 3);
        // Index 2 is 101 by the newest-first order; its location button switches to the map and
        // opens 101's sheet.
        rows().get(2).imgLocation.performClick();
        ViewGroup sheet = activity.findViewById(R.id.layoutBottomButton);
        ToolsTestSupport.waitFor(() -> accept(sheet) != null && accept(sheet).getVisibility() == View.VISIBLE);
        return sheet;
    }

    /**
     * Can be null before the sheet's content is inflated, which is why callers check for null
     * first.
     */
    private static View accept(ViewGroup sheet) {
        return sheet.findViewById(com.jalleto.android.app.land.tools.general.R.id.layoutAccept);
    }

    @Test
    public void provinceUserReturnsAReportedTaskWithAnOpinion() {
        // u0 sees the province return action on the reported task 103, which u1's rows do not
        // show.
        ToolsTestSupport.login(server, "u0");
        open("?modelId=1&menu=" + ToolsTestSupport.MENU);
        ToolsTestSupport.waitFor(() -> ids().contains("103"));
        FragmentToolsGeneralListItemBinding row = rows().get(ids().indexOf("103"));
        assertEquals(View.VISIBLE, row.layoutBackProvince.getVisibility());
        assertEquals("省级退回", row.tvBackProvince.getText().toString());

        row.layoutBackProvince.performClick();
        AlertDialog opinion = ShadowAlertDialog.getLatestAlertDialog();
        ((FieldView) opinion.findViewById(R.id.fieldView)).setValue("照片不清晰");
        opinion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ToolsTestSupport.waitFor(() -> "退回成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A return sets status "4" and adds a history row at the end, with the action's name
        // before the opinion.
        assertEquals("4", status("103"));
        ObjectNode last = (ObjectNode) server.store().table("commonUtilHistory").get(server.store().table("commonUtilHistory").size() - 1);
        assertEquals("省级退回：照片不清晰", last.path("auditOpinion").asText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lengthMeasuredOnTheShippedMapOverThreeTaps() {
        // the shipped map config (GMobile.db, its georeferenced base map, decoded in the start's graphics mode)
        SystemUtils.INSTANCE.copyAssetsFiles(RuntimeEnvironment.getApplication());
        ToolsTestSupport.login(server, "u1");
        open("?modelId=1&menu=" + ToolsTestSupport.MENU);
        activity.gotoMap();
        MapView mapView = activity.findViewById(R.id.mapView);
        GtMapFixture.layout(activity.getWindow().getDecorView());
        // the shipped base map gives the map its spatial reference; the map first zooms to the user's region
        // (posted when it is shown), then the user zooms in
        GtMapFixture.waitFor(() -> mapView.isLoaded() && GtMapFixture.getMapHelper(mapView).getSpatialReference() != null
                && shadowOf(Looper.getMainLooper()).isIdle());
        // The offline base map has to load for the map to get its spatial reference; a layer that
        // failed would leave measuring without it.
        assertEquals(LoadStatus.LOADED, GtMapFixture.getMapHelper(mapView).getArcMapHelper().getBaseMapLayerByName("offline:mapImage").getLoadStatus());
        GtMapFixture.centerAt(mapView, 120.125, 30.255, 50000);
        // One-element holder, because the anonymous listener cannot assign a local variable.
        double[][] length = new double[1][];
        GtMapFixture.getMapHelper(mapView).getMeasureHelper().setOnMeasureResultListener(new OnMeasureResultListener() {
            @Override
            public void measureResult(double[] distance, double[] perimeter, double[] area, double[][] angle, Point[] movePoints) {
                length[0] = distance;
            }

            @Override
            public void measureStatus(boolean success, boolean canNext) {
            }
        });
        // 测距 on the map's right bar
        mapView.getUiManager().getWidget("measure_length").start();
        // The taps go 0.01° east and then 0.01° north, so the expected total is 962.3 + 1109.0 =
        // 2071.3 m, within 20 m.
        GtMapFixture.tap(mapView, 120.12, 30.25);
        GtMapFixture.tap(mapView, 120.13, 30.25);
        GtMapFixture.tap(mapView, 120.13, 30.26);
        // 0.01 degree of longitude (962 m) and of latitude (1109 m) at 30.25 N
        assertEquals(962.3 + 1109.0, length[0][0], 20);
    }
}
