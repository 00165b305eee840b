/*
 * Tests photo and video capture, capture info codes and the camera's helper views under
 * Robolectric. Capture tests go through CameraUtils with the host's execute intent and a callback
 * that collects files and infos. They take the intent the host started, build
 * CameraCaptureActivity from it, wait for the camera to report ready, and deliver its result back
 * to the host, which is when the callback runs. GPS comes from a test fix set on GpsLocation, or
 * is stopped. Other tests cover the info code round trip, the quality popup, a cancelled shutter
 * press and the small map's scale.
 */
package com.jalleto.android.gt.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.camera.video.Quality;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.camera.camera1.CameraCaptureActivity;
import com.jalleto.android.gt.camera.camera1.CameraCaptureMapFragment;
import com.jalleto.android.gt.camera.camera1.CameraQualityPopup;
import com.jalleto.android.lib.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

/**
 * Permissions, the host activity and the capture folder are set up again before each test. The
 * static VIEWPOINT_SCALE is restored by the test that changes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest {
    private Context context;
    private BaseActivity host;
    private File folder;
    /**
     * Filled by the capture callbacks only after the host receives the camera's result.
     */
    private final List<File> files = new ArrayList<>();
    private final List<CaptureInfo> infos = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        context = app;
        AppData.setContext(context);
        // Storage, location, camera and audio permissions are granted to the application before
        // any activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Captured files go here. The photo test checks that the returned file's parent is this
        // folder.
        folder = new File(context.getFilesDir(), "capture");
        CameraUtils.INSTANCE.setFolder(folder);
    }

    /**
     * Fixed GPS values that the photo test compares one by one with the returned CaptureInfo.
     */
    private static Location fix() {
        Location location = new Location("gps");
        location.setLongitude(120.153576);
        location.setLatitude(30.287459);
        location.setAltitude(12.5);
        location.setAccuracy(3f);
        return location;
    }

    /** Starts the landscape photo capture and opens the screen it asked for. */
    private CameraCaptureActivity openPhotoCapture(ShadowActivity.IntentForResult[] started) throws Exception {
        // The default photo limit is 200 × 1024 = 204,800 bytes, checked on the JPEG's length.
        return openPhotoCapture(new CaptureImageConfig().setMaxSize(200 * 1024L), started);
    }

    private CameraCaptureActivity openPhotoCapture(CaptureImageConfig config, ShadowActivity.IntentForResult[] started) throws Exception {
        // The callback is a Kotlin function and so returns Unit.INSTANCE. It records the file and
        // its info for the asserts.
        CameraUtils.INSTANCE.capturePhotoLandscape(host.getExecuteIntent(), config, (file, info) -> {
            files.add(file);
            infos.add(info);
            return Unit.INSTANCE;
        });
        // started is an out parameter, so the caller can later pass the same request intent to
        // receiveResult.
        started[0] = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CameraCaptureActivity.class.getName(), started[0].intent.getComponent().getClassName());
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class, started[0].intent).setup().get();
        // CameraX looks for a camera in the background; the screen is ready once it has answered
        UiTestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(camera, "isCameraReady"));
        return camera;
    }

    private static void tap(View view) {
        // DOWN and UP at local (10, 10), 50 ms apart with one down time, which gives a short press
        // inside the button.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void photoCaptureReturnsJpegWithItsCaptureInfo() throws Exception {
        // The fix must be set before the shutter. Without it the capture stops with the GPS-wait
        // toast.
        GpsLocation.getInstance(context).setTest(fix());
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        CameraCaptureActivity camera = openPhotoCapture(started);

        tap(camera.findViewById(R.id.btnCapture));
        // The result is delivered only once the camera is finishing. receiveResult then makes the
        // host run the callback.
        UiTestSupport.waitFor(camera::isFinishing);
        shadowOf(host).receiveResult(started[0].intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        assertEquals(1, files.size());
        File photo = files.get(0);
        assertEquals(folder, photo.getParentFile());
        byte[] bytes = FileUtils.readFile2Bytes(photo);
        // The file starts with 0xFF 0xD8, the two bytes every JPEG file begins with.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        // The compressed photo must be at most 204,800 bytes, the limit set in openPhotoCapture.
        assertTrue("within max size: " + bytes.length, bytes.length <= 200 * 1024);
        assertTrue(BitmapFactory.decodeFile(photo.getPath()).getWidth() > 0);

        CaptureInfo info = infos.get(0);
        assertEquals(CaptureFileType.IMAGE, info.getType());
        assertEquals(120.153576, info.getLongitude(), 1e-9);
        assertEquals(30.287459, info.getLatitude(), 1e-9);
        assertEquals(12.5, info.getAltitude(), 1e-9);
        assertEquals(3.0, info.getAccuracy(), 1e-6);
        assertNotNull(info.getShootTime());
        // lens angle from the compass (no sensor here: phone flat, lens facing down)
        assertEquals(-90.0, info.getShootAngle(), 1e-6);
    }

    @Test
    public void theDistanceToThePlotIsTakenFromItsCentre() throws Exception {
        GpsLocation.getInstance(context).setTest(fix());
        // a plot (its ring as read from WKT) whose centre lies 0.029991 degrees of latitude (3338.6 m) north of the fix
        CaptureImageConfig config = new CaptureImageConfig().setGeometry(Geometry.fromWKT(
                "POLYGON ((120.153 30.317, 120.154152 30.317, 120.154152 30.3179, 120.153 30.3179, 120.153 30.317))"));
        CameraCaptureActivity camera = openPhotoCapture(config, new ShadowActivity.IntentForResult[1]);
        // 3338.6 m is shown as 3.34km, inside the formatted camera_capture_distance string.
        assertEquals(context.getString(R.string.camera_capture_distance, "3.34km"),
                ((TextView) camera.findViewById(R.id.tvDistance)).getText().toString());
    }

    @Test
    public void shutterWithoutGpsFixTakesNoPhoto() throws Exception {
        // With no fix, the shutter shows camera_capture_gps_wait, leaves the screen open and
        // writes nothing.
        GpsLocation.getInstance(context).stop();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        CameraCaptureActivity camera = openPhotoCapture(started);

        tap(camera.findViewById(R.id.btnCapture));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.camera_capture_gps_wait), ShadowToast.getTextOfLatestToast());
        assertTrue(!camera.isFinishing());
        File[] saved = folder.listFiles();
        // listFiles returns null when the folder was never created, so both null and empty mean no
        // photo.
        assertTrue(saved == null || saved.length == 0);
        assertNull(shadowOf(camera).getResultIntent());
    }

    @Test
    public void videoInfoCodeRoundTripsWithPoseSamples() {
        // The info holds two video items with different positions and poses, so the round trip
        // checks fields of both the info and a list item.
        CaptureInfo info = new CaptureInfo(CaptureFileType.VIDEO, 120.1, 30.2, 8.0, 5.0, new Date(1700000000000L),
                -3.5, 271.25, -88.0, 1.5, new ArrayList<>(Arrays.asList(
                new CaptureVideoItem(0, 120.1, 30.2, 8.0, -3.5, 271.25, -88.0, 1.5),
                new CaptureVideoItem(1, 120.1001, 30.2002, 8.5, -2.0, 275.0, -87.0, 2.0))));

        String code = info.getCode();
        // The code is made only of hex digits, and fromCode turns it back into a CaptureInfo.
        assertTrue(code.matches("[0-9A-Fa-f]+"));
        CaptureInfo back = CaptureInfo.Companion.fromCode(code);

        assertEquals(CaptureFileType.VIDEO, back.getType());
        assertEquals(271.25, back.getAzimuth(), 1e-9);
        assertEquals(1700000000000L, back.getShootTime().getTime());
        assertEquals(2, back.getItemList().size());
        CaptureVideoItem second = back.getItemList().get(1);
        assertEquals(1, second.getPosition());
        assertEquals(120.1001, second.getLongitude(), 1e-9);
        assertEquals(275.0, second.getAzimuth(), 1e-9);
        assertEquals(2.0, second.getRoll(), 1e-9);
    }

    @Test
    public void qualityPopupReportsOnlyANewChoiceAndCloses() {
        List<Integer> chosen = new ArrayList<>();
        // The popup lists SD, HD and FHD with index 1 (HD) as the current choice. The callback
        // records each index it reports.
        CameraQualityPopup popup = new CameraQualityPopup(host.getExecuteIntent(),
                Arrays.asList(Quality.SD, Quality.HD, Quality.FHD), 1, index -> {
            chosen.add(index);
            return Unit.INSTANCE;
        });
        popup.showAsDropDown(host.getWindow().getDecorView());
        // The popup is taken from the shadow application, since showAsDropDown returns nothing to
        // hold.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        View content = window.getContentView();
        // The content is measured 600 px wide and at most 800 px tall, then laid out, so the
        // RecyclerView creates all three rows.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 600, content.getMeasuredHeight());
        RecyclerView list = content.findViewById(R.id.recyclerView);
        assertEquals(3, list.getChildCount());
        assertEquals("SD（720 x 480）", ((TextView) list.getChildAt(0).findViewById(R.id.tvShow)).getText().toString());
        assertTrue(list.getChildAt(1).isSelected());

        // the row already chosen changes nothing and the popup stays
        list.getChildAt(1).performClick();
        assertTrue(chosen.isEmpty());
        assertTrue(window.isShowing());

        // A different row reports its index, here [0], and dismisses the popup.
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList(0), chosen);
        assertTrue(!window.isShowing());
    }

    @Test
    public void videoCaptureWithoutCameraReportsItAndReturnsNothing() throws Exception {
        GpsLocation.getInstance(context).setTest(fix());
        // A 60-second video capture whose callback records only files. The asserts below expect it
        // never to run.
        CameraUtils.INSTANCE.captureVideoLandscape(host.getExecuteIntent(), new CaptureVideoConfig().setDuration(60), (file, info) -> {
            files.add(file);
            return Unit.INSTANCE;
        });
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class, started.intent).setup().get();
        UiTestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(camera, "isCameraReady"));
        // The settings button is visible in this video capture screen.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.imgSetting).getVisibility());

        // a long press asks for a recording; with no camera there is none, and the release drops it
        View button = camera.findViewById(R.id.btnCapture);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves the clock past the long-press timeout, so the press counts as a long press and a
        // recording is requested. The toasts are then cleared so only those after release are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        ShadowToast.reset();
        // UP keeps the original down time, and its event time is the clock after idling.
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedToast(context.getString(R.string.camera_capture_error_record_short)));
        assertTrue(!camera.isFinishing());
        File[] saved = folder.listFiles();
        assertTrue(saved == null || saved.length == 0);
        // The result is delivered anyway. The callback still receives no file.
        shadowOf(host).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(files.isEmpty());
    }

    @Test
    public void aCancelledPressOnTheShutterTakesNoPhoto() {
        // The button is built on its own, outside any capture screen. The listener turns each
        // callback into an entry in events.
        com.jalleto.android.gt.camera.view.CameraButtonView button = new com.jalleto.android.gt.camera.view.CameraButtonView(host);
        button.setCaptureType(CaptureType.IMAGE_LANDSCAPE);
        List<String> events = new ArrayList<>();
        button.setOpeListener(new com.jalleto.android.gt.camera.view.CameraButtonView.OnCameraButtonOpeListener() {
            @Override public void captureImage() { events.add("photo"); }
            @Override public void startVideo(kotlin.jvm.functions.Function0<Unit> done) { events.add("start"); }
            @Override public void stopVideo() { events.add("stop"); }
            @Override public void videoPosition(int position) { }
            @Override public void opeError(String error) { events.add(error); }
        });
        // the press is taken over (a system gesture), so the button gets a cancel instead of a release
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // After idling, a DOWN followed by CANCEL must not produce a photo, a video start or stop,
        // or an error.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.isEmpty());
    }

    @Test
    public void mapConfigShowsTheSmallMapAtItsScale() {
        GpsLocation.getInstance(context).setTest(fix());
        // The small map uses config GMobile.db at scale 2000. The current zoom scale and
        // VIEWPOINT_SCALE are saved first, so the test can check one and restore the other.
        CaptureImageConfig config = new CaptureImageConfig()
                .setMapConfig(new CaptureMapConfig().setConfig("GMobile.db").setScale(2000f));
        CameraUtils.INSTANCE.capturePhotoLandscape(host.getExecuteIntent(), config, (file, info) -> Unit.INSTANCE);
        float zoomScale = MapView.Companion.getZoomScale();
        int viewpointScale = MapHelper.VIEWPOINT_SCALE;
        try {
            CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class,
                    shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(View.VISIBLE, camera.findViewById(R.id.fragmentLayout).getVisibility());
            Fragment fragment = camera.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
            assertTrue(fragment instanceof CameraCaptureMapFragment);
            assertTrue(fragment.getView().findViewById(R.id.mapView) instanceof MapView);
            // the small map shows no search box and no tool column
            assertEquals(View.GONE, fragment.getView().findViewById(R.id.includeBaseSearch).getVisibility());
            // The right bar container exists but holds no children.
            assertEquals(0, ((ViewGroup) fragment.getView().findViewById(R.id.layoutBaseRight)).getChildCount());
            // the small map zooms at its config's scale; other maps keep theirs
            assertEquals(2000, MapHelper.VIEWPOINT_SCALE);
            assertEquals(zoomScale, MapView.Companion.getZoomScale(), 0f);
        } finally {
            // The static scale is restored even when an assert fails, so later tests see the value
            // they started with.
            MapHelper.VIEWPOINT_SCALE = viewpointScale;
        }
    }
}
