package com.jalleto.android.app.survey.daily;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import com.jalleto.android.app.land.base.utils.SystemUtils;
import com.jalleto.android.app.survey.BaseSurveyRequest;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.gt.base.view.MapView;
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
 * (stand-in mapLayers dltb, jbnt), which 点选 queries and the search finds, on the gmap server of the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class DailyMapQueryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LandServer server;
    private MapView map;

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        SurveyTestSupport.login(server, "u1");
        DailyTestSupport.gps(120.1295, 30.2560);
        Context context = RuntimeEnvironment.getApplication();
        SystemUtils.INSTANCE.copyAssetsFiles(context);
        DailyTestSupport.dicts();
        BaseSurveyRequest.Companion.getServerConfig("survey");
        DailyChangeListActivity a = DailyTestSupport.openList();
        a.gotoMap();
        map = a.findViewById(R.id.mapView);
        SurveyTestSupport.waitFor(() -> {
            GtMapFixture.layout(a.getWindow().getDecorView());
            return map.isLoaded() && map.getMap() != null && map.getMap().getBusinessLayerNode().size() == 2;
        });
        GtMapFixture.centerAt(map, 120.123, 30.253, 20000);
    }

    @After
    public void tearDown() {
        DailyTestSupport.gps(0, 0);
        server.stop();
    }

    private boolean shows(String text) {
        GtMapFixture.layout(map.getRootView());
        return DailyTestSupport.texts((ViewGroup) map).contains(text);
    }

    @Test
    public void clickQueryShowsTheTappedFeaturesAttributes() {
        map.getUiManager().getWidget("query_click_single").start();
        // inside 地类图斑 F1 (水田, 北山街道) only
        GtMapFixture.tap(map, 120.1205, 30.2555);
        SurveyTestSupport.waitFor(() -> shows("3301060001") && shows("北山街道"), () -> DailyTestSupport.texts((ViewGroup) map).toString());
        assertTrue(shows("水田"));
    }

    @Test
    public void searchFindsAFeatureByName() {
        // the map's search bar: every map screen of the app hides it (getSearchWidget().setVisible(false)) and the
        // home page's search bar has no code behind it, so its search is driven here as the bar does it
        map.getUiManager().getSearchWidget().setSearchContent("JB-001", true);
        SurveyTestSupport.waitFor(() -> shows("JB-001") && DailyTestSupport.texts((ViewGroup) map).stream().anyMatch(t -> t.contains("基本农田")),
                () -> DailyTestSupport.texts((ViewGroup) map).toString());
    }
}
