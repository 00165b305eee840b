package com.jalleto.android.app.survey.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.esri.arcgisruntime.geometry.SpatialReference;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.survey.SurveyTestApplication;
import com.jalleto.android.app.survey.SurveyRecordSqliteDao;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.app.survey.daily.DailyChangeRequest;
import com.jalleto.android.app.survey.daily.DailySpotListActivity;
import com.jalleto.android.app.survey.daily.widget.DailySpotMergeDrawToolsFragment;
import com.jalleto.android.app.survey.daily.widget.DailySpotSplitDrawToolsFragment;
import com.jalleto.android.app.survey.daily.widget.SpotAnalysisResultActivity;
import com.jalleto.android.app.survey.databinding.ActivityDailySpotAnalysisResultBinding;
import com.jalleto.android.app.survey.databinding.ActivityDailySpotListBinding;
import com.jalleto.android.app.survey.databinding.ActivityDailySpotListItemBinding;
import com.jalleto.android.app.survey.databinding.FragmentDailySpotMergeDrawToolsBinding;
import com.jalleto.android.app.survey.databinding.FragmentDailySpotSplitDrawToolsBinding;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.gt.base.view.map.UiWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.io.WKTReader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/**
 * The daily spot list's map tools against the server stand-in: split a spot along a drawn line, merge chosen
 * neighbours, and the spot analysis (options, submit, result status, result tables).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
public class DailySpotToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;
    private DailySpotListActivity activity;
    private ActivityDailySpotListBinding binding;

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        app = (AppApplication) RuntimeEnvironment.getApplication();
        SurveyTestSupport.login(server, "u1");
        WidgetTestSupport.mapConfig(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the spot list of range DR002 (two neighbouring spots, in hand of u1), its map around the spots */
    private void open() throws Exception {
        open(2);
    }

    private void open(int spots) throws Exception {
        Intent intent = new Intent(app, DailySpotListActivity.class)
                .putExtra("info", app.getModelObject(DailyChangeRequest.class).queryTaskById("DR002"));
        activity = Robolectric.buildActivity(DailySpotListActivity.class, intent).setup().get();
        binding = ActivityDailySpotListBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        WidgetTestSupport.map(activity.getWindow().getDecorView(), binding.mapView, 120.132, 30.256, 5000);
        SurveyTestSupport.waitFor(() -> WidgetTestSupport.rows(binding.recyclerView).size() == spots);
    }

    /** the list opened again (its spots now carry their analysis), the analysis tool on, the spot chosen */
    private void reopenWithAnalysis() throws Exception {
        open();
        widget("widget_name_spot_analysis").start();
        SurveyTestSupport.idle();
        tapSpot("1");
    }

    /** the analysis the server keeps, once complete and the app has told it was submitted */
    private ObjectNode analysed() {
        SurveyTestSupport.waitFor(() -> "已提交分析请求".equals(ShadowToast.getTextOfLatestToast()) && server.store().table("surveyAnalyses").size() == 1
                && server.store().table("surveyAnalyses").get(0).has("result"), ShadowToast::getTextOfLatestToast);
        return (ObjectNode) server.store().table("surveyAnalyses").get(0);
    }

    private UiWidget widget(String name) {
        SurveyTestSupport.waitFor(() -> binding.mapView.getUiManager().getWidget(name) != null);
        return binding.mapView.getUiManager().getWidget(name);
    }

    /** taps the spot list's row of the spot with that number (areaPreCode) */
    private void tapSpot(String code) {
        for (View row : WidgetTestSupport.rows(binding.recyclerView)) {
            ActivityDailySpotListItemBinding item = ActivityDailySpotListItemBinding.bind(row);
            if (item.tvContent1.getText().toString().equals("图斑编号：" + code)) {
                item.layoutContent.performClick();
                SurveyTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no spot " + code);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private List<ObjectNode> spots() {
        List<ObjectNode> out = new ArrayList<>();
        server.store().table("surveySpots").forEach(s -> {
            if (s.path("taskId").asText().equals("DR002")) {
                out.add((ObjectNode) s);
            }
        });
        return out;
    }

    private static Envelope envelope(ObjectNode spot) throws Exception {
        return new WKTReader().read(spot.path("shape").asText()).getEnvelopeInternal();
    }

    /**
     * the split tool's line, drawn as a user does: the map zoomed to the spot (its extent in the middle third),
     * then two taps on the screen above and below the spot's extent, at that fraction of its width from its west side
     */
    private void drawLine(String spotId, double along) throws Exception {
        Envelope e = envelope(server.store().byId("surveySpots", "id", spotId));
        GtMapFixture.getMapHelper(binding.mapView).getMapView().setViewpointGeometryAsync(
                new com.esri.arcgisruntime.geometry.Envelope(e.getMinX() - e.getWidth(), e.getMinY() - e.getHeight(),
                        e.getMaxX() + e.getWidth(), e.getMaxY() + e.getHeight(), SpatialReference.create(4490)));
        SurveyTestSupport.idle();
        Point sw = GtMapFixture.screen(binding.mapView, e.getMinX(), e.getMinY());
        Point ne = GtMapFixture.screen(binding.mapView, e.getMaxX(), e.getMaxY());
        int x = (int) Math.round(sw.x + along * (ne.x - sw.x));
        int above = ne.y - (sw.y - ne.y) / 2;
        int below = sw.y + (sw.y - ne.y) / 2;
        GtMapFixture.tap(binding.mapView, new Point(x, below));
        GtMapFixture.tap(binding.mapView, new Point(x, above));
    }

    /** a report on the server for the spot, which the tools carry over to the kept spot in the local records */
    private void report(String spotId) {
        ObjectNode spot = server.store().byId("surveySpots", "id", spotId);
        spot.putObject("base").put("id", spotId).put("landUseGb", "0101").put("dateSurvey", "2024-05-06 10:00:00");
    }

    @Test
    public void splitAlongADrawnLineKeepsTheReportOnTheChosenPiece() throws Exception {
        report("DS002");
        open();
        tapSpot("1");
        UiWidget split = widget("widget_name_spot_split");
        split.start();
        SurveyTestSupport.idle();
        // a line across spot DS002, a third of its width from its west side
        drawLine("DS002", 1 / 3.0);
        FragmentDailySpotSplitDrawToolsBinding tools =
                FragmentDailySpotSplitDrawToolsBinding.bind(split.getFragment(DailySpotSplitDrawToolsFragment.class).getView());
        tools.layoutComplete.performClick();
        List<View> pieces = WidgetTestSupport.rows(tools.recyclerView);
        assertEquals(2, pieces.size());
        // pieces are listed smallest first; the first inherits the spot's report
        pieces.get(0).findViewById(com.jalleto.android.app.survey.R.id.layoutContent).performClick();
        tools.layoutCommit.performClick();
        confirm();
        SurveyTestSupport.waitFor(() -> spots().size() == 3, this::spots);
        assertNull(server.store().byId("surveySpots", "id", "DS002"));
        // the pieces' ids come back in the order of the list: the report moves to the first
        List<String> pieceIds = new ArrayList<>();
        for (ObjectNode s : spots()) {
            if ("DS002".equals(s.path("localParentId").asText())) {
                pieceIds.add(s.path("id").asText());
            }
        }
        assertEquals(2, pieceIds.size());
        SurveyRecordSqliteDao dao = app.getModelObject(SurveyRecordSqliteDao.class);
        SurveyTestSupport.waitFor(() -> dao.queryDailyRecord(pieceIds.get(0)) != null);
        assertTrue(dao.queryDailyRecord(pieceIds.get(0)).getLandUseGb().startsWith("0101"));
        assertNull(dao.queryDailyRecord(pieceIds.get(1)));
        // the widget closes and the list reloads the three spots
        SurveyTestSupport.waitFor(() -> WidgetTestSupport.rows(binding.recyclerView).size() == 3);
    }

    @Test
    public void aLineThatMissesTheSpotSplitsNothing() throws Exception {
        open();
        tapSpot("1");
        UiWidget split = widget("widget_name_spot_split");
        split.start();
        SurveyTestSupport.idle();
        // a line west of spot DS002, half its width off its side
        drawLine("DS002", -0.5);
        FragmentDailySpotSplitDrawToolsBinding tools =
                FragmentDailySpotSplitDrawToolsBinding.bind(split.getFragment(DailySpotSplitDrawToolsFragment.class).getView());
        tools.layoutComplete.performClick();
        assertEquals("请绘制正确的线进行拆分", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, WidgetTestSupport.rows(tools.recyclerView).size());
        assertEquals(2, spots().size());
    }

    @Test
    public void mergeJoinsTheChosenNeighboursIntoTheMainSpot() throws Exception {
        report("DS003");
        open();
        UiWidget merge = widget("widget_name_spot_merge");
        merge.start();
        SurveyTestSupport.idle();
        tapSpot("1");
        tapSpot("2");
        FragmentDailySpotMergeDrawToolsBinding tools =
                FragmentDailySpotMergeDrawToolsBinding.bind(merge.getFragment(DailySpotMergeDrawToolsFragment.class).getView());
        tools.layoutComplete.performClick();
        List<View> chosen = WidgetTestSupport.rows(tools.recyclerView);
        assertEquals(2, chosen.size());
        // the second (DS003) is the main spot, whose report the merged spot keeps
        chosen.get(1).findViewById(com.jalleto.android.app.survey.R.id.layoutContent).performClick();
        tools.layoutCommit.performClick();
        confirm();
        SurveyTestSupport.waitFor(() -> spots().size() == 1, this::spots);
        assertEquals("DS003", spots().get(0).path("id").asText());
        Envelope merged = envelope(spots().get(0));
        assertEquals(120.1305, merged.getMinX(), 1e-7);
        assertEquals(120.1335, merged.getMaxX(), 1e-7);
        SurveyTestSupport.waitFor(() -> app.getModelObject(SurveyRecordSqliteDao.class).queryDailyRecord("DS003") != null);
        SurveyTestSupport.waitFor(() -> WidgetTestSupport.rows(binding.recyclerView).size() == 1);
    }

    @Test
    public void mergeRefusesTwoPairsApart() throws Exception {
        // a second pair of neighbouring spots east of DS002 and DS003, apart from them
        server.store().table("surveySpots").addObject().put("id", "DS005").put("taskId", "DR002")
                .put("shape", "POLYGON ((120.1400 30.2555, 120.1410 30.2555, 120.1410 30.2565, 120.1400 30.2565, 120.1400 30.2555))")
                .put("regionCode", "330106001").put("areaPreCode", "3").put("surveyLock", false).put("localStatus", "");
        server.store().table("surveySpots").addObject().put("id", "DS006").put("taskId", "DR002")
                .put("shape", "POLYGON ((120.1410 30.2555, 120.1420 30.2555, 120.1420 30.2565, 120.1410 30.2565, 120.1410 30.2555))")
                .put("regionCode", "330106001").put("areaPreCode", "4").put("surveyLock", false).put("localStatus", "");
        open(4);
        UiWidget merge = widget("widget_name_spot_merge");
        merge.start();
        SurveyTestSupport.idle();
        for (String code : List.of("1", "2", "3", "4")) {
            tapSpot(code);
        }
        FragmentDailySpotMergeDrawToolsBinding tools =
                FragmentDailySpotMergeDrawToolsBinding.bind(merge.getFragment(DailySpotMergeDrawToolsFragment.class).getView());
        tools.layoutComplete.performClick();
        assertEquals("请选择相邻的图斑进行合并", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, WidgetTestSupport.rows(tools.recyclerView).size());
    }

    @Test
    public void analysisSubmitsTheSpotThenShowsItsResultTables() throws Exception {
        open();
        UiWidget analysis = widget("widget_name_spot_analysis");
        analysis.start();
        SurveyTestSupport.idle();
        // not analysed yet: the spot is submitted with the server's options (all three layers)
        tapSpot("1");
        ObjectNode kept = analysed();
        assertEquals("DS002", kept.path("spotId").asText());
        assertEquals(3, kept.path("result").get(0).path("children").size());
        // once the list knows the spot's analysis, choosing it opens the finished result
        reopenWithAnalysis();
        SurveyTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, ShadowToast::getTextOfLatestToast);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(kept.path("ssbh").asText(), result.getStringExtra("taskId"));
        SpotAnalysisResultActivity page = Robolectric.buildActivity(SpotAnalysisResultActivity.class, result).setup().get();
        ActivityDailySpotAnalysisResultBinding view =
                ActivityDailySpotAnalysisResultBinding.bind(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
        SurveyTestSupport.waitFor(() -> view.layoutTab.getChildCount() == 3);
        assertEquals(List.of("永久基本农田", "生态保护红线", "城镇开发边界"), WidgetTestSupport.texts(view.layoutTab));
        // the first layer's table: DS002 meets one farmland feature
        assertEquals(List.of("名称", "编码", "压占面积(㎡)"), WidgetTestSupport.texts(view.layoutTableHeader));
        assertEquals(1, view.layoutTableBody.getChildCount());
        assertEquals("北山永农片区", WidgetTestSupport.texts(view.layoutTableBody).get(0));
        assertTrue(view.tvTableTitle.getText().toString().startsWith("永久基本农田：压占1处"));
        // the ecology tab: the red line covers the spot's southern part
        view.layoutTab.getChildAt(1).performClick();
        assertEquals("西湖风景名胜区红线", WidgetTestSupport.texts(view.layoutTableBody).get(0));
    }

    @Test
    public void aLayerWithoutResultLeavesThePageOpen() throws Exception {
        open();
        widget("widget_name_spot_analysis").start();
        SurveyTestSupport.idle();
        tapSpot("1");
        ((ArrayNode) analysed().path("result").get(0).path("children").get(1).path("resultList")).removeAll();
        reopenWithAnalysis();
        SurveyTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, ShadowToast::getTextOfLatestToast);
        SpotAnalysisResultActivity page = Robolectric.buildActivity(SpotAnalysisResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ActivityDailySpotAnalysisResultBinding view =
                ActivityDailySpotAnalysisResultBinding.bind(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
        SurveyTestSupport.waitFor(() -> view.layoutTab.getChildCount() == 3);
        // the ecology tab has no result: the farmland table stays
        view.layoutTab.getChildAt(1).performClick();
        assertEquals("北山永农片区", WidgetTestSupport.texts(view.layoutTableBody).get(0));
    }

    @Test
    public void anUnfinishedAnalysisOpensNoResult() throws Exception {
        open();
        UiWidget analysis = widget("widget_name_spot_analysis");
        analysis.start();
        SurveyTestSupport.idle();
        tapSpot("1");
        analysed().put("status", "100");
        reopenWithAnalysis();
        SurveyTestSupport.waitFor(() -> "未查询到分析结果".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, server.store().table("surveyAnalyses").size());
    }
}
