/*
 * Opens the daily list's map on the map config copied from the app's assets, for user u1 with a
 * GPS fix at 120.1295, 30.2560, and drives its widgets: single-click query, search, business layer
 * tree and base map picker. setUp keeps a fixed order: server, login, fix, asset copy,
 * dictionaries, then the survey server config, all before the list opens. It then waits until the
 * business layer 永久基本农田 exists and centres the map at 120.123, 30.253 with 20000 as the last
 * argument. Every check reads the texts inside the map view through shows, which lays the view
 * tree out first.
 */
package com.jalleto.android.app.survey.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalleto.android.app.land.base.utils.SystemUtils;
import com.jalleto.android.app.survey.BaseSurveyRequest;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.gt.base.map.layer.LayerNode;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.fragment.BaseLayerFragment;
import com.jalleto.android.gt.base.view.fragment.BusinessLayerFragment;
import com.jalleto.android.gt.base.view.map.UiWidget;
import com.jalleto.android.gt.base.view.map.GtMapFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import landserver.LandServer;

/**
 * The daily list's map on the shipped map config (GMobile.db): its layer tree holds the map server's layers
 * (stand-in mapLayers dltb, jbnt), which 点选 queries and the search finds, on the gmap server of the settings; its
 * 图层 shows and toggles both, its 底图 shows one base map at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class DailyMapQueryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LandServer server;
    /**
     * The map view of the list opened in setUp, shared by all four tests.
     */
    private MapView map;

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        SurveyTestSupport.login(server, "u1");
        DailyTestSupport.gps(120.1295, 30.2560);
        Context context = RuntimeEnvironment.getApplication();
        // Copies the app's asset files onto the device, which is where the map config comes from.
        SystemUtils.INSTANCE.copyAssetsFiles(context);
        DailyTestSupport.dicts();
        BaseSurveyRequest.Companion.getServerConfig("survey");
        DailyChangeListActivity a = DailyTestSupport.openList();
        // Switches the freshly opened list straight to its map.
        a.gotoMap();
        map = a.findViewById(R.id.mapView);
        SurveyTestSupport.waitFor(() -> {
            GtMapFixture.layout(a.getWindow().getDecorView());
            // A non-null map alone is not enough: the layer tree is ready only once the business
            // layer 永久基本农田 can be found.
            return map.isLoaded() && map.getMap() != null && map.getMap().getBusinessLayerNode("永久基本农田") != null;
        });
        GtMapFixture.centerAt(map, 120.123, 30.253, 20000);
    }

    @After
    public void tearDown() {
        DailyTestSupport.gps(0, 0);
        server.stop();
    }

    private boolean shows(String text) {
        // Lays out the whole root first, so that panels opened since the last poll are measured
        // before their texts are collected.
        GtMapFixture.layout(map.getRootView());
        return DailyTestSupport.texts((ViewGroup) map).contains(text);
    }

    @Test
    public void clickQueryShowsTheTappedFeaturesAttributes() {
        // Starts the single-click query widget, so that the following tap queries the features
        // under it instead of panning.
        map.getUiManager().getWidget("query_click_single").start();
        // inside 地类图斑 F1 (水田, 北山街道) only
        GtMapFixture.tap(map, 120.1205, 30.2555);
        // The code and the street name both belong to feature F1, so seeing both shows its
        // attributes are listed.
        SurveyTestSupport.waitFor(() -> shows("3301060001") && shows("北山街道"), () -> DailyTestSupport.texts((ViewGroup) map).toString());
        assertTrue(shows("水田"));
    }

    @Test
    public void searchFindsAFeatureByName() {
        // the map's search bar: every map screen of the app hides it (getSearchWidget().setVisible(false)) and the
        // home page's search bar has no code behind it, so its search is driven here as the bar does it
        map.getUiManager().getSearchWidget().setSearchContent("JB-001", true);
        // The layer's name appears inside a longer text, so it is matched with contains rather
        // than equality.
        SurveyTestSupport.waitFor(() -> shows("JB-001") && DailyTestSupport.texts((ViewGroup) map).stream().anyMatch(t -> t.contains("基本农田")),
                () -> DailyTestSupport.texts((ViewGroup) map).toString());
    }

    @Test
    public void layerTreeShowsBothLayersAndEachToggles() {
        UiWidget widget = map.getUiManager().getWidget("layer_control_business");
        widget.start();
        GtMapFixture.idle();
        // The business layer panel's list has one row per layer, two in all.
        ListView list = widget.getFragment(BusinessLayerFragment.class).requireView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        LayerNode dltb = map.getMap().getBusinessLayerNode("地类图斑");
        LayerNode jbnt = map.getMap().getBusinessLayerNode("永久基本农田");
        // Both layers start fully selected.
        assertEquals(LayerNode.SelectStatus.ALL, dltb.getSelectStatus());
        assertEquals(LayerNode.SelectStatus.ALL, jbnt.getSelectStatus());
        // each row's check hides its own layer only, and shows it again
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgLabel).performClick();
        assertEquals(LayerNode.SelectStatus.NONE, jbnt.getSelectStatus());
        assertEquals(LayerNode.SelectStatus.ALL, dltb.getSelectStatus());
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgLabel).performClick();
        assertEquals(LayerNode.SelectStatus.NONE, dltb.getSelectStatus());
        // A second click on the same row's check brings the layer back from NONE to ALL.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgLabel).performClick();
        assertEquals(LayerNode.SelectStatus.ALL, dltb.getSelectStatus());
    }

    @Test
    public void pickingABaseMapHidesTheOther() {
        UiWidget widget = map.getUiManager().getWidget("layer_control_base");
        widget.start();
        GtMapFixture.idle();
        // The panel's layoutShow holds one child per base map; child 1 is 电子地图.
        LinearLayout items = widget.getFragment(BaseLayerFragment.class).requireView().findViewById(R.id.layoutShow);
        // 影像图 shown, then 电子地图 picked
        items.getChildAt(1).performClick();
        for (LayerNode node : map.getMap().getBaseLayerNode()) {
            if (node.isLeaf()) {
                // Only leaf nodes carry layers: each leaf's first layer is visible exactly when
                // its alias is 电子地图, and the alias is used as the failure message.
                assertEquals(node.getAlias(), "电子地图".equals(node.getAlias()), node.getLayerList().get(0).isVisible());
            }
        }
    }
}
