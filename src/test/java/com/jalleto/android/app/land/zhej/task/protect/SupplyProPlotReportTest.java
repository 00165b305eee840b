/*
 * Runs one plot report of the protection project from start to finish: it opens the task list by
 * its deep link, switches to the second tab and opens project PX002 and its plot 地块21, takes three
 * photos through the camera screen, and submits the report. Every step is gated by waitFor, which
 * pumps the main looper and feeds a GPS fix on each round. Screens are opened through tapToOpen,
 * which repeats a tap until the next screen is started and then builds that screen from the
 * captured intent. lastRequest carries that intent to takePhoto so the camera's result goes back
 * to the plot screen under the right request. The final checks read the report from the server's
 * store and compare each file with its local photo byte for byte and with LON/LAT.
 */
package com.jalleto.android.app.land.zhej.task.protect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.PhoneHost;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo;
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyProtectListItemBinding;
import com.jalleto.android.app.land.zhej.ZhejTestSupport;
import com.jalleto.android.app.land.zhej.task.farm3.TaskListTestSupport;
import com.jalleto.android.app.land.zhej.task.food.TaskReportTestSupport;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.gt.base.view.UploaderView;
import com.jalleto.android.gt.camera.camera1.CameraCaptureActivity;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import landserver.LandServer;

/**
 * A plot report of the protection project on a phone (the app's services running, storage under
 * /storage/emulated/0, GPS fixes from the location manager): photos taken on the plot upload through STS and the OSS
 * stand-in, and the report reaches the server with them and their GPS position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class,
        shadows = {PhoneHost.Services.class, PhoneHost.Storage.class, PhoneHost.UserStorage.class})
public class SupplyProPlotReportTest {
    // The position handed to the GPS on every waitFor round. Each file of the submitted report
    // must carry it as x and y, within 1e-6.
    private static final double LON = 120.1356;
    private static final double LAT = 30.2564;

    // Each test gets a new directory for startServer, and the rule deletes it after the test.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;
    // The intent of the screen that tapToOpen opened last. takePhoto copies it right after the
    // camera opens, so the camera's result can be matched to the request that started it.
    private Intent lastRequest;

    @Before
    public void setUp() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // The server must be running before login, because login talks to it.
        server = SurveyTestSupport.startServer(folder);
        TaskListTestSupport.prepare();
        // The permission is granted before any screen is built, so the capture screen can start
        // later in the flow.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        PhoneHost.icon(app);
        TaskReportTestSupport.login(server, "u1");
    }

    @After
    public void tearDown() {
        // Stopping the server here frees it before the next test starts its own.
        server.stop();
    }

    /** idles the main looper until done (background threads polled, 20 s at least), the GPS receiver giving its fix each step */
    private void waitFor(String what, BooleanSupplier done) {
        // There are at most 2000 rounds. Each sleeps 10 ms of wall time and moves the looper clock
        // 100 ms, so the limit is at least 20 s of wall time and 200 s of looper time.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            // A fix is given before every check, so a screen that waits for a position (such as
            // the camera's located label) always gets one.
            PhoneHost.gpsFix(app, LON, LAT);
            try {
                // The real sleep lets background threads make progress, because idling the looper
                // only runs work on the main thread.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more after the loop, so it still passes if it became true
        // on the last round. The message names what was awaited.
        assertTrue(what, done.getAsBoolean());
    }

    /** taps until the screen opens (the app starts one screen per 1.5 s), and builds it */
    private <T extends Activity> T tapToOpen(Activity from, Runnable tap, Class<T> cls) {
        // A one-element array lets the lambda keep the started intent. Once an intent is captured,
        // later rounds return true without tapping, so only one screen is ever opened.
        ShadowActivity.IntentForResult[] next = {null};
        waitFor(cls.getSimpleName(), () -> {
            if (next[0] != null) {
                return true;
            }
            // The tap is repeated on every round until a start is recorded for the from screen.
            tap.run();
            return (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null;
        });
        // This makes sure the screen that started is the one that was asked for, before it is
        // built.
        assertEquals(cls.getName(), next[0].intent.getComponent().getClassName());
        lastRequest = next[0].intent;
        // Robolectric only records started activities, so the screen is built here from the
        // captured intent and taken through setup.
        return Robolectric.buildActivity(cls, next[0].intent).setup().get();
    }

    private void takePhoto(SupplyProPlotDetailActivity plot) {
        CameraCaptureActivity camera = tapToOpen(plot, () -> ZhejTestSupport.tap(plot.getWindow().getDecorView(), "+"),
                CameraCaptureActivity.class);
        // The camera's request is read now, before anything else calls tapToOpen, so the result
        // can be routed back at the end.
        Intent request = lastRequest;
        // The shutter is pressed only after the camera shows 已定位 and its private isCameraReady
        // field, read by reflection, is true.
        waitFor("located", () -> ZhejTestSupport.texts(camera.getWindow().getDecorView()).contains("已定位")
                && (Boolean) ReflectionHelpers.getField(camera, "isCameraReady"));
        View shutter = camera.findViewById(com.jalleto.android.gt.camera.R.id.btnCapture);
        // Down and up share the same downTime; the up comes 50 ms later, at (10,10) inside the
        // button, so the two events form a single tap.
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The camera finishing shows that the photo is saved and its result is set.
        waitFor("photo taken", camera::isFinishing);
        // The camera's result code and data go to the plot screen under the original request, as
        // happens when a real screen returns.
        shadowOf(plot).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void plotPhotosUploadAndTheReportReachesTheServer() throws Exception {
        // The deep link is given an explicit class, so the intent goes straight to the list
        // screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://zhj.land.com/task/protect"))
                .setClass(app, SupplyProtectTaskActivity.class);
        SupplyProtectTaskActivity list = Robolectric.buildActivity(SupplyProtectTaskActivity.class, intent).setup().get();
        ViewGroup tabs = TaskListTestSupport.listView(list).findViewById(R.id.layoutTab);
        // The three tabs appear once the list has loaded from the server.
        waitFor("tabs", () -> TaskListTestSupport.tabs(list).size() == 3);
        // The second tab lists the projects this user has already claimed.
        tabs.getChildAt(1).performClick();
        // The wait ends only when exactly one row is shown and it is PX002.
        waitFor("claimed project", () -> list.getTaskList().size() == 1 && "PX002".equals(list.getTaskList().get(0).getTaskId()));
        SupplyProDetailActivity detail = tapToOpen(list,
                () -> ViewTaskSupplyProtectListItemBinding.bind(TaskListTestSupport.rows(list).get(0)).layoutFeedback.performClick(),
                SupplyProDetailActivity.class);
        // The plot list has loaded once a view with the text 地块21 exists.
        waitFor("plots", () -> ZhejTestSupport.viewWithText(detail.getWindow().getDecorView(), "地块21") != null);
        SupplyProPlotDetailActivity plot = tapToOpen(detail,
                () -> ZhejTestSupport.tap(detail.getWindow().getDecorView(), "地块21"), SupplyProPlotDetailActivity.class);
        for (int i = 0; i < 3; i++) {
            takePhoto(plot);
        }

        // the photos upload as they are added
        UploaderView photos = plot.findViewById(R.id.uploaderPic);
        // A photo counts as uploaded once its file path has become an address on the server. The
        // wait ends only when all three have.
        waitFor("photos uploaded", () -> photos.getData().stream()
                .allMatch(m -> ((MultimediaAnnexInfo) m).getFilePath().startsWith(server.baseUrl())));
        // getFileOss still holds each photo's local path. The list keeps the photos' order so they
        // can be paired with the report's files below.
        List<File> taken = photos.getData().stream().map(m -> new File(((MultimediaAnnexInfo) m).getFileOss())).collect(Collectors.toList());
        // Submit opens a confirmation, which confirm() accepts.
        plot.findViewById(R.id.btnViewUpload).performClick();
        TaskReportTestSupport.confirm();
        // The plot screen finishes only after the report has been sent, and it returns RESULT_OK.
        waitFor("report submitted", plot::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(plot).getResultCode());

        // The loop keeps the last element of reports, the newest report. If there are none, report
        // stays null and the next line fails.
        JsonNode report = null;
        for (JsonNode r : server.store().byId("protectItems", "id", "PX002").path("reports")) {
            report = r;
        }
        assertEquals(3, report.path("files").size());
        for (JsonNode file : report.path("files")) {
            // Removing from the front pairs the report's files with the photos in the order they
            // were added.
            File local = taken.remove(0);
            assertTrue(local.getPath(), local.getPath().contains("/storage/emulated/0/"));
            // the photo went to the OSS stand-in's bucket on the server, and is answered at its address there
            String url = file.path("fileOss").asText();
            assertTrue(url, url.startsWith(server.baseUrl()));
            // The file is fetched from its server address and must equal the local photo byte for
            // byte.
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(Files.readAllBytes(local.toPath()), in.readAllBytes());
            }
            assertEquals(LON, file.path("x").asDouble(), 1e-6);
            assertEquals(LAT, file.path("y").asDouble(), 1e-6);
        }
    }
}
