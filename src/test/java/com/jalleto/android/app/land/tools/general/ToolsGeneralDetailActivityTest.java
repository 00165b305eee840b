/*
 * Checks ToolsGeneralDetailActivity under Robolectric against a LandServer started in a temporary
 * folder for each test, logged in as u1, with model "1" read from it. Each test seeds or reads the
 * server's store, opens the activity with a task taken from the list request, and then works
 * either the form or a draw widget on the map. Results are checked in the store after the activity
 * finishes with RESULT_OK. setUp must keep its order: the server starts first, the map config
 * database is copied in place, and the model is queried only after login. tearDown stops the
 * server, so the next test starts on fresh data.
 */
package com.jalleto.android.app.land.tools.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.PhoneHost;
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo;
import com.jalleto.android.app.land.tools.general.databinding.ActivityToolsGeneralDataDetailBinding;
import com.jalleto.android.app.land.tools.general.databinding.ActivityToolsGeneralDataFillFBinding;
import com.jalleto.android.app.land.tools.general.databinding.ActivityToolsGeneralDataFillUBinding;
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo;
import com.jalleto.android.app.land.tools.general.entity.ModelInfo;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.esri.layer.ThirdMapLayer;
import com.jalleto.android.core.esri.layer.tdt.TdtCoordType;
import com.jalleto.android.gt.base.system.entity.Multimedia;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.gt.base.view.map.UiWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import landserver.LandServer;

/**
 * The generic task detail against the server stand-in: the model's form with the task's values, the flow history,
 * the task's attachments and the submit (uploads, then reportData); the split and merge draw tools on its map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ToolsTestApplication.class, shadows = {PhoneHost.Storage.class, PhoneHost.UserStorage.class})
public class ToolsGeneralDetailActivityTest {
    // Gives each test its own directory for the server's files, so tests share no stored data.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Started in setUp and stopped in tearDown; tests read its store() directly to see what a
    // submit, split or merge wrote.
    private LandServer server;
    private AppApplication app;
    // Model "1" as the server returns it; it goes into every intent next to the task.
    private ModelInfo model;
    // Set by open, or by the lifecycle test's controller; detail() and map() read from it.
    private ToolsGeneralDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ToolsTestSupport.startServer(folder);
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // The permissions are granted on the shadow application before any activity starts, so the
        // activity and its map find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // the detail map's config database (GMobile.db): the gt tests' map config
        File sqlite = AppPath.getAppSqliteFolder(app);
        // buildConfig gives a file name inside the app's sqlite folder; copying it as GMobile.db
        // with REPLACE_EXISTING overwrites any earlier copy.
        String config = GtMapFixture.buildConfig(app);
        Files.copy(new File(sqlite, config).toPath(), new File(sqlite, "GMobile.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        ToolsTestSupport.login(server, "u1");
        // The model is queried after login, and the same object is passed to every open in this
        // class.
        model = request().queryModel("1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Fetched from the application on each call instead of being kept in a field.
    private ToolsGeneralRequest request() {
        return app.getModelObject(ToolsGeneralRequest.class);
    }

    /** the task as the list hands it over: read through the list request */
    private GeneralTaskInfo task(String id) throws Exception {
        // Only the first page of the list is scanned. An id that is not on it fails the test at
        // once instead of passing null on to the activity.
        for (GeneralTaskInfo info : request().queryList("1", 0, null, null, "[]", 1, 1)) {
            if (info.getId().equals(id)) {
                return info;
            }
        }
        throw new AssertionError("no task " + id);
    }

    private void open(String id) throws Exception {
        Intent intent = new Intent(app, ToolsGeneralDetailActivity.class)
                .putExtra("info", task(id)).putExtra("model", model).putExtra("codeToolsGeneral", ToolsTestSupport.MENU);
        // setup() drives the activity through create, start, resume and visible, so the form is
        // inflated by the time open returns.
        activity = Robolectric.buildActivity(ToolsGeneralDetailActivity.class, intent).setup().get();
    }

    private ActivityToolsGeneralDataDetailBinding detail() {
        // The form is inflated as the first child of layoutReportContent. Tests call detail()
        // again after a wait so that they bind the current view, not one read earlier.
        ViewGroup content = activity.findViewById(com.jalleto.android.app.land.base.R.id.layoutReportContent);
        return ActivityToolsGeneralDataDetailBinding.bind(content.getChildAt(0));
    }

    /** the map, loaded, with a lon/lat base layer and centred on the sample tasks */
    private MapView map() {
        MapView mapView = activity.getMapView();
        // The base layer is added only after the map reports loaded.
        ToolsTestSupport.waitFor(mapView::isLoaded);
        GtMapFixture.getMapHelper(mapView).getArcMapHelper().addBaseMapLayer(
                ThirdMapLayer.creatorOfTdt().setCoordType(TdtCoordType.CGCS2000).create());
        GtMapFixture.layout(mapView);
        // Centring on 120.126, 30.256 at scale 50000 puts 102's square (120.123 to 120.128, 30.253
        // to 30.258) on screen for the taps in the split and merge tests.
        GtMapFixture.centerAt(mapView, 120.126, 30.256, 50000);
        return mapView;
    }

    private UiWidget widget(MapView mapView, String name) {
        // Polls until the UI manager holds the named widget, so the caller never gets null back.
        ToolsTestSupport.waitFor(() -> mapView.getUiManager().getWidget(name) != null);
        return mapView.getUiManager().getWidget(name);
    }

    private ObjectNode stored(String id) {
        // Returns null when no row has that id; the merge test uses this to check that neighbours
        // were deleted.
        return server.store().byId("commonUtilTasks", "id", id);
    }

    private static Geometry wkt(String text) throws Exception {
        return new WKTReader().read(text);
    }

    @Test
    public void detailShowsFormHistoryAndAttachmentsThenSubmits() throws Exception {
        // The history and file rows are added before open, so the detail's first load finds them
        // for task 102.
        ObjectNode h = server.store().table("commonUtilHistory").addObject();
        h.put("id", "h1").put("dataId", "102").put("modelId", "1").put("auditTime", "2024-05-02 10:00:00")
                .put("auditOpinion", "签收").put("auditor", "张三").put("auditUser", "u1");
        ObjectNode f = server.store().table("commonUtilFiles").addObject();
        // fileOss points at this server's own port, so the stored photo is fetched from the
        // running test server.
        f.put("id", "9").put("fileId", "9").put("taskId", "102").put("modelId", "1").put("fileType", "0")
                .put("fileOss", "http://127.0.0.1:" + server.port() + "/oss/a.jpg").put("filePath", "oss/a.jpg");
        open("102");
        // The media area gets its one uploader row only after loading finishes; the test waits for
        // it before binding the form.
        ToolsTestSupport.waitFor(() -> detail().layoutMedia.getChildCount() == 1);
        ActivityToolsGeneralDataDetailBinding detail = detail();
        // status 3 and a county user (level 2): editable, with its values; the flow history; the stored photo
        assertEquals(View.VISIBLE, detail.btnCommit.getVisibility());
        List<String> texts = ToolsTestSupport.texts(detail.layoutBase);
        assertTrue(texts.toString(), texts.contains("张三"));
        assertTrue(texts.toString(), texts.contains("签收"));
        // the model's 现场照片 has no fill: its row only shows, with no add or delete
        com.jalleto.android.gt.base.view.UploaderView shown = detail.layoutBase.findViewWithTag("photo");
        // A row with no fill is read-only: adding and deleting are both off.
        assertTrue(!shown.isAddable() && !shown.isDeletable());
        ActivityToolsGeneralDataFillUBinding photos = ActivityToolsGeneralDataFillUBinding.bind(detail.layoutMedia.getChildAt(0));
        // The stored photo reaches the uploader later than the row does; one item means the seeded
        // file row was read.
        ToolsTestSupport.waitFor(() -> photos.uploaderView.getData().size() == 1);
        // 1.5 is task 102's seeded mj value, shown in the field before any edit.
        assertEquals("1.5", fill(detail, "mj").fieldView.getValue().toString());

        // a new photo in the app's picture folder on the device joins the stored one; submit uploads it, then reports
        File photo = new File(AppPath.getAppPictureFolder(app), "photo.jpg");
        // Four bytes are written; the same count is checked when the uploaded object is read back
        // at the end.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The uploader's list is copied and then set again with the new entry added, so the
        // uploader holds the stored photo followed by the new one.
        List<Multimedia> data = new ArrayList<>(photos.uploaderView.getData());
        // The entry uses the new file's path and fileType "0", the same type as the seeded row.
        MultimediaAnnexInfo taken = new MultimediaAnnexInfo(photo.getPath(), photo.getPath(), "0", "现场照片",
                0, 0, 0, 0, 120.125, 30.255, new Date(), null, null, -1, null, null, null, null);
        data.add(taken);
        photos.uploaderView.setData(data);
        fill(detail, "mj").fieldView.setValue("2.5");
        // The commit button is a compound view; the click goes to its btnShow child.
        detail.btnCommit.findViewById(com.jalleto.android.gt.base.R.id.btnShow).performClick();
        // The submit finishes off the main thread. The store is read only after the activity is
        // finishing.
        ToolsTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Status 3 (seeded) becomes 2 after the report, and mj carries the edited 2.5, not 1.5.
        assertEquals(2, stored("102").path("status").asInt());
        assertEquals("2.5", stored("102").path("data").path("mj").asText());
        // Two files: the seeded row plus the upload. Index 1 is taken as the new photo.
        List<MultimediaAnnexInfo> files = request().queryFileList(ToolsTestSupport.login(server, "u1"), "1", "102");
        assertEquals(2, files.size());
        // the upload's object URL on the OSS stand-in, holding the photo, is what a second phone loads
        String url = String.valueOf(files.get(1).getUri());
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port()));
        // Reading the URL back and getting 4 bytes shows the upload really stored the file's
        // content.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertEquals(4, in.readAllBytes().length);
        }
    }

    @Test
    public void submitWithoutTheModelsMinimumPhotosIsRefused() throws Exception {
        open("102");
        ToolsTestSupport.waitFor(() -> detail().layoutMedia.getChildCount() == 1);
        ActivityToolsGeneralDataDetailBinding detail = detail();
        // No photo is added, so the model's minimum of one photo is not met.
        detail.btnCommit.findViewById(com.jalleto.android.gt.base.R.id.btnShow).performClick();
        ToolsTestSupport.idle();
        // the model asks for at least one photo: the uploader's label is shown, nothing is sent
        assertEquals("照片（至少1个）", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Status stays 3 and the activity stays open, so nothing reached the server.
        assertEquals(3, stored("102").path("status").asInt());
        assertTrue(!activity.isFinishing());
    }

    // Walks the form's rows and binds the first one whose fieldView carries a FieldInfo tag named
    // key. Rows without a fieldView, or with another tag, are skipped, and no match fails the
    // test.
    private static ActivityToolsGeneralDataFillFBinding fill(ActivityToolsGeneralDataDetailBinding detail, String key) {
        for (int i = 0; i < detail.layoutBase.getChildCount(); i++) {
            View v = detail.layoutBase.getChildAt(i);
            View field = v.findViewById(com.jalleto.android.app.land.tools.general.R.id.fieldView);
            if (field != null && field.getTag() instanceof com.jalleto.android.app.land.tools.general.entity.FieldInfo
                    && ((com.jalleto.android.app.land.tools.general.entity.FieldInfo) field.getTag()).getName().equals(key)) {
                return ActivityToolsGeneralDataFillFBinding.bind(v);
            }
        }
        throw new AssertionError("no field " + key);
    }

    @Test
    public void splitCutsTheTaskAlongTheDrawnLine() throws Exception {
        open("102");
        MapView mapView = map();
        UiWidget split = widget(mapView, "widget_name_spot_split");
        // Starting the widget draws 102's polygon into the temporary overlay as the current
        // selection.
        split.start();
        ToolsTestSupport.idle();
        // the task's polygon is drawn as the selection
        assertEquals(1, mapView.getMap().createOverlayTmp(ToolsGeneralDetailActivity.OVERLAY_KEY_DRAW_POLYGON_TMP).getMarkerList().size());
        // The line at longitude 120.1255, from 30.251 to 30.260, crosses the square 120.123 to
        // 120.128 from bottom to top at its middle longitude. Each half is therefore 0.0025 ×
        // 0.005 = 0.0000125, half of 0.000025.
        GtMapFixture.tap(mapView, 120.1255, 30.251);
        GtMapFixture.tap(mapView, 120.1255, 30.260);
        View root = split.getFragment(com.jalleto.android.app.land.tools.general.widget.ToolsGeneralSplitDrawToolsFragment.class).getView();
        assertNotNull(root);
        // layoutComplete cuts the polygon; the parts are then listed in the fragment's recycler.
        root.findViewById(com.jalleto.android.app.land.tools.general.R.id.layoutComplete).performClick();
        RecyclerView parts = root.findViewById(com.jalleto.android.app.land.tools.general.R.id.recyclerView);
        // The recycler is laid out at 480x800 so that it creates its child views and they can be
        // counted.
        ToolsTestSupport.layout(parts, 480, 800);
        assertEquals(2, parts.getChildCount());
        root.findViewById(com.jalleto.android.app.land.tools.general.R.id.layoutCommit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ToolsTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the task keeps one half, the other half is a new task of the model
        Geometry kept = wkt(stored("102").path("wkt").asText());
        assertEquals(wkt("POLYGON ((120.123 30.253, 120.128 30.253, 120.128 30.258, 120.123 30.258, 120.123 30.253))").getArea() / 2,
                kept.getArea(), 1e-7);
        // The task count includes the new task that holds the other half.
        assertEquals(5, server.store().table("commonUtilTasks").size());
    }

    @Test
    public void mergeJoinsTheChosenNeighboursIntoTheTask() throws Exception {
        // 106 copies 101 and covers 120.124 to 120.13 × 30.254 to 30.26, which overlaps 102's
        // square. Because it is added before open, it shows up as a second neighbour.
        ObjectNode n = stored("101").deepCopy();
        n.put("id", "106").put("taskName", "图斑106")
                .put("wkt", "POLYGON ((120.124 30.254, 120.13 30.254, 120.13 30.26, 120.124 30.26, 120.124 30.254))");
        server.store().table("commonUtilTasks").add(n);
        open("102");
        MapView mapView = map();
        UiWidget merge = widget(mapView, "widget_name_spot_merge");
        merge.start();
        ToolsTestSupport.idle();
        View root = merge.getFragment(com.jalleto.android.app.land.tools.general.widget.ToolsGeneralMergeDrawToolsFragment.class).getView();
        RecyclerView spots = root.findViewById(com.jalleto.android.app.land.tools.general.R.id.recyclerView);
        // The neighbours arrive from a query, so layout is repeated on each poll until both rows
        // exist.
        ToolsTestSupport.waitFor(() -> {
            ToolsTestSupport.layout(spots, 480, 800);
            return spots.getChildCount() == 2;
        });
        // the neighbours on the map, numbered
        assertEquals(2, mapView.getMap().createOverlay(ToolsGeneralDetailActivity.OVERLAY_KEY_DRAW_POLYGON).getMarkerList().size());
        assertEquals(2, mapView.getMap().createOverlay(ToolsGeneralDetailActivity.OVERLAY_KEY_DRAW_POLYGON_INDEX).getMarkerList().size());
        // Both neighbours are picked before commit.
        spots.getChildAt(0).findViewById(com.jalleto.android.app.land.tools.general.R.id.layoutContent).performClick();
        spots.getChildAt(1).findViewById(com.jalleto.android.app.land.tools.general.R.id.layoutContent).performClick();
        root.findViewById(com.jalleto.android.app.land.tools.general.R.id.layoutCommit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ToolsTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the task takes the neighbours' outline; they are gone
        Geometry merged = wkt(stored("102").path("wkt").asText());
        // This square reaches west and south of 102's own square, which starts at 120.123, 30.253,
        // so only ground merged in from neighbours can cover it.
        assertTrue(merged.covers(wkt("POLYGON ((120.12 30.25, 120.125 30.25, 120.125 30.255, 120.12 30.255, 120.12 30.25))")));
        // The merged neighbours' rows are deleted, so looking them up returns null.
        assertEquals(null, stored("101"));
        assertEquals(null, stored("106"));
    }

    @Test
    public void leavingWhileTheMergeNeighboursLoadIsNoCrash() throws Exception {
        Intent intent = new Intent(app, ToolsGeneralDetailActivity.class)
                .putExtra("info", task("102")).putExtra("model", model).putExtra("codeToolsGeneral", ToolsTestSupport.MENU);
        // The controller is kept so the test can drive pause, stop and destroy itself.
        ActivityController<ToolsGeneralDetailActivity> controller = Robolectric.buildActivity(ToolsGeneralDetailActivity.class, intent).setup();
        activity = controller.get();
        MapView mapView = map();
        UiWidget merge = widget(mapView, "widget_name_spot_merge");
        // the neighbours' query is held at the server while the user leaves the screen
        synchronized (server.store()) {
            merge.start();
            ToolsTestSupport.idle();
            controller.pause().stop().destroy();
        }
        // The held query is answered only after the monitor is released; settle lets its callbacks
        // run against the destroyed activity, and the test passes if nothing throws.
        UiTestSupport.settle();
    }
}
