/*
 * Runs pipe burst analysis against a LandServer whose data is the sample file plus a generated
 * "pipe" map layer built from its pipe network. setUp writes the config, adds the layer's business
 * relation, starts the server, opens the map, points it at the server and centres it near the
 * pipes. add() gives a widget its params and the server URL and registers it. Each test starts a
 * widget, enters pick mode, taps pipes and polls the result sets list and the result overlay's
 * marker count.
 */
package com.jalleto.android.gt.base.view.map.analyse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.fragment.analyse.MultiBurstAnalyseFragment;
import com.jalleto.android.gt.base.view.fragment.analyse.SingleBurstAnalyseFragment;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.gt.base.view.map.analyse.burst.BurstAnalyseWidget;
import com.jalleto.android.gt.base.view.map.analyse.burst.MultiDefaultBurstAnalyseWidget;
import com.jalleto.android.gt.base.view.map.analyse.burst.SingleDefaultBurstAnalyseWidget;
import com.jalleto.android.lib.esri.GMapTestConfig;
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import landserver.LandServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pipe burst analysis against the server stand-in's pipe network (pipes P1 to P4, valves V1 to V4): a pipe
 * picked by a tap on the map (queried from the pipe layer "pipe") is analysed, the valves to close and the
 * pipes cut off are listed by set and drawn on the map; several picked pipes are analysed together.
 */
@RunWith(RobolectricTestRunner.class)
public class BurstAnalyseTest {
    /**
     * Holds data.json and the server's uploads folder, both removed after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private LandServer mServer;
    private MapView mMapView;
    /**
     * Base URL without its last character. It is handed both to the map and to every widget
     * through add().
     */
    private String mServerUrl;

    /** the sample data plus a map layer "pipe" holding the pipe network's pipes (objectid = pipe id) */
    private File pipeData() throws Exception {
        // The generated layer's keyField oid and displayField name match the key and display names
        // passed to BurstParams in add().
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode data = (ObjectNode) mapper.readTree(new File("stubs/server/sample-data.json"));
        ObjectNode layer = ((ArrayNode) data.get("mapLayers")).addObject();
        layer.put("applicationId", "app1").put("sceneId", "scene1").put("bisLayerId", "pipe").put("layerId", "0")
                .put("serviceId", "svc-pipe").put("layerIndex", 0).put("title", "管线").put("category", "管线")
                .put("displayField", "name").put("keyField", "oid").put("geometryType", "esriGeometryPolyline");
        layer.putArray("fields").addObject().put("name", "name").put("type", "esriFieldTypeString").put("alias", "名称");
        ArrayNode features = layer.putArray("features");
        // There is one feature for each entry of pipeNetwork.pipes. featid, objectid and
        // attributes.oid all carry the pipe's oid, so a tapped feature maps back to its pipe id.
        // If pipeNetwork or pipes is absent, path() yields a missing node and no features are
        // added.
        for (JsonNode pipe : data.path("pipeNetwork").path("pipes")) {
            ObjectNode f = features.addObject();
            f.put("featid", pipe.get("oid").asText()).put("objectid", pipe.get("oid").asText()).put("wkt", pipe.get("wkt").asText());
            f.putObject("attributes").put("oid", pipe.get("oid").asText()).put("name", pipe.get("name").asText());
        }
        // TemporaryFolder.newFile throws if data.json already exists, so this helper runs once per
        // test.
        File file = mFolder.newFile("data.json");
        // The JSON is written as UTF-8 so the Chinese titles and aliases reach the server intact.
        Files.write(file.toPath(), mapper.writeValueAsString(data).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Before
    public void setUp() throws Exception {
        String config = GtMapFixture.buildConfig(GtMapFixture.context());
        // the pipe layer's business relation, so its features are queried on the server
        GMobileSqliteDao dao = new GMobileSqliteDao(GtMapFixture.context(), GMapTestConfig.dbName);
        // The relation row links tree node t3 to business id and name pipe. It must be written
        // after buildConfig, which builds this database.
        dao.executeSql("insert into GMAP_LAYERTREE_BUSINESS_REL (ID, TREENODE_ID, BUSINESS_ID, BUSINESS_NAME) values (?, ?, ?, ?)", "b3", "t3", "pipe", "pipe");
        // The server is up before the map opens, and its URL is stored for add() and
        // setGmapServer.
        mServer = new LandServer(0, pipeData(), mFolder.newFolder("uploads")).start();
        mServerUrl = mServer.baseUrl().substring(0, mServer.baseUrl().length() - 1);
        mMapView = GtMapFixture.open(GtMapFixture.activity(), config);
        mMapView.setGmapServer(mServerUrl, null);
        GtMapFixture.idle();
        // The map is centred on the pipe area, so taps at 120.1225 to 120.1325 lon and 30.25 lat
        // fall on pipes.
        GtMapFixture.centerAt(mMapView, 120.1275, 30.252, 50000);
    }

    @After
    public void tearDown() {
        // setUp always starts the server, so it is stopped without a null check.
        mServer.stop();
    }

    /**
     * Every widget is built with the same params: layer pipe, key field oid, display field name,
     * and one result set 需关闭阀门 drawn with the burst overlay icon. The server URL is set before the
     * widget is registered.
     */
    private <T extends BurstAnalyseWidget> T add(T widget) {
        BurstParams params = new BurstParams("pipe", "oid", "name", List.of(), List.of("需关闭阀门"),
                Map.of("需关闭阀门", R.mipmap.ic_base_map_analyse_overlay_burst));
        widget.setParams(params);
        widget.setServerUrl(mServerUrl);
        mMapView.getUiManager().addWidget(widget, false);
        return widget;
    }

    /** the result sets listed on the left: "需关闭阀门（3）" ... */
    private static String sets(RecyclerView list) {
        // Joins each row's tvLeft1 and tvLeft2 and separates rows with a space, trimming the last
        // one. Two rows give "需关闭阀门（3） 停水管段（3）".
        StringBuilder sb = new StringBuilder();
        for (View row : UiTestSupport.rows(list)) {
            sb.append(((TextView) row.findViewById(R.id.tvLeft1)).getText())
                    .append(((TextView) row.findViewById(R.id.tvLeft2)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private int resultMarkers() {
        // The result overlay is looked up by name on each call, so this can be polled inside
        // waitFor.
        return mMapView.getMap().createOverlay(BurstAnalyseWidget.OVERLAY_NAME_BURST_RESULT).getMarkerList().size();
    }

    @Test
    public void singlePipeBurstIsAnalysedListedAndDrawn() throws Exception {
        // the multi widget's params are the ones the result drawing reads
        add(new MultiDefaultBurstAnalyseWidget(mMapView));
        SingleDefaultBurstAnalyseWidget widget = add(new SingleDefaultBurstAnalyseWidget(mMapView));
        widget.start();
        GtMapFixture.idle();
        SingleBurstAnalyseFragment fragment = widget.getFragment(SingleBurstAnalyseFragment.class);
        // Clicking layoutSelect puts the widget in pick mode, so the next tap selects a pipe.
        fragment.getView().findViewById(R.id.layoutSelect).performClick();
        // pipe P2 (N2-N3): valve V2 closes N3; from N2 the water reaches P1 and P4, closed by V1 and V3
        GtMapFixture.tap(mMapView, 120.1275, 30.25);
        RecyclerView left = fragment.getView().findViewById(R.id.recyclerView1);
        // Waits until both result sets, valves and pipes, are listed.
        GtMapFixture.waitFor(() -> left.getAdapter() != null && left.getAdapter().getItemCount() == 2);
        assertEquals("需关闭阀门（3） 停水管段（3）", sets(left));
        // the valves with their icons and names, and the pipes
        GtMapFixture.waitFor(() -> resultMarkers() == 9);
        // The analysis is also written to the app cache file named by FILE_ANALYSE_BURST. Its text
        // holds the quoted valve id "V3".
        String saved = new String(Files.readAllBytes(new File(AppPath.getAppCacheFolder(GtMapFixture.context()), AnalyseWidget.FILE_ANALYSE_BURST).toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("\"V3\""));
    }

    @Test
    public void severalPipesAreAnalysedTogether() {
        MultiDefaultBurstAnalyseWidget widget = add(new MultiDefaultBurstAnalyseWidget(mMapView));
        widget.start();
        GtMapFixture.idle();
        MultiBurstAnalyseFragment fragment = widget.getFragment(MultiBurstAnalyseFragment.class);
        fragment.getView().findViewById(R.id.layoutSelect).performClick();
        // Each tap adds one burst point marker. Waiting for 1 before the second tap, then 2, makes
        // sure the first pick is in before the next one starts.
        GtMapFixture.tap(mMapView, 120.1225, 30.25);
        GtMapFixture.waitFor(() -> mMapView.getMap().createOverlay(BurstAnalyseWidget.OVERLAY_NAME_BURST_POINT).getMarkerList().size() == 1);
        GtMapFixture.tap(mMapView, 120.1325, 30.25);
        GtMapFixture.waitFor(() -> mMapView.getMap().createOverlay(BurstAnalyseWidget.OVERLAY_NAME_BURST_POINT).getMarkerList().size() == 2);
        // layoutAnalyse runs one analysis over both picked pipes.
        fragment.getView().findViewById(R.id.layoutAnalyse).performClick();
        // P1 and P3 burst: every valve closes, every pipe is cut off
        RecyclerView left = fragment.getView().findViewById(R.id.recyclerView1);
        GtMapFixture.waitFor(() -> left.getAdapter() != null && left.getAdapter().getItemCount() == 2);
        assertEquals("需关闭阀门（4） 停水管段（4）", sets(left));
        // With 4 valves and 4 pipes: 4 × 2 + 4 = 12 markers.
        GtMapFixture.waitFor(() -> resultMarkers() == 12);
    }

    @Test
    public void withoutAServerTheAnalysisReportsIt() {
        add(new MultiDefaultBurstAnalyseWidget(mMapView));
        SingleDefaultBurstAnalyseWidget widget = add(new SingleDefaultBurstAnalyseWidget(mMapView));
        // This null replaces the URL add() set, so the pick itself leads to the toast 未设置分析服务地址.
        widget.setServerUrl(null);
        widget.start();
        GtMapFixture.idle();
        widget.getFragment(SingleBurstAnalyseFragment.class).getView().findViewById(R.id.layoutSelect).performClick();
        GtMapFixture.tap(mMapView, 120.1275, 30.25);
        GtMapFixture.waitFor(() -> "未设置分析服务地址".equals(ShadowToast.getTextOfLatestToast()));
    }
}
