/*
 * Helpers for the survey widget tests, built on GtMapFixture and UiTestSupport. mapConfig copies
 * the gt tests' map config database to the file name the survey screens open. map lays the screen
 * out, waits for the map and centres it with a lon/lat base layer. paint replays a touch stroke
 * whose screen points come from lon/lat pairs. rows and texts pass straight through to
 * UiTestSupport.
 */
package com.jalleto.android.app.survey.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.esri.layer.ThirdMapLayer;
import com.jalleto.android.core.esri.layer.tdt.TdtCoordType;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.lib.esri.GMapTestConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** For the widget tests: the screens' map config, a loaded lon/lat map, laid-out lists, a painted stroke. */
final class WidgetTestSupport {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private WidgetTestSupport() {
    }

    /** the gt tests' map config under the name the survey screens' maps read (base_map_config) */
    static void mapConfig(Context context) throws Exception {
        // The copy below reads the database file that buildConfig writes, so buildConfig must run
        // first. REPLACE_EXISTING lets a second call in the same folder overwrite the earlier copy
        // instead of failing.
        GtMapFixture.buildConfig(context);
        File folder = AppPath.getAppSqliteFolder(context);
        Files.copy(new File(folder, GMapTestConfig.dbName).toPath(),
                new File(folder, context.getString(com.jalleto.android.app.land.base.R.string.base_map_config)).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** waits for the map to load, gives it a lon/lat base layer and centres it on (x, y) at the scale */
    static void map(View root, MapView mapView, double x, double y, double scale) {
        // The root is laid out before isLoaded is polled, and again after the base layer is added,
        // so centerAt works on a laid-out map.
        GtMapFixture.layout(root);
        GtMapFixture.waitFor(mapView::isLoaded);
        GtMapFixture.getMapHelper(mapView).getArcMapHelper().addBaseMapLayer(
                ThirdMapLayer.creatorOfTdt().setCoordType(TdtCoordType.CGCS2000).create());
        GtMapFixture.layout(root);
        GtMapFixture.centerAt(mapView, x, y, scale);
    }

    /** the rows of a list, by adapter position */
    static List<View> rows(RecyclerView list) {
        return UiTestSupport.rows(list);
    }

    static List<String> texts(ViewGroup group) {
        return UiTestSupport.texts(group);
    }

    /** a finger stroke on the map through the lon/lat points {x0, y0, x1, y1, ...} (a painted polygon) */
    static void paint(MapView mapView, double... xy) {
        // The events go to the inner view from the map helper, not to the MapView wrapper passed
        // in.
        View target = GtMapFixture.getMapHelper(mapView).getMapView();
        // Every event shares downTime t. Its eventTime is t + i * 10 ms, and i steps by 2, so
        // successive points are 20 ms apart: for three points the times are t, t+20 and t+40.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            Point p = GtMapFixture.screen(mapView, xy[i], xy[i + 1]);
            // The first pair is DOWN, the last pair is UP and the pairs between are MOVE. With a
            // single pair only a DOWN is sent. An odd count of numbers throws on xy[i + 1].
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, p.x, p.y, 0));
        }
        GtMapFixture.idle();
    }
}
