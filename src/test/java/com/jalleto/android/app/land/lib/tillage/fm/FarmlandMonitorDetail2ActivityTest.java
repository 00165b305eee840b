/*
 * Drives the farmland monitoring detail screen under Robolectric against a LandServer started
 * fresh for each test, logged in as user u1. Each test opens a task the way the list's to-do tab
 * hands it over: the task is queried from the server and passed as the "info" extra. The test then
 * polls until the county form fragment has loaded the record, and either checks what it shows or
 * fills it in and submits it, then checks the server's stored row. setUp must copy the map config
 * database to GMobile.db and save the type dictionary before any activity is built. tearDown
 * deletes cached drafts so they cannot reach the next test.
 */
package com.jalleto.android.app.land.lib.tillage.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo;
import com.jalleto.android.app.land.base.task.OrderStatus;
import com.jalleto.android.app.land.base.task.OrderType;
import com.jalleto.android.app.land.lib.tillage.databinding.FragmentTaskFarmMonitorDetial2Binding;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskFarmMonitorDetail2Binding;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.gt.base.system.entity.MenuInfo;
import com.jalleto.android.gt.base.system.entity.Multimedia;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import landserver.LandServer;

/**
 * The farmland monitoring detail (FarmlandMonitorDetail2Activity with its county form, FarmlandMonitorDetailFragment1)
 * against the server stand-in: the spot, the returned report and its files, and the report with its annexes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class FarmlandMonitorDetail2ActivityTest {
    /**
     * Holds the server's data and the test photo files, and is deleted by JUnit after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;
    private UserInfo user;
    /**
     * Stays null until open() runs, which is why tearDown checks it before deleting drafts.
     */
    private FarmlandMonitorDetail2Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server gets the temporary folder, so every test starts from the same stored rows.
        server = SurveyTestSupport.startServer(folder);
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Granted up front so the screen's storage and location permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // the map's config database (GMobile.db), holding the type dictionary as the list screen syncs it
        File sqlite = AppPath.getAppSqliteFolder(app);
        String config = GtMapFixture.buildConfig(app);
        // REPLACE_EXISTING lets the copy overwrite a GMobile.db left by an earlier test in the
        // same sqlite folder.
        Files.copy(new File(sqlite, config).toPath(), new File(sqlite, "GMobile.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The login comes before the dictionary fetch on the next line, because that query needs
        // the user.
        user = SurveyTestSupport.login(server, "u1");
        // The type dictionary fetched from the server is written into GMobile.db, the database the
        // detail screen is opened against.
        MapView.Companion.getDict("GMobile.db").saveDict(request().queryTypeDict(user));
    }

    @After
    public void tearDown() {
        // the drafts live in the app's data cache, which outlasts a test
        if (activity != null) {
            activity.deleteCacheData();
        }
        server.stop();
    }

    private FarmlandMonitorRequest request() {
        return app.getModelObject(FarmlandMonitorRequest.class);
    }

    /** the task as the list's 待办 tab hands it over */
    private void open(String tbbh) throws Exception {
        // A to-do menu item (label 待办, name "all"), so the query returns the same tasks the list's
        // to-do tab shows.
        MenuInfo todo = new MenuInfo("待办");
        todo.setName("all");
        // Only the single page this query returns is searched; a wanted task that is not on it
        // ends in the AssertionError below.
        for (FarmlandMonitorTask task : request().queryList(user, todo, null, OrderType.ID, OrderStatus.ASC, Map.of(), 1, 1)) {
            if (tbbh.equals(task.getTbbh())) {
                // The task object itself is put in the "info" extra, the same key the list uses
                // when it starts this screen.
                Intent intent = new Intent(app, FarmlandMonitorDetail2Activity.class).putExtra("info", task);
                // setup() runs the whole create, start and resume sequence, so the views and the
                // form fragment exist on return.
                activity = Robolectric.buildActivity(FarmlandMonitorDetail2Activity.class, intent).setup().get();
                return;
            }
        }
        throw new AssertionError("no task " + tbbh);
    }

    private ViewTaskFarmMonitorDetail2Binding detail() {
        // The detail header is the first child inflated into layoutReportContent, and it is bound
        // from there.
        ViewGroup content = activity.findViewById(com.jalleto.android.app.land.base.R.id.layoutReportContent);
        return ViewTaskFarmMonitorDetail2Binding.bind(content.getChildAt(0));
    }

    /** the county form */
    private FragmentTaskFarmMonitorDetial2Binding form() {
        // The form is found by its type among the added fragments; if it has not been added yet,
        // the AssertionError follows.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FarmlandMonitorDetailFragment1) {
                return ((FarmlandMonitorDetailFragment1) f).getBinding();
            }
        }
        throw new AssertionError("no county form");
    }

    private static String value(com.jalleto.android.gt.base.view.FieldView field) {
        // String.valueOf turns a null value into "null", so comparisons against expected text
        // never throw.
        return String.valueOf(field.getValueWithoutThrows());
    }

    private MultimediaAnnexInfo photo(String name, String type) throws Exception {
        // newFile fails on a name already used, so each photo name may appear only once per test.
        File file = folder.newFile("storage_" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four fixed bytes, so the annex file is not empty.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Every annex gets the same coordinates and the current time; the type passes through
        // unchanged ("0" for the pictures, "2" for the PDF in these tests).
        return new MultimediaAnnexInfo(file.getPath(), file.getPath(), type, "", 0, 0, 0, 0, 120.13, 30.25, new Date(),
                null, null, -1, null, null, null, null);
    }

    /** waits until the form holds the spot's record as synced with the server (an unreported spot: area 0.0) */
    private void loaded() {
        // An area of "0.0" marks the record as synced from the server. The second supplier gives
        // the current value to show if the wait fails.
        SurveyTestSupport.waitFor(() -> "0.0".equals(value(form().fieldSjmj)), () -> value(form().fieldSjmj));
        // A visible upload button shows the form is editable for this user.
        assertEquals(View.VISIBLE, form().btnViewUpload.getVisibility());
    }

    private void upload() {
        // The upload button is a compound view, so the click goes to its inner btnShow.
        form().btnViewUpload.findViewById(com.jalleto.android.gt.base.R.id.btnShow).performClick();
    }

    @Test
    public void returnedSpotShowsTheReturnedReportWithItsFiles() throws Exception {
        // The server's stored report is edited before the screen opens, so the detail fetches the
        // changed report with one picture annex of type "0".
        ObjectNode report = (ObjectNode) server.store().byId("farmland", "tbbh", "TB330106003").get("reports").get(0);
        report.put("reportAnnexs", "[{\"fileOss\":\"http://127.0.0.1:" + server.port() + "/oss/r.jpg\",\"fileType\":\"0\"}]");
        open("TB330106003");
        // "已核实" is the returned report's remark; once it shows, the whole report has been loaded
        // into the form.
        SurveyTestSupport.waitFor(() -> "已核实".equals(value(form().fieldQksm)), () -> value(form().fieldQksm));
        ViewTaskFarmMonitorDetail2Binding detail = detail();
        assertEquals("TB330106003", value(detail.fieldTbbh));
        assertEquals("17.35", value(detail.fieldTbmj));
        // a county user: the county form only, editable
        assertEquals(View.VISIBLE, detail.tvTitleReport.getVisibility());
        // The table is hidden for a county user, as described in the comment above.
        assertEquals(View.GONE, detail.layoutTable.getVisibility());
        FragmentTaskFarmMonitorDetial2Binding form = form();
        assertEquals("是", value(form.fieldSfsj));
        // 0.45 is the returned report's area, not the spot's area of 17.35, so the form shows the
        // report rather than the spot.
        assertEquals("0.45", value(form.fieldSjmj));
        assertEquals(View.VISIBLE, form.btnViewUpload.getVisibility());
        List<Multimedia> pictures = form.uploaderPic.getData();
        assertEquals(1, pictures.size());
        // The report's annex becomes the only picture, keeping its server file address.
        assertEquals("http://127.0.0.1:" + server.port() + "/oss/r.jpg", ((MultimediaAnnexInfo) pictures.get(0)).getFileOss());
    }

    @Test
    public void savedDraftNewerThanTheReturnedReportIsShownOnReopening() throws Exception {
        open("TB330106003");
        SurveyTestSupport.waitFor(() -> "已核实".equals(value(form().fieldQksm)), () -> value(form().fieldQksm));
        // Only the remark is changed before saving, so the reopened form can be checked for both
        // the changed and the unchanged fields.
        form().fieldQksm.setValue("补拍后说明");
        form().btnViewSave.findViewById(com.jalleto.android.gt.base.R.id.btnShow).performClick();
        // Saving finishes asynchronously, so the test waits for the success toast.
        SurveyTestSupport.waitFor(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        activity.finish();
        // A new activity is opened over the same app cache, so it reads back the draft saved by
        // the first one.
        open("TB330106003");
        // The draft's remark replaces the returned report's "已核实", which shows that the draft
        // takes precedence.
        SurveyTestSupport.waitFor(() -> "补拍后说明".equals(value(form().fieldQksm)), () -> value(form().fieldQksm));
        // The area was not edited, so it keeps the report's 0.45.
        assertEquals("0.45", value(form().fieldSjmj));
    }

    @Test
    public void reportWithAnnexesIsPostedAndKeptByTheServer() throws Exception {
        // TB330106001 has not been reported, which is what loaded() waits for.
        open("TB330106001");
        loaded();
        FragmentTaskFarmMonitorDetial2Binding form = form();
        // The value includes a label in parentheses; the server stores only "1", as checked below.
        form.fieldRdlx.setValue("1(未变化)");
        // 是否部分涉及 picked as a user does: its option 否, built once the field has its width
        SurveyTestSupport.waitFor(() -> form.fieldSfsj.findViewWithTag("否") != null, () -> UiTestSupport.texts(form.fieldSfsj));
        form.fieldSfsj.findViewWithTag("否").performClick();
        form.fieldSjmj.setValue("17.35");
        form.fieldQksm.setValue("现场未变化");
        List<Multimedia> pictures = new ArrayList<>();
        // Three pictures, the minimum that the refusal test shows is enforced.
        for (int i = 0; i < 3; i++) {
            pictures.add(photo(i + ".jpg", "0"));
        }
        form.uploaderPic.setData(pictures);
        form.uploaderPdf.setData(List.of(photo("a.pdf", "2")));
        upload();
        // The activity finishing marks a successful post; the latest toast is reported if it never
        // finishes.
        SurveyTestSupport.waitFor(activity::isFinishing, ShadowToast::getTextOfLatestToast);
        // RESULT_OK is what the list waits for before it refreshes (see the list test).
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        ObjectNode row = server.store().byId("farmland", "tbbh", "TB330106001");
        // A reportStatus of 1 marks a reported spot; the refusal test expects 0 for a spot that
        // was not posted.
        assertEquals(1, row.path("reportStatus").asInt());
        assertEquals("1", row.path("rdlx").asText());
        assertEquals("否", row.path("sfsj").asText());
        // A delta of 0 requires the exact value 17.35.
        assertEquals(17.35, row.path("sjmj").asDouble(), 0);
        assertEquals("现场未变化", row.path("qksm").asText());
        // the annexes, uploaded first: three pictures and the PDF, kept with the spot and its report history
        List<MultimediaAnnexInfo> files = request().queryFileList(user, "TB330106001");
        assertEquals(4, files.size());
        // The fourth file is the PDF, so the pictures come first, in the order they were given.
        assertEquals("2", files.get(3).getFileType());
        for (MultimediaAnnexInfo f : files) {
            // The assertion message is the file address, so a failure shows which file was not
            // stored on this server.
            assertTrue(f.getFileOss(), f.getFileOss().startsWith("http://127.0.0.1:" + server.port()));
        }
        JsonNode history = row.path("reports");
        // Exactly one history entry, from this report; reportUser is the name the server holds for
        // u1.
        assertEquals(1, history.size());
        assertEquals("张三", history.get(0).path("reportUser").asText());
    }

    @Test
    public void reportIsRefusedWithTooLargeAnAreaOrTooFewPhotos() throws Exception {
        open("TB330106001");
        loaded();
        FragmentTaskFarmMonitorDetial2Binding form = form();
        form.fieldRdlx.setValue("2(非农建设)");
        form.fieldQksm.setValue("部分占用");
        // partly involved: the area must stay below the spot's
        form.fieldSfsj.setValue("是");
        // 20000 is larger than the spot's area, so the submission must be refused.
        form.fieldSjmj.setValue("20000");
        // The time is taken before the first tap, so the 2 s window is measured from that tap.
        long tapped = System.currentTimeMillis();
        upload();
        // The refusal toast is shown synchronously, so it can be checked right after the tap.
        assertEquals("涉及面积需小于图斑面积", ShadowToast.getTextOfLatestToast());
        // three photos at least
        form.fieldSjmj.setValue("5");
        // Two pictures, one fewer than required.
        form.uploaderPic.setData(List.of(photo("1.jpg", "0"), photo("2.jpg", "0")));
        // a second tap within 2 s (the app's own clock) is dropped
        int toasts = ShadowToast.shownToastCount();
        upload();
        // An unchanged toast count shows the second tap was ignored without a message.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Waits on the real clock until more than 2000 ms have passed since the first tap.
        UiTestSupport.waitFor(() -> System.currentTimeMillis() - tapped > 2000);
        upload();
        assertEquals("请至少拍摄三张照片!", ShadowToast.getTextOfLatestToast());
        // Lets any pending work run, so the checks below would see a post if one had been sent.
        SurveyTestSupport.idle();
        assertFalse(activity.isFinishing());
        // The server row still reads 0, so neither refused tap reached it.
        assertEquals(0, server.store().byId("farmland", "tbbh", "TB330106001").path("reportStatus").asInt());
    }
}
