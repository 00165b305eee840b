/*
 * Measures on the fixture map, centred at 120.125E 30.255N at scale 50000. A listener keeps the
 * latest distance and area arrays from the measure helper. Both tests tap the corners of a right
 * triangle whose legs are 0.01 degree of longitude and of latitude, so the expected results come
 * from DX and DY. The area test also checks that the drawer's row starts and stops the tool, and
 * that a query started earlier gives no output while the tool runs.
 */
package com.jalleto.android.gt.base.view.map;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.esri.arcgisruntime.geometry.Point;
import com.jalleto.android.core.esri.measure.OnMeasureResultListener;
import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.fragment.ToolsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Measuring on the map: area through the map tools drawer (ToolsWidget, its ToolsFragment list and
 * MeasureAreaWidget), length through the right bar's MeasureLengthWidget; taps on the map (lon/lat,
 * CGCS2000) give geodesic results.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureToolsTest {
    // 0.01 degree of longitude at 30.25 N, and 0.01 degree of latitude there, in metres
    private static final double DX = 962.3;
    /**
     * With DX, this gives 962.3 + 1109.0 = 2071.3 m along the two legs and 962.3 × 1109.0 / 2 ≈
     * 533,595 m² for the triangle.
     */
    private static final double DY = 1109.0;
    private MapView mMapView;
    /**
     * Both fields stay null until the listener reports a result, and each report replaces them.
     */
    private double[] mLength;
    private double[] mArea;

    @Before
    public void setUp() throws Exception {
        String config = GtMapFixture.buildConfig(GtMapFixture.context());
        mMapView = GtMapFixture.open(GtMapFixture.activity(), config);
        GtMapFixture.centerAt(mMapView, 120.125, 30.255, 50000);
        // The listener is set after the map is centred and before any tool starts, so every
        // measuring result reaches the fields. measureStatus is ignored.
        GtMapFixture.getMapHelper(mMapView).getMeasureHelper().setOnMeasureResultListener(new OnMeasureResultListener() {
            @Override
            public void measureResult(double[] distance, double[] perimeter, double[] area, double[][] angle, Point[] movePoints) {
                mLength = distance;
                mArea = area;
            }

            @Override
            public void measureStatus(boolean success, boolean canNext) {
            }
        });
    }

    /** the tools drawer's row whose title is the given tool name */
    private static View toolRow(RecyclerView list, String alias) {
        // The list is laid out first so the RecyclerView has created its rows. Only rows present
        // as children are searched by their tvShow1 text. If none matches, an AssertionError names
        // the tool.
        GtMapFixture.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (alias.equals(((TextView) row.findViewById(R.id.tvShow1)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no tool " + alias);
    }

    @Test
    public void areaMeasuredThroughTheToolsDrawer() {
        // The single-tap query starts before the tools drawer, so the test can later check that
        // the measure taps did not reach it.
        UiWidget query = mMapView.getUiManager().getWidget("query_click_single");
        query.start();
        ToolsWidget tools = mMapView.getUiManager().getToolsWidget();
        tools.start();
        GtMapFixture.idle();
        ToolsFragment fragment = tools.getFragment(ToolsFragment.class);
        assertNotNull(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);

        // Clicking the 面积 row starts the area widget. idle lets it start and lets the drawer
        // close.
        toolRow(list, "面积").performClick();
        GtMapFixture.idle();
        // the tool starts and the drawer closes
        UiWidget area = mMapView.getUiManager().getWidget("measure_area");
        assertTrue(area.isActive());
        assertFalse(tools.isActive());
        assertTrue(mMapView.getTools().isMeasure());

        GtMapFixture.tap(mMapView, 120.12, 30.25);
        GtMapFixture.tap(mMapView, 120.13, 30.25);
        // Two points give no area yet, so mArea is still null.
        assertNull(mArea);
        GtMapFixture.tap(mMapView, 120.13, 30.26);
        // After the third point, the expected value is 533,595 m² with 2% tolerance, about ±10,672
        // m².
        assertEquals(DX * DY / 2, mArea[0], DX * DY / 2 * 0.02);
        // the running query (a mutex tool) was paused: the taps queried nothing (no "nothing found" toast)
        assertEquals(0, ShadowToast.shownToastCount());

        // the tool's row clicked again ends the measuring
        tools.start();
        GtMapFixture.idle();
        list = tools.getFragment(ToolsFragment.class).getView().findViewById(R.id.recyclerView);
        toolRow(list, "面积").performClick();
        GtMapFixture.idle();
        assertFalse(area.isActive());
        assertFalse(mMapView.getTools().isMeasure());
    }

    @Test
    public void lengthMeasuredFromTheRightBar() {
        UiWidget length = mMapView.getUiManager().getWidget("measure_length");
        length.start();
        GtMapFixture.tap(mMapView, 120.12, 30.25);
        GtMapFixture.tap(mMapView, 120.13, 30.25);
        // One leg gives 962.3 m ± 9.6. After the third tap the distance is cumulative: 2071.3 m ±
        // 20.7.
        assertEquals(DX, mLength[0], DX * 0.01);
        GtMapFixture.tap(mMapView, 120.13, 30.26);
        assertEquals(DX + DY, mLength[0], (DX + DY) * 0.01);
        // finish is called directly on the widget rather than through the bar, and it must leave
        // the map out of measure mode.
        length.finish();
        assertFalse(mMapView.getTools().isMeasure());
    }
}
