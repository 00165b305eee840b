/*
 * Drives DrawHelper through simulated taps on a loaded MapView built by
 * MeasureHelperTest.createMap, and reads the geometry back through getResult and the change
 * listener. A tap at pixel (x, y) lands on map point (x - 200, 200 - y), because the view centre
 * is (0, 0) and map y grows upward. Each test starts one draw with startDraw, taps, and walks the
 * history with goBack and goNext. stopDraw ends the draw and clears the result.
 */
package com.jalleto.android.core.esri;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.PolylineBuilder;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.jalleto.android.core.esri.draw.OnDrawChangedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jalleto.android.core.esri.MeasureHelperTest.createMap;
import static com.jalleto.android.core.esri.MeasureHelperTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Point, line and polygon drawn by tapping the map through DrawHelper, with undo and redo. The
 * map is centred on (0, 0) at one metre per pixel on a 400 x 400 px view.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawHelperTest {
    private MapView mMapView;
    private DrawHelper mDrawHelper;
    /**
     * Holds the last geometry passed to refreshGeometry, so it can be compared with getResult.
     */
    private Geometry mChanged;

    @Before
    public void setUp() {
        mMapView = new MapView(RuntimeEnvironment.getApplication());
        mDrawHelper = createMap(mMapView).getDrawHelper();
        mDrawHelper.setOnDrawChangedListener(new OnDrawChangedListener() {
            @Override
            public void refreshGeometry(Geometry geometry, int drawType) {
                mChanged = geometry;
            }

            @Override
            public void drawStatus(boolean canBack, boolean canNext) {
            }
        });
    }

    /**
     * Counts points in the first part only. Any geometry that is not a Polyline is cast to
     * Polygon, so passing a Point here would fail.
     */
    private static int pointCount(Geometry geometry) {
        return geometry instanceof Polyline ? ((Polyline) geometry).getParts().get(0).getPointCount()
                : ((Polygon) geometry).getParts().get(0).getPointCount();
    }

    @Test
    public void drawsPointMovedByTheNextTapWithUndo() {
        assertTrue(mDrawHelper.startDraw(DrawHelper.TYPE_POINT));
        // Pixel (300, 100) is map point (100, 100).
        tap(mMapView, 300, 100);
        Point point = (Point) mDrawHelper.getResult();
        assertEquals(100, point.getX(), 1e-6);
        assertEquals(100, point.getY(), 1e-6);

        // In a point draw the next tap replaces the point. Pixel (100, 200) is map (-100, 0), and
        // the move becomes an undo step.
        tap(mMapView, 100, 200);
        assertEquals(-100, ((Point) mDrawHelper.getResult()).getX(), 1e-6);
        assertTrue(mDrawHelper.goBack());
        assertEquals(100, ((Point) mDrawHelper.getResult()).getX(), 1e-6);
        assertTrue(mDrawHelper.goNext());
        assertEquals(-100, ((Point) mDrawHelper.getResult()).getX(), 1e-6);
        // Redo is refused once the history is back at its latest step.
        assertFalse(mDrawHelper.goNext());

        assertTrue(mDrawHelper.stopDraw());
        // stopDraw ends drawing and leaves no result behind.
        assertNull(mDrawHelper.getResult());
    }

    @Test
    public void drawsLineAndPolygonWithUndoAndRedo() {
        assertTrue(mDrawHelper.startDraw(DrawHelper.TYPE_POLYLINE));
        // only one draw at a time, and no measuring meanwhile
        assertFalse(mDrawHelper.startDraw(DrawHelper.TYPE_POLYGON));
        // These three taps map to (0, 0), (100, 0) and (100, 100).
        tap(mMapView, 200, 200);
        tap(mMapView, 300, 200);
        tap(mMapView, 300, 100);
        Polyline line = (Polyline) mDrawHelper.getResult();
        assertEquals(3, pointCount(line));
        assertEquals(100, line.getParts().get(0).getPoint(2).getY(), 1e-6);
        // The listener was handed a line equal to the one getResult returns.
        assertEquals(line, mChanged);

        assertTrue(mDrawHelper.goBack());
        assertEquals(2, pointCount(mDrawHelper.getResult()));
        assertTrue(mDrawHelper.goNext());
        assertEquals(3, pointCount(mDrawHelper.getResult()));
        // a new point drops the redo history
        assertTrue(mDrawHelper.goBack());
        // Pixel (200, 100) is map (0, 100) and replaces the undone (100, 100). The tolerance also
        // accepts the negative zero expected for x.
        tap(mMapView, 200, 100);
        assertFalse(mDrawHelper.goNext());
        assertEquals(-0.0, ((Polyline) mDrawHelper.getResult()).getParts().get(0).getPoint(2).getX(), 1e-6);
        assertTrue(mDrawHelper.stopDraw());

        assertTrue(mDrawHelper.startDraw(DrawHelper.TYPE_POLYGON));
        tap(mMapView, 200, 200);
        tap(mMapView, 300, 200);
        tap(mMapView, 300, 100);
        Polygon polygon = (Polygon) mDrawHelper.getResult();
        assertEquals(3, pointCount(polygon));
        // The ring runs from x 0 to x 100, so its extent is 100 wide.
        assertEquals(100, polygon.getExtent().getWidth(), 1e-6);
        // a ring of two points is no polygon yet
        assertTrue(mDrawHelper.goBack());
        assertNull(mDrawHelper.getResult());
        assertTrue(mDrawHelper.goNext());
        assertEquals(3, pointCount(mDrawHelper.getResult()));
        assertTrue(mDrawHelper.stopDraw());
        // A second stopDraw fails because no draw is running.
        assertFalse(mDrawHelper.stopDraw());
    }

    @Test
    public void keepsTapsAfterUndoingALoadedLineBackToEmpty() {
        // The loaded line uses the map's own spatial reference, so its coordinates are in the same
        // units the taps produce.
        PolylineBuilder builder = new PolylineBuilder(mMapView.getSpatialReference());
        builder.addPoint(0, 0);
        builder.addPoint(100, -100);
        Polyline loaded = builder.toGeometry();
        assertTrue(mDrawHelper.startDraw(DrawHelper.TYPE_POLYLINE, loaded));
        // Undoes until goBack refuses, which empties the loaded line step by step.
        while (mDrawHelper.goBack()) {
        }
        tap(mMapView, 200, 200);
        tap(mMapView, 300, 200);
        Polyline line = (Polyline) mDrawHelper.getResult();
        assertEquals(2, pointCount(line));
        // Pixel (300, 200) is map x 100. The line holds only the two new taps, with none of the
        // loaded points left.
        assertEquals(100, line.getParts().get(0).getPoint(1).getX(), 1e-6);
    }

    @Test
    public void undoingTheOnlyPointRemovesItFromTheMap() {
        assertTrue(mDrawHelper.startDraw(DrawHelper.TYPE_POINT));
        tap(mMapView, 300, 100);
        assertTrue(mDrawHelper.goBack());
        assertNull(mDrawHelper.getResult());
        // Undo must also clear the drawn graphic on every overlay, not just the result.
        for (GraphicsOverlay overlay : mMapView.getGraphicsOverlays()) {
            for (Graphic graphic : overlay.getGraphics()) {
                assertNull(graphic.getGeometry());
            }
        }
    }
}
