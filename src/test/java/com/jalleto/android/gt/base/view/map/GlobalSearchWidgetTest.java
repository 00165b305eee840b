/*
 * Checks the map's search box against a LandServer started on a free port with a sample data file
 * and an upload folder. setUp opens a fixture MapView, points it at the server and finds the
 * search EditText. search types the text and fires the IME search action, just as the keyboard's
 * search key would. Results come back asynchronously, so tests wait with GtMapFixture.waitFor and
 * lay out the RecyclerView before reading rows.
 */
package com.jalleto.android.gt.base.view.map;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.fragment.SearchListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import landserver.LandServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The map's search box (GlobalSearchWidget): a keyword is searched on the server stand-in and offline (the
 * config's quick-locate places) and listed in
 * SearchListFragment; searched keywords are kept as history in cache.db and offered while typing; "x,y"
 * text centres the map instead of searching.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchWidgetTest {
    @Rule
    public TemporaryFolder mUploads = new TemporaryFolder();
    private LandServer mServer;
    private MapView mMapView;
    private EditText mInput;

    @Before
    public void setUp() throws Exception {
        String config = GtMapFixture.buildConfig(GtMapFixture.context());
        mMapView = GtMapFixture.open(GtMapFixture.activity(), config);
        // Port 0 lets the server take any free port, which baseUrl then reports.
        mServer = new LandServer(0, new File("stubs/server/sample-data.json"), mUploads.getRoot()).start();
        mMapView.setGmapServer(mServer.baseUrl().substring(0, mServer.baseUrl().length() - 1), null);
        GtMapFixture.idle();
        mInput = mMapView.findViewById(R.id.etBaseSearchShow);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void search(String text) {
        mInput.setText(text);
        // onEditorAction runs the widget's editor listener with the search action.
        mInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void keywordIsSearchedListedAndKeptAsHistory() {
        GlobalSearchWidget widget = mMapView.getUiManager().getSearchWidget();
        // History is cleared first, so exactly one entry, this keyword, is offered later.
        mMapView.getSearch().clearCacheHisData();
        search("水田");
        // The wait covers each stage: the fragment being added, its view being created and its
        // adapter holding both results.
        GtMapFixture.waitFor(() -> {
            SearchListFragment f = widget.getFragment(SearchListFragment.class);
            if (f == null || f.getView() == null) {
                return false;
            }
            RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
            return rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2;
        });
        RecyclerView rows = widget.getFragment(SearchListFragment.class).getView().findViewById(R.id.recyclerView);
        // Rows only exist as children after a layout pass.
        GtMapFixture.layout(rows);
        // the server's feature, then the config's quick-locate place
        assertEquals("水田", text(rows.getChildAt(0), R.id.tvShow1));
        assertEquals("水田村", text(rows.getChildAt(1), R.id.tvShow1));

        // typing again offers the searched keyword
        widget.setShowHistory(true);
        // Clearing the text before typing makes "水" a new change, which triggers a prefix match
        // against history.
        mInput.setText("");
        mInput.setText("水");
        View history = mMapView.findViewById(R.id.layoutHistory);
        GtMapFixture.waitFor(() -> history.getVisibility() == View.VISIBLE);
        RecyclerView historyRows = mMapView.findViewById(R.id.recyclerViewHistory);
        assertEquals(1, historyRows.getAdapter().getItemCount());
        GtMapFixture.layout(historyRows);
        assertEquals("水田", text(historyRows.getChildAt(0), R.id.tvShow));
        // no history matches other text
        mInput.setText("果");
        // Text that matches no keyword hides the history panel.
        GtMapFixture.waitFor(() -> history.getVisibility() == View.GONE);
    }

    /**
     * -1 means the list is not ready yet, which keeps it apart from a ready list with 0 rows.
     */
    private static int listedRows(GlobalSearchWidget widget) {
        SearchListFragment f = widget.getFragment(SearchListFragment.class);
        if (f == null || f.getView() == null) {
            return -1;
        }
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
    }

    @Test
    public void aCategoryWhoseResultsFitOnOnePageOffersNoMore() {
        GlobalSearchWidget widget = mMapView.getUiManager().getSearchWidget();
        search("水田");
        GtMapFixture.waitFor(() -> listedRows(widget) == 2);
        View list = widget.getFragment(SearchListFragment.class).getView();
        ViewGroup categories = list.findViewById(R.id.layoutTitle);
        // the quick-locate places hold one of the two matches
        categories.getChildAt(2).performClick();
        GtMapFixture.waitFor(() -> listedRows(widget) == 1);
        // mEnableLoadMore is read by reflection from the refresh layout; with the single match
        // fitting on one page it must be false.
        assertFalse(ReflectionHelpers.<Boolean>getField(list.findViewById(R.id.refreshLayout), "mEnableLoadMore"));
    }

    @Test
    public void coordinateTextCentresTheMapWithoutSearching() {
        GlobalSearchWidget widget = mMapView.getUiManager().getSearchWidget();
        // Text in the form "x,y" is taken as a coordinate pair: the map centres on it, and the
        // widget closes without adding a list fragment.
        search("120.13,30.25");
        GtMapFixture.idle();
        com.jalleto.android.core.base.coord.geometry.Point centre = mMapView.getCenter();
        // The tolerance of 1e-6 allows for floating-point error in parsing and projection.
        assertEquals(120.13, centre.getX(), 1e-6);
        assertEquals(30.25, centre.getY(), 1e-6);
        assertFalse(widget.isActive());
        assertNull(widget.getFragment(SearchListFragment.class));
    }
}
