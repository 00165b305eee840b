package com.jalleto.android.app.land.base.task;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.esri.layer.ThirdMapLayer;
import com.jalleto.android.core.esri.layer.tdt.TdtCoordType;
import com.jalleto.android.gt.base.map.overlay.Marker;
import com.jalleto.android.gt.base.map.overlay.Overlay;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.lib.esri.GMapTestConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task map of a list screen with server statistics (TaskMapFragment): province, city and county counts drawn as
 * markers, the level shown by map scale, task centres fetched for the visible range, and a tapped centre opening its
 * task in the bottom sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class TaskMapFragmentTest {
    private TestTaskActivity activity;
    private MapView mapView;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GtMapFixture.buildConfig(context);
        // the task map reads its map from the app's config database, base_map_config
        File folder = AppPath.getAppSqliteFolder(context);
        Files.copy(new File(folder, GMapTestConfig.dbName).toPath(),
                new File(folder, context.getString(R.string.base_map_config)).toPath(), StandardCopyOption.REPLACE_EXISTING);
        ActivityController<TestTaskActivity> controller = Robolectric.buildActivity(TestTaskActivity.class).setup();
        activity = controller.get();
        View root = activity.getWindow().getDecorView();
        GtMapFixture.layout(root);
        mapView = activity.findViewById(R.id.mapView);
        GtMapFixture.waitFor(mapView::isLoaded);
        // a lon/lat base map, as the shipped map config has
        GtMapFixture.getMapHelper(mapView).getArcMapHelper().addBaseMapLayer(
                ThirdMapLayer.creatorOfTdt().setCoordType(TdtCoordType.CGCS2000).create());
        // the region counts the screen loads on opening
        GtMapFixture.waitFor(() -> activity.getDistrictStatisticList().size() == 3);
        UiTestSupport.settle();
    }

    private List<Marker> markers(String overlay) {
        Overlay o = mapView.getMap().createOverlay(overlay);
        return o == null ? new ArrayList<>() : o.getMarkerList();
    }

    /** waits for the task centres, and until no later range query redraws them (a tap meanwhile finds none) */
    private void centresDrawn(int count) throws InterruptedException {
        int queries;
        do {
            queries = activity.queriedRanges.size();
            GtMapFixture.waitFor(() -> markers(BaseTaskActivity.OVERLAY_NAME_TASK).size() == count);
            UiTestSupport.settle();
        } while (queries != activity.queriedRanges.size() || markers(BaseTaskActivity.OVERLAY_NAME_TASK).size() != count);
    }

    /**
     * a tap on a centre: the touch's end asks for the centres of the range again, and they are redrawn in the
     * background; the tap is confirmed (after the double-tap time) once that redraw is done, as a user's tap is
     */
    private void tapCentre(double x, double y) throws InterruptedException {
        int queries = activity.queriedRanges.size();
        android.graphics.Point p = GtMapFixture.screen(mapView, x, y);
        View target = GtMapFixture.getMapHelper(mapView).getMapView();
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, p.x, p.y, 0));
        for (int i = 0; i < 3000 && (activity.queriedRanges.size() == queries || !UiTestSupport.poolIdle()); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private boolean visible(String overlay) {
        return mapView.getMap().createOverlay(overlay).isVisible();
    }

    @Test
    public void countsByRegionLevelThenCentresOfTheRange() throws Exception {
        activity.gotoMap();
        GtMapFixture.waitFor(() -> markers(BaseTaskActivity.OVERLAY_NAME_TASK_STATISTIC).size() == 3);
        GtMapFixture.layout(activity.getWindow().getDecorView());

        assertEquals(1, markers(BaseTaskActivity.OVERLAY_NAME_TASK_STATISTIC_PROVINCE).size());
        // cities sorted by count, the larger drawn on top
        List<Marker> cities = markers(BaseTaskActivity.OVERLAY_NAME_TASK_STATISTIC_CITY);
        assertEquals(2, cities.size());
        for (Marker m : cities) {
            Point p = (Point) m.getGeometry();
            assertEquals(p.getX() < 121 ? 2 : 1, m.getZIndex()); // 杭州市 9 above 宁波市 3
        }
        // the county without a centre is not drawn
        assertEquals(3, markers(BaseTaskActivity.OVERLAY_NAME_TASK_STATISTIC).size());

        // province scale: only the province count shows
        GtMapFixture.centerAt(mapView, 120.15, 30.28, 8000000);
        assertTrue(visible(BaseTaskActivity.OVERLAY_NAME_TASK_STATISTIC_PROVINCE));
        assertFalse(visible(BaseTaskActivity.OVERLAY_NAME_TASK_STATISTIC_CITY));
        // county scale
        GtMapFixture.centerAt(mapView, 120.15, 30.28, 500000);
        assertTrue(visible(BaseTaskActivity.OVERLAY_NAME_TASK_STATISTIC));
        assertFalse(visible(BaseTaskActivity.OVERLAY_NAME_TASK));

        // task scale: the centres of the visible range are asked for and drawn
        GtMapFixture.centerAt(mapView, 120.155, 30.285, 50000);
        assertFalse(visible(BaseTaskActivity.OVERLAY_NAME_TASK_STATISTIC));
        assertTrue(visible(BaseTaskActivity.OVERLAY_NAME_TASK));
        centresDrawn(2);
        assertFalse(activity.queriedRanges.isEmpty());
        for (Marker m : markers(BaseTaskActivity.OVERLAY_NAME_TASK)) {
            assertTrue(m.getAttributes().get("data") instanceof TaskCenterInfo);
        }
    }

    @Test
    public void refreshWhileTheMapShowsAsksTheRangeAgainAndDrawsItsCentres() throws Exception {
        activity.gotoMap();
        GtMapFixture.waitFor(() -> markers(BaseTaskActivity.OVERLAY_NAME_TASK_STATISTIC).size() == 3);
        GtMapFixture.centerAt(mapView, 120.155, 30.285, 50000);
        centresDrawn(2);
        // the server no longer has t2 in the range (e.g. after a claim), and the screen refreshes
        TaskCenterInfo t2 = TestTaskActivity.CENTERS.remove(1);
        try {
            activity.refresh();
            // the redraw done before t2 comes back (a marker list caught mid-redraw may hold either centre)
            centresDrawn(1);
        } finally {
            TestTaskActivity.CENTERS.add(t2);
        }
        assertEquals("t1", ((TaskCenterInfo) markers(BaseTaskActivity.OVERLAY_NAME_TASK).get(0).getAttributes().get("data")).getTaskId());
    }

    @Test
    public void theCentreOfATaskLocatedFromTheListIsDrawnSelected() throws Exception {
        activity.locationTask(TestTaskActivity.TASKS.get("t1"));
        GtMapFixture.waitFor(() -> markers(BaseTaskActivity.OVERLAY_NAME_TASK_STATISTIC).size() == 3);
        GtMapFixture.centerAt(mapView, 120.155, 30.285, 50000);
        centresDrawn(2);
        // the located task's centre drawn on top of the other
        for (Marker m : markers(BaseTaskActivity.OVERLAY_NAME_TASK)) {
            String id = ((TaskCenterInfo) m.getAttributes().get("data")).getTaskId();
            assertEquals(id.equals("t1") ? 10 : 3, m.getZIndex());
        }
    }

    @Test
    public void tapOnACentreShowsItsTaskTapOnEmptyMapClearsItAndBackReturnsToTheList() throws Exception {
        activity.gotoMap();
        GtMapFixture.waitFor(() -> markers(BaseTaskActivity.OVERLAY_NAME_TASK_STATISTIC).size() == 3);
        GtMapFixture.centerAt(mapView, 120.155, 30.285, 50000);
        centresDrawn(2);

        // tapping a centre opens its task in the bottom sheet
        assertEquals(View.GONE, activity.findViewById(R.id.layoutBottomContent).getVisibility());
        tapCentre(120.17, 30.25);
        GtMapFixture.waitFor(() -> activity.shownTask != null);
        assertEquals("t1", activity.shownTask.getTaskId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBottomContent).getVisibility());

        GtMapFixture.tap(mapView, 120.10, 30.20);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutBottomContent).getVisibility());

        // back leaves the map for the list, and only then closes the screen
        activity.goBack();
        GtMapFixture.idle();
        assertFalse(activity.isFinishing());
        activity.goBack();
        assertTrue(activity.isFinishing());
    }
}
