/*
 * Tests the custom camera screen and its location disk view. The shooting test opens the activity
 * with a requested output path and presses the shutter. It then polls until the selection layout
 * shows and the temporary file "camera.tmp~" has content, and confirms; confirming must put the
 * picture at the requested path and return RESULT_OK. Closing without shooting cancels and leaves
 * no file. The disk test draws the same view twice with native graphics and checks that the two
 * bitmaps are identical.
 */
package com.jalleto.android.lib.widget.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.lib.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppData.setContext(app);
        // Camera, storage and location permissions are granted before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void idle() {
        // Runs the main-looper tasks due within the next 50 ms of the paused clock, moving posted
        // and delayed UI work forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void shootAndConfirmReturnsPictureAtRequestedPath() throws Exception {
        File out = new File(AppPath.getAppPictureFolder(app), "shot.jpg");
        Intent intent = new Intent(app, CameraActivity.class).putExtra(CameraActivity.EXTRA_FILE_PATH, out.getPath());
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity activity = controller.get();
        idle();

        // watermarkBitmap (a background thread) waits for the photo view to have a size; give it
        // one layout pass now so that wait ends at once (GONE views keep their last bounds)
        View photoView = activity.findViewById(R.id.photoView);
        photoView.setVisibility(View.VISIBLE);
        idle();
        photoView.setVisibility(View.GONE);

        activity.findViewById(R.id.imgShoot).performClick();
        File temp = new File(AppPath.getAppPictureFolder(app), "camera.tmp~");
        // Up to 200 idle passes, waiting for the shot to switch the screen to its keep-or-discard
        // layout.
        for (int i = 0; i < 200 && activity.findViewById(R.id.layoutSelect).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        // The file is written on another thread, so real sleeps are needed alongside idling; this
        // waits about 4 s at most.
        for (int i = 0; i < 200 && temp.length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("picture saved to the temporary file", temp.length() > 0);
        UiTestSupport.settle();
        // Until confirmed, the shot exists only in the temporary file.
        assertFalse(out.exists());

        activity.findViewById(R.id.imgAffirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(out.exists());
        // Decoding it proves a valid image was written, not just some file.
        assertNotNull(BitmapFactory.decodeFile(out.getPath()));
    }

    @Test
    public void closeWithoutShootingLeavesNoPicture() {
        File out = new File(AppPath.getAppPictureFolder(app), "none.jpg");
        Intent intent = new Intent(app, CameraActivity.class).putExtra(CameraActivity.EXTRA_FILE_PATH, out.getPath());
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        activity.findViewById(R.id.imgClose).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(out.exists());
    }

    /**
     * Native graphics mode makes the canvas really render, so comparing the two bitmaps means
     * something.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void locationNeedleKeepsItsHeadingOverRedraws() {
        // Laid out directly at 400x400 with no parent, so draw has a size without any activity.
        LocationDiskView view = new LocationDiskView(app);
        view.layout(0, 0, 400, 400);
        Location gps = new Location("gps");
        gps.setLongitude(120.0);
        gps.setLatitude(30.0);
        view.setGpsPoint(gps);
        view.setGeometry(new Point(120.001, 30.001));
        // Drawing twice with the same inputs must give identical pixels, which shows that drawing
        // does not change the needle's heading.
        view.setAngle(30);
        Bitmap first = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(first));
        Bitmap second = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(second));
        assertTrue(first.sameAs(second));
    }
}
