/*
 * Drives RecordUpload2Activity for one patrol task against a LandServer that PatrolTestSupport
 * starts in a temporary folder for user "u1". A GPS fix is injected through GpsLocation's test
 * hook, so every photo carries the same position. The open helper builds the activity for a task
 * id and waits until the plot name shows, which means the task's data has arrived. The tap and
 * takePhoto helpers then work the screen as a user does. The first test submits and reads the task
 * back from the server, and the second saves a draft and reopens the task. tearDown clears the fix
 * and stops the server.
 */
package com.jalleto.android.app.land.zhej.patrol;

import static com.jalleto.android.app.land.zhej.patrol.PatrolTestSupport.rows;
import static com.jalleto.android.app.land.zhej.patrol.PatrolTestSupport.task;
import static com.jalleto.android.app.survey.SurveyTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.PhoneHost;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.app.land.zhej.patrol.upload.RecordUpload2Activity;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.gt.base.view.FieldView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import landserver.LandServer;

/**
 * The patrol report of a claimed task: three photos taken with their GPS position into the app's picture folder on the
 * phone's storage, the answers, submitted to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class, shadows = {PhoneHost.Storage.class, PhoneHost.UserStorage.class})
public class RecordUpload2ActivityTest {
    // Handed to PatrolTestSupport.start in setUp; JUnit deletes it after every test.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;
    private RecordUpload2Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PatrolTestSupport.start(folder, "u1");
        app = (AppApplication) RuntimeEnvironment.getApplication();
        Location fix = new Location("gps");
        fix.setLongitude(120.1356);
        fix.setLatitude(30.2564);
        fix.setAccuracy(3f);
        // reportWithPhotosAndGps expects this fix back as the x and y of every uploaded file
        // (120.1356 and 30.2564, to within 1e-6), so a change here must change those assertions
        // too.
        GpsLocation.getInstance(app).setTest(fix);
    }

    @After
    public void tearDown() {
        // The fix is cleared before the server stops, so the next test that reads GpsLocation does
        // not get this test's position.
        GpsLocation.getInstance(app).setTest((Location) null);
        server.stop();
    }

    private void open(String taskId) {
        // setup() takes the activity through create, start and resume, so loading the task named
        // by the "taskId" extra begins here and open has to wait for it.
        activity = Robolectric.buildActivity(RecordUpload2Activity.class, new Intent(app, RecordUpload2Activity.class)
                .putExtra("taskId", taskId)).setup().get();
        // the task's plots are read: the last one's name is shown
        waitFor(() -> "宝石山2号地块".equals(String.valueOf(((FieldView) activity.findViewById(R.id.fvName)).getValue())));
    }

    /** taps a ButtonView (its inner button holds the listener) */
    private void tap(int id) {
        activity.findViewById(id).findViewById(R.id.btnShow).performClick();
    }

    /** taps the photo list's add item and the camera screen's shutter */
    private void takePhoto() {
        RecyclerView photos = activity.findViewById(R.id.rlPhoto);
        // The count before the shot lets the last wait check that exactly one item was added, not
        // merely that the list changed.
        int before = photos.getAdapter().getItemCount();
        List<View> items = rows(photos);
        // the screen starts one screen per 1.5 s: tap again until the camera opens
        ShadowActivity.IntentForResult[] opened = {null};
        waitFor(() -> {
            if (opened[0] != null) {
                return true;
            }
            // The add item is the last row of a snapshot taken before any tap in this call; a tap
            // too soon after the previous screen start starts nothing, and the loop simply polls
            // again.
            items.get(items.size() - 1).findViewById(R.id.imgAddVideo).performClick();
            // getNextStartedActivityForResult consumes the recorded start, which is why its result
            // is stored rather than read a second time after the loop.
            opened[0] = shadowOf(activity).getNextStartedActivityForResult();
            return opened[0] != null;
        });
        ShadowActivity.IntentForResult started = opened[0];
        assertEquals(CameraCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // UiTestSupport.shoot completes the camera screen for this request; the wait that follows
        // holds until the adapter has one more item.
        UiTestSupport.shoot(activity, started);
        waitFor(() -> photos.getAdapter().getItemCount() == before + 1);
    }

    @Test
    public void reportWithPhotosAndGps() throws Exception {
        open("T002");
        tap(R.id.btnViewUpload);
        // With no photos taken, the first upload tap only shows the toast about fewer than three
        // photos.
        assertEquals("照片张数不得少于3张,请继续拍照", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 3; i++) {
            // Three shots meet the minimum that the refusal above enforces.
            takePhoto();
        }
        activity.findViewById(R.id.rbPaddyField).performClick();
        ((EditText) activity.findViewById(R.id.etValue2)).setText("水稻");
        activity.findViewById(R.id.rbHas).performClick();
        tap(R.id.btnViewUpload);
        // Waits until the activity finishes after a successful submit; the latest toast is given
        // to waitFor to report why, if the wait fails.
        waitFor(activity::isFinishing, ShadowToast::getTextOfLatestToast);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        ObjectNode row = task(server, "T002");
        assertEquals("3", row.path("taskState").asText());
        // The reply joins the three answers with full-width semicolons: the paddy radio gives
        // "恢复为水田", the typed crop "水稻" gives "种植水稻作物", and rbHas gives "有耕作痕迹".
        assertEquals("恢复为水田；种植水稻作物；有耕作痕迹", row.path("taskReply").asText());
        assertEquals(3, row.path("ttaskFiles").size());
        for (JsonNode file : row.path("ttaskFiles")) {
            assertEquals(120.1356, file.path("x").asDouble(), 1e-6);
            assertEquals(30.2564, file.path("y").asDouble(), 1e-6);
            // the photo went to the file store the server hands out, the address the history loads (fileOss),
            // the uploaded object's own path in filePath
            assertTrue(file.path("fileOss").asText().endsWith("/" + file.path("filePath").asText()));
            // Opening the address and reading at least one byte shows that the upload really
            // reached the file store, not just that a record was written.
            try (InputStream in = new URL(file.path("fileOss").asText()).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
    }

    @Test
    public void draftIsKeptForTheNextVisit() {
        open("T002");
        activity.findViewById(R.id.rbPaddyField).performClick();
        ((EditText) activity.findViewById(R.id.etValue2)).setText("玉米");
        // btnViewSave stores the answers as a draft without submitting; the toast confirms it.
        tap(R.id.btnViewSave);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        activity.finish();

        // A new activity for the same task must restore both the typed crop and the checked radio
        // button from the draft that was saved.
        open("T002");
        assertEquals("玉米", ((EditText) activity.findViewById(R.id.etValue2)).getText().toString());
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.rbPaddyField)).isChecked());
    }
}
