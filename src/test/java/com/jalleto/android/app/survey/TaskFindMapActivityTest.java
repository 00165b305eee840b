/*
 * Tests drawing a polygon on TaskFindMapActivity and handing it back to the screen that started
 * it. setUp starts the server, logs in u1, grants location, and copies the app's assets. It then
 * builds a Host activity and calls startPolygon with a callback that collects polygons into found,
 * keeping the intent it started in started. open() launches the map screen from that intent, waits
 * for the map and switches to drawing. Each test taps points and presses complete; where the
 * screen finishes, the test feeds its result back to the host so the callback runs.
 */
package com.jalleto.android.app.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.jalleto.android.app.land.base.utils.SystemUtils;
import com.jalleto.android.app.survey.find.TaskFindMapActivity;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;

import org.junit.After;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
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

import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/** Self-discovery: the polygon drawn on TaskFindMapActivity goes back to the list screen that started it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class TaskFindMapActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private SurveyTestSupport.Host host;
    private ShadowActivity.IntentForResult started;
    /**
     * Holds each polygon the startPolygon callback receives, and stays empty until the host gets a
     * result.
     */
    private final List<Polygon> found = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        SurveyTestSupport.login(server, "u1");
        SurveyTestApplication app = (SurveyTestApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SystemUtils.INSTANCE.copyAssetsFiles(app);
        host = Robolectric.buildActivity(SurveyTestSupport.Host.class).setup().get();
        TaskFindMapActivity.Companion.startPolygon(host.getExecuteIntent(), polygon -> {
            found.add(polygon);
            return kotlin.Unit.INSTANCE;
        });
        started = shadowOf(host).getNextStartedActivityForResult();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TaskFindMapActivity open() {
        // Built from the very intent startPolygon fired, so the screen gets the caller's extras.
        TaskFindMapActivity find = Robolectric.buildActivity(TaskFindMapActivity.class, started.intent).setup().get();
        MapView mapView = find.findViewById(R.id.mapView);
        // the shipped base map (GMobile.db) gives the map its spatial reference
        SurveyTestSupport.waitFor(() -> mapView.isLoaded() && GtMapFixture.getMapHelper(mapView).getSpatialReference() != null);
        // Lays the map out and centres it at 120.126, 30.256 at scale 50000, so the taps below,
        // given in lon/lat, fall on the screen.
        GtMapFixture.layout(mapView);
        GtMapFixture.centerAt(mapView, 120.126, 30.256, 50000);
        find.findViewById(R.id.layoutDrawButton).performClick();
        return find;
    }

    @Test
    public void drawnPolygonGoesBackToTheCaller() throws Exception {
        TaskFindMapActivity find = open();
        MapView mapView = find.findViewById(R.id.mapView);
        GtMapFixture.tap(mapView, 120.123, 30.253);
        GtMapFixture.tap(mapView, 120.128, 30.253);
        GtMapFixture.tap(mapView, 120.128, 30.258);
        find.findViewById(R.id.layoutComplete).performClick();
        assertTrue(find.isFinishing());
        // Hands the map screen's result code and intent to the host, which is what makes the
        // callback add to found.
        shadowOf(host).receiveResult(started.intent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals(1, found.size());
        // the triangle's corners, in lon/lat
        Geometry drawn = new WKTReader().read(found.get(0).toWKT());
        // The taps make a right triangle with legs of 0.005 degrees (120.123 to 120.128 and 30.253
        // to 30.258), so its area is 0.5 × 0.005 × 0.005 = 1.25e-5 square degrees, checked to
        // within 1e-7.
        assertEquals(0.5 * 0.005 * 0.005, drawn.getArea(), 1e-7);
        // the corners as tapped, to the nearest screen pixel (about 1e-4 degree at this scale)
        assertEquals(120.123, drawn.getEnvelopeInternal().getMinX(), 3e-4);
        assertEquals(30.258, drawn.getEnvelopeInternal().getMaxY(), 3e-4);
    }

    @Test
    public void unfinishedShapeKeepsTheScreenOpen() {
        TaskFindMapActivity find = open();
        MapView mapView = find.findViewById(R.id.mapView);
        GtMapFixture.tap(mapView, 120.123, 30.253);
        // A single point is not a shape, so complete shows a toast and the screen stays open.
        find.findViewById(R.id.layoutComplete).performClick();
        assertFalse(find.isFinishing());
        assertEquals("请绘制正确的图形", ShadowToast.getTextOfLatestToast());
        // leaving without a shape gives the caller nothing
        shadowOf(host).receiveResult(started.intent, android.app.Activity.RESULT_CANCELED, new Intent());
        assertTrue(found.isEmpty());
    }
}
