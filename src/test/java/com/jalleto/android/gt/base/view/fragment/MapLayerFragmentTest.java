/*
 * Opens a MapView built by GtMapFixture from a generated config, then works the base-map and
 * business-layer widgets through UiWidget start and finish. openBaseLayers starts the base widget,
 * idles and returns the container of BaseLayerFragment's items. Layer visibility is read back from
 * ArcMapHelper by layer id, and group state from LayerNode select status. After a restart the
 * tests fetch the fragment again, so their checks test state that outlives the closed drawer.
 */
package com.jalleto.android.gt.base.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalleto.android.core.esri.ArcMapHelper;
import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.map.layer.LayerNode;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.gt.base.view.map.UiWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The map's layer drawers: the base map switcher (one base map at a time, overlays toggled) and the
 * business layer tree (a group per title tab, a check per layer), both remembering their state when the
 * drawer is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLayerFragmentTest {
    private MapView mMapView;
    /**
     * Gives direct access to layer visibility, independent of what the drawer shows.
     */
    private ArcMapHelper mArcMap;

    @Before
    public void setUp() throws Exception {
        // The layer ids checked below, such as offline:mapBase, come from this generated config.
        String config = GtMapFixture.buildConfig(GtMapFixture.context());
        mMapView = GtMapFixture.open(GtMapFixture.activity(), config);
        mArcMap = GtMapFixture.getMapHelper(mMapView).getArcMapHelper();
    }

    private LinearLayout openBaseLayers(UiWidget widget) {
        widget.start();
        // Idling commits the fragment transaction so that getFragment finds a fragment with a
        // created view.
        GtMapFixture.idle();
        BaseLayerFragment fragment = widget.getFragment(BaseLayerFragment.class);
        assertNotNull(fragment);
        // layoutShow holds one child per item, with the base maps first and the overlay last.
        return fragment.getView().findViewById(R.id.layoutShow);
    }

    private static String label(View item) {
        return ((TextView) item.findViewById(R.id.tvShow)).getText().toString();
    }

    @Test
    public void baseMapSwitcherShowsOneBaseMapAndTogglesOverlays() {
        UiWidget widget = mMapView.getUiManager().getWidget("layer_control_base");
        LinearLayout list = openBaseLayers(widget);
        // base maps first, then the overlay; the shown base map is the selected item
        assertEquals(3, list.getChildCount());
        assertEquals("影像底图", label(list.getChildAt(0)));
        assertEquals("矢量底图", label(list.getChildAt(1)));
        assertEquals("注记", label(list.getChildAt(2)));
        assertTrue(list.getChildAt(0).isSelected());
        assertTrue(mArcMap.isBaseMapLayerVisible("offline:mapBase"));
        assertFalse(mArcMap.isBaseMapLayerVisible("offline:mapVec"));

        // Picking the second base map hides the first, so exactly one base map is visible.
        list.getChildAt(1).performClick();
        assertTrue(mArcMap.isBaseMapLayerVisible("offline:mapVec"));
        assertFalse(mArcMap.isBaseMapLayerVisible("offline:mapBase"));
        // the overlay is not a base map: switching leaves it on, its own click turns it off
        assertTrue(mArcMap.isBaseMapLayerVisible("offline:mapCva"));
        list.getChildAt(2).performClick();
        assertFalse(mArcMap.isBaseMapLayerVisible("offline:mapCva"));
        assertTrue(mArcMap.isBaseMapLayerVisible("offline:mapVec"));

        // closed and opened again, the drawer shows the choices made
        widget.finish();
        GtMapFixture.idle();
        assertFalse(widget.isActive());
        list = openBaseLayers(widget);
        // After reopening, only the second base map is marked; the overlay, switched off, is no
        // longer selected.
        assertFalse(list.getChildAt(0).isSelected());
        assertTrue(list.getChildAt(1).isSelected());
        assertFalse(list.getChildAt(2).isSelected());
    }

    @Test
    public void businessLayerTreeTogglesLayersOfTheSelectedGroup() {
        UiWidget widget = mMapView.getUiManager().getWidget("layer_control_business");
        widget.start();
        GtMapFixture.idle();
        BusinessLayerFragment fragment = widget.getFragment(BusinessLayerFragment.class);
        LinearLayout titles = fragment.getView().findViewById(R.id.layoutTitle);
        // One title tab exists per group, and the only group is selected from the start.
        assertEquals(1, titles.getChildCount());
        assertEquals("国土", label(titles.getChildAt(0)));
        assertTrue(titles.getChildAt(0).isSelected());

        ListView listView = fragment.getView().findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();
        assertEquals(2, adapter.getCount());
        // Calling getView with a null convertView builds a row for position 0 without the ListView
        // being laid out.
        View row = adapter.getView(0, null, listView);
        assertEquals("地类图斑", ((TextView) row.findViewById(R.id.tvLabel)).getText().toString());
        assertTrue(mArcMap.isBusinessLayerVisible("offline:mapDltb"));

        // the row's check hides the layer; clicked again it shows it
        row.findViewById(R.id.imgLabel).performClick();
        assertFalse(mArcMap.isBusinessLayerVisible("offline:mapDltb"));
        // The node is looked up by its label, and its parent is the group whose state sums up its
        // children.
        LayerNode node = mMapView.getMap().getBusinessLayerNode("地类图斑");
        assertEquals(LayerNode.SelectStatus.NONE, node.getSelectStatus());
        // the group is half selected now: one layer hidden, one shown
        assertEquals(LayerNode.SelectStatus.HALF, node.getParent().getSelectStatus());

        // opened again, the tree keeps the layer hidden
        widget.finish();
        // This restart does not idle between finish and start, unlike the base-map test.
        widget.start();
        GtMapFixture.idle();
        assertFalse(mArcMap.isBusinessLayerVisible("offline:mapDltb"));
        fragment = widget.getFragment(BusinessLayerFragment.class);
        listView = fragment.getView().findViewById(R.id.listView);
        adapter = listView.getAdapter();
        // A row from the reopened adapter toggles from the hidden state, so one click shows the
        // layer again.
        adapter.getView(0, null, listView).findViewById(R.id.imgLabel).performClick();
        assertTrue(mArcMap.isBusinessLayerVisible("offline:mapDltb"));
    }
}
