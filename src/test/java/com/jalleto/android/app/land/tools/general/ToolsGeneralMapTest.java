package com.jalleto.android.app.land.tools.general;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.esri.arcgisruntime.geometry.Point;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.utils.SystemUtils;
import com.jalleto.android.core.esri.measure.OnMeasureResultListener;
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

import landserver.LandServer;

/** The generic tools list's map on the shipped map config (GMobile.db, its georeferenced base map). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ToolsTestApplication.class)
public class ToolsGeneralMapTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;

    @Before
    public void setUp() throws Exception {
        server = ToolsTestSupport.startServer(folder);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lengthMeasuredOnTheShippedMapOverThreeTaps() {
        SystemUtils.INSTANCE.copyAssetsFiles(RuntimeEnvironment.getApplication());
        ToolsTestSupport.login(server, "u1");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://zhj.land.com/tools/general?modelId=1&menu=" + ToolsTestSupport.MENU))
                .setClass(RuntimeEnvironment.getApplication(), ToolsGeneralListActivity.class);
        ToolsGeneralListActivity activity = Robolectric.buildActivity(ToolsGeneralListActivity.class, intent).setup().get();
        activity.gotoMap();
        MapView mapView = activity.findViewById(R.id.mapView);
        GtMapFixture.layout(activity.getWindow().getDecorView());
        // the shipped base map gives the map its spatial reference; the map first zooms to the user's region
        // (posted when it is shown), then the user zooms in
        GtMapFixture.waitFor(() -> mapView.isLoaded() && GtMapFixture.getMapHelper(mapView).getSpatialReference() != null
                && shadowOf(Looper.getMainLooper()).isIdle());
        GtMapFixture.centerAt(mapView, 120.125, 30.255, 50000);
        double[][] length = new double[1][];
        GtMapFixture.getMapHelper(mapView).getMeasureHelper().setOnMeasureResultListener(new OnMeasureResultListener() {
            @Override
            public void measureResult(double[] distance, double[] area, double[] area2, double[][] angle, Point[] movePoints) {
                length[0] = distance;
            }

            @Override
            public void measureStatus(boolean success, boolean canNext) {
            }
        });
        // 测距 on the map's right bar
        mapView.getUiManager().getWidget("measure_length").start();
        GtMapFixture.tap(mapView, 120.12, 30.25);
        GtMapFixture.tap(mapView, 120.13, 30.25);
        GtMapFixture.tap(mapView, 120.13, 30.26);
        // 0.01 degree of longitude (962 m) and of latitude (1109 m) at 30.25 N
        assertEquals(962.3 + 1109.0, length[0][0], 20);
    }
}
