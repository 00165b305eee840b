/*
 * Runs spatial queries from the widgets on a fixture map that each test builds fresh. The online
 * test starts a LandServer on the sample data, points the map at it and then centres the map. The
 * offline tests centre on the config's parcels. Results arrive asynchronously, so the tests poll
 * with waitFor until a fragment shows the expected text before checking lists, tabs and the query
 * result overlay.
 */
package com.jalleto.android.gt.base.view.map;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.fragment.QueryDetailFragment;
import com.jalleto.android.gt.base.view.fragment.QueryListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import landserver.LandServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Spatial queries on the map: a tap (QueryClickSingleWidget) queried online on the server stand-in shows
 * the feature's detail; a drawn polygon (QueryPolygonWidget) queried offline in the config's SpatiaLite
 * parcels lists them by layer, and a row opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryWidgetTest {
    /**
     * Gives the server its uploads directory, which JUnit removes after each test.
     */
    @Rule
    public TemporaryFolder mUploads = new TemporaryFolder();
    /**
     * Only the online test sets this, so tearDown stops the server only when one was started.
     */
    private LandServer mServer;
    private MapView mMapView;

    @Before
    public void setUp() throws Exception {
        String config = GtMapFixture.buildConfig(GtMapFixture.context());
        mMapView = GtMapFixture.open(GtMapFixture.activity(), config);
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /**
     * Reads the text of a TextView by id. A view of another type throws ClassCastException.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tapQueriesTheServerAndShowsTheFeatureDetail() throws Exception {
        mServer = new LandServer(0, new File("stubs/server/sample-data.json"), mUploads.getRoot()).start();
        // Drops the last character of baseUrl, so a URL ending in "/" reaches setGmapServer
        // without it.
        String gmap = mServer.baseUrl().substring(0, mServer.baseUrl().length() - 1);
        mMapView.setGmapServer(gmap, null);
        GtMapFixture.idle();
        // The map is centred after the server is set and idled, so the tap at 120.123 30.253 lands
        // on screen.
        GtMapFixture.centerAt(mMapView, 120.125, 30.255, 50000);
        UiWidget widget = mMapView.getUiManager().getWidget("query_click_single");
        widget.start();

        // inside feature F1 (水田) of layer dltb
        GtMapFixture.tap(mMapView, 120.123, 30.253);
        // Waits until the detail fragment exists, has a view and shows the title 水田.
        GtMapFixture.waitFor(() -> {
            QueryDetailFragment f = widget.getFragment(QueryDetailFragment.class);
            return f != null && f.getView() != null && "水田".equals(text(f.getView(), R.id.tvTitle));
        });
        QueryDetailFragment detail = widget.getFragment(QueryDetailFragment.class);
        RecyclerView fields = detail.getView().findViewById(R.id.recyclerView);
        // The detail lists three field rows for this feature.
        assertEquals(3, fields.getAdapter().getItemCount());
        // the feature is marked on the map
        assertEquals(1, mMapView.getMap().createOverlay(QueryWidget.OVERLAY_NAME_QUERY_RESULT).getMarkerList().size());
    }

    @Test
    public void drawnPolygonQueriesOfflineAndListsFeatures() {
        // At scale 2.0e8 around 15,15, all of lon/lat 5..25 is on screen, so the polygon vertices
        // can be tapped.
        GtMapFixture.centerAt(mMapView, 15, 15, 2.0e8);
        UiWidget widget = mMapView.getUiManager().getWidget("query_polygon");
        widget.start();
        // a polygon across parcels a (0..10) and b (20..30), closed by a double tap
        GtMapFixture.tap(mMapView, 5, 5);
        GtMapFixture.tap(mMapView, 25, 5);
        GtMapFixture.tap(mMapView, 25, 8);
        // The fourth vertex is given by a double tap, which ends the drawing and starts the
        // offline query.
        GtMapFixture.doubleTap(mMapView, 5, 8);
        GtMapFixture.waitFor(() -> {
            QueryListFragment f = widget.getFragment(QueryListFragment.class);
            // The list is ready when the count text reads 共 2 条, one row for each of parcels a and
            // b.
            return f != null && f.getView() != null && "共 2 条".equals(text(f.getView(), R.id.tvCount));
        });
        QueryListFragment list = widget.getFragment(QueryListFragment.class);
        LinearLayout tabs = list.getView().findViewById(R.id.layoutTitle);
        // the "all" tab, then one per layer
        assertEquals(2, tabs.getChildCount());
        assertEquals("地类图斑", text(tabs.getChildAt(1), R.id.tvShow));
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        // The rows must be laid out before getChildCount can see them.
        GtMapFixture.layout(rows);
        assertEquals(2, rows.getChildCount());
        // Clicking the first row opens its detail. The test passes once that fragment is visible.
        rows.getChildAt(0).performClick();
        GtMapFixture.waitFor(() -> {
            QueryDetailFragment f = widget.getFragment(QueryDetailFragment.class);
            return f != null && f.isVisible();
        });
    }

    @Test
    public void hiddenLayersAreNotQueried() {
        GtMapFixture.centerAt(mMapView, 15, 15, 2.0e8);
        // The 地类图斑 node is deselected before the widget starts, so the tap finds no layer to
        // query.
        mMapView.getMap().getBusinessLayerNode("地类图斑").setSelect(false);
        UiWidget widget = mMapView.getUiManager().getWidget("query_click_single");
        widget.start();
        GtMapFixture.tap(mMapView, 5, 5);
        // The toast 没有可查询的图层 is shown, the detail fragment still exists, and no result marker is
        // drawn.
        assertEquals("没有可查询的图层", ShadowToast.getTextOfLatestToast());
        QueryDetailFragment detail = widget.getFragment(QueryDetailFragment.class);
        assertNotNull(detail);
        assertTrue(mMapView.getMap().createOverlay(QueryWidget.OVERLAY_NAME_QUERY_RESULT).getMarkerList().isEmpty());
    }
}
