/*
 * Builds a map screen for Robolectric tests and drives it. buildConfig writes the config database
 * and returns its name, and open needs that name. open puts a MapView into an activity, sizes it,
 * waits until it reports loaded and then adds the CGCS2000 base layer. The other helpers centre
 * the map, turn lon/lat into screen points and send synthetic touch events to the inner map view
 * that getGMapView finds in the view tree. Each step ends by running the main looper, so posted
 * work is done before a test checks its results.
 */
package com.jalleto.android.gt.base.view.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.esri.arcgisruntime.geometry.SpatialReference;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.layer.ThirdMapLayer;
import com.jalleto.android.core.esri.layer.tdt.TdtCoordType;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.esri.GMapTestConfig;
import com.jalleto.android.lib.esri.GMapView;
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixture: the gt MapView in a BaseActivity, on lib/esri's test map config (GMapTestConfig: business layer
 * 地类图斑 = dltb, offline parcels a, b, c; its layers grouped under 国土) with two base maps (影像底图 shown, 矢量底图 hidden) and one overlay
 * (注记), laid out at 400 x 800 px. A TDT CGCS2000 layer gives the map its spatial reference (lon/lat).
 */
public final class GtMapFixture {
    /**
     * The same size is used for the content layout params in open and for the exact measure specs
     * in layout, so points from screen() fall inside 0..400 by 0..800.
     */
    public static final int WIDTH = 400;
    public static final int HEIGHT = 800;

    /**
     * There are no instances; every helper is static.
     */
    private GtMapFixture() {
    }

    /** the config database: GMapTestConfig plus base map 矢量底图 (hidden) and overlay 注记 (shown) */
    public static String buildConfig(Context context) throws IOException {
        // The shared app context is set before the test config is built into the database named by
        // GMapTestConfig.dbName.
        AppData.setContext(context);
        GMapTestConfig.build(context);
        // The two raster files below are written into this folder, where the GMAP_OFFLINE_MAP rows
        // find them by FILE_NAME.
        File mapFolder = com.jalleto.android.core.base.AppPath.getAppMapFolder(context);
        // Each file gets the same four bytes, so the offline map rows inserted below name files
        // that exist. try-with-resources closes each stream even if the write throws.
        for (String name : new String[]{"vec.tif", "cva.tif"}) {
            try (FileOutputStream out = new FileOutputStream(new File(mapFolder, name))) {
                out.write(new byte[]{'I', 'I', 42, 0});
            }
        }
        GMobileSqliteDao dao = new GMobileSqliteDao(context, GMapTestConfig.dbName);
        // Any base map row with id "stray" is removed before the inserts. If there is none, the
        // delete does nothing.
        dao.executeSql("delete from GMAP_BASEMAP_INFO where BASEMAP_ID = ?", "stray");
        // vec is hidden by default (DEFAULT_VISIBLE 0), ordered 3 and is not an overlay
        // (IS_OVERLAYER 0). Its MAP_ID mapVec resolves through GMAP_OFFLINE_MAP to vec.tif.
        dao.executeSql("insert into GMAP_BASEMAP_INFO (BASEMAP_ID, MAP_ID, BASEMAP_ALIAS, DEFAULT_VISIBLE, DISPLAY_ORDER, IS_ONLINE, PARENT_ID, IS_OVERLAYER) values (?, ?, ?, ?, ?, ?, ?, ?)",
                "vec", "mapVec", "矢量底图", 0, 3, 0, "grp", 0);
        // cva is visible (1), ordered after vec (4) and flagged as an overlay (IS_OVERLAYER 1),
        // under the same parent grp.
        dao.executeSql("insert into GMAP_BASEMAP_INFO (BASEMAP_ID, MAP_ID, BASEMAP_ALIAS, DEFAULT_VISIBLE, DISPLAY_ORDER, IS_ONLINE, PARENT_ID, IS_OVERLAYER) values (?, ?, ?, ?, ?, ?, ?, ?)",
                "cva", "mapCva", "注记", 1, 4, 0, "grp", 1);
        // Both offline maps are typed raster, and each ID matches the MAP_ID of one base map row
        // above.
        dao.executeSql("insert into GMAP_OFFLINE_MAP (ID, FILE_NAME, MAP_TYPE) values (?, ?, ?)", "mapVec", "vec.tif", "raster");
        dao.executeSql("insert into GMAP_OFFLINE_MAP (ID, FILE_NAME, MAP_TYPE) values (?, ?, ?)", "mapCva", "cva.tif", "raster");
        // 地类图斑's table: T_PARCEL offline, business layer dltb on the server
        dao.executeSql("update GMAP_LAYERTREE_BUSINESS_REL set BUSINESS_NAME = ? where TREENODE_ID = ?", "T_PARCEL", "t1");
        // There is no where clause, so every field control row gets COLUMN_TYPE String.
        dao.executeSql("update GMAP_FIELD_CONTROL set COLUMN_TYPE = ?", "String");
        // the business layers under one group 国土 (its title tab)
        dao.executeSql("insert into GMAP_LAYERTREE (TREENODE_ID, TREENODE_NAME, PARENT_ID, DISPLAY_ORDER, DEFAULT_VISABLE) values (?, ?, ?, ?, ?)", "g1", "国土", "root", 0, 1);
        dao.executeSql("update GMAP_LAYERTREE set PARENT_ID = ? where TREENODE_ID in (?, ?)", "g1", "t1", "t2");
        // Tests pass the returned name on to open as its config.
        return GMapTestConfig.dbName;
    }

    /** a BaseActivity showing a MapView on the config, created, laid out and loaded */
    public static MapView open(BaseActivity activity, String config) {
        // The order matters. The view gets its layout params, then its config before create, then
        // a real size from layout, so loading happens on a sized view.
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView, new ViewGroup.LayoutParams(WIDTH, HEIGHT));
        mapView.setConfig(config);
        mapView.create(activity);
        layout(mapView);
        // The TDT CGCS2000 base layer is added only after the map reports loaded. idle then lets
        // the layer's posted work run before the view is handed back.
        waitFor(mapView::isLoaded);
        getMapHelper(mapView).getArcMapHelper().addBaseMapLayer(
                ThirdMapLayer.creatorOfTdt().setCoordType(TdtCoordType.CGCS2000).create());
        idle();
        return mapView;
    }

    public static BaseActivity activity() {
        // setup() takes the activity through create, start and resume, so setContentView in open
        // works on a live activity.
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Exact specs and a layout at 0,0 give the view its size without a window pass. Tests also
     * call this on RecyclerViews so they create their rows.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
    }

    /** the lib/esri map view inside the gt MapView */
    public static GMapView getGMapView(View view) {
        // Depth-first search in child order. It returns the view itself if it is a GMapView, the
        // first one found below it otherwise, or null when there is none. getMapHelper then fails
        // with a NullPointerException.
        if (view instanceof GMapView) {
            return (GMapView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GMapView found = getGMapView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static MapHelper getMapHelper(MapView mapView) {
        return getGMapView(mapView).getMapHelper();
    }

    /** centres the map on (x, y) in lon/lat at the given scale */
    public static void centerAt(MapView mapView, double x, double y, double scale) {
        // The point uses WKID 4490, the CGCS2000 geographic reference of the layer added in open,
        // so x and y are lon/lat degrees. scale is the map scale denominator, for example 50000.
        // idle runs the work the async call posted.
        getMapHelper(mapView).getMapView().setViewpointCenterAsync(
                new com.esri.arcgisruntime.geometry.Point(x, y, SpatialReference.create(4490)), scale);
        idle();
    }

    /** the screen point of a map point (lon/lat) */
    public static Point screen(MapView mapView, double x, double y) {
        // This goes through the gt MapView's own conversion with the core Point type, not the
        // ArcGIS Point used in centerAt.
        return mapView.mapToScreenPoint(new com.jalleto.android.core.base.coord.geometry.Point(x, y));
    }

    /** a single tap on the map at the screen position of (x, y), confirmed after the double-tap time */
    public static void tap(MapView mapView, double x, double y) {
        tap(mapView, screen(mapView, x, y));
    }

    /** a single tap on the map at a screen point, confirmed after the double-tap time */
    public static void tap(MapView mapView, Point p) {
        // Touches go to the ArcGIS map view held by MapHelper, not to the outer gt MapView, so
        // that view's gesture handling sees them.
        tapAt(getMapHelper(mapView).getMapView(), p);
    }

    /** a single tap at a point of the view (a window's decor: the touch goes where a finger there lands) */
    public static void tapAt(View target, Point p) {
        // DOWN and UP share down time t, with UP 20 ms later, which makes a short press. idleFor
        // then moves the looper clock on by 500 ms. That is longer than Android's default
        // double-tap timeout of 300 ms, so a pending single tap is delivered.
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** a double tap on the map at the screen position of (x, y) */
    public static void doubleTap(MapView mapView, double x, double y) {
        // The second press starts at t + 80, inside the double-tap window, and each DOWN/UP pair
        // carries its own down time. A gesture detector sees two taps 80 ms apart at the same
        // pixel.
        Point p = screen(mapView, x, y);
        View target = getMapHelper(mapView).getMapView();
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, p.x, p.y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t + 80, t + 80, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t + 80, t + 100, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static void idle() {
        // Runs only the tasks already due and does not move the clock forward. Delayed work waits
        // for idleFor or waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper (and waits for worker threads) until the condition holds */
    public static void waitFor(BooleanSupplier condition) {
        // The test fails with this message if the condition never becomes true.
        UiTestSupport.waitFor(condition, () -> "condition not met in time");
    }

    public static Context context() {
        // Robolectric's application, used as the context for the config database and AppData.
        return RuntimeEnvironment.getApplication();
    }
}
