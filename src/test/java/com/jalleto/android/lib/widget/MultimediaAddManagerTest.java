/*
 * Tests MultimediaAddManager's picture capture paths on a plain BaseActivity: the system camera
 * intent, the custom CameraActivity, and a camera that returns only a thumbnail. A shared listener
 * collects added URIs and counts cancels. Each test starts a capture and reads the started intent
 * from the activity shadow. It then plays the camera's part by writing a photo file and delivering
 * a result, and checks what reached the listener. The system camera path finishes its work off the
 * main thread, so waitForListener polls and drains the main looper; the custom camera result is
 * checked right after receiveResult.
 */
package com.jalleto.android.lib.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.widget.camera.CameraActivity;
import com.jalleto.android.lib.widget.config.PictureConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MultimediaAddManagerTest {
    private Context context;
    private BaseActivity activity;
    /**
     * Filled by the listener callbacks; the test reads it only after the callbacks have run on the
     * main thread.
     */
    private final List<Uri> added = new ArrayList<>();
    private int cancelCount = 0;
    private final OnMultimediaOpeListener listener = new OnMultimediaOpeListener() {
        @Override
        public void multimediaAdd(Uri... uris) {
            added.addAll(java.util.Arrays.asList(uris));
        }

        @Override
        public void multimediaCancel() {
            cancelCount++;
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppData.setContext(context);
        // FileProvider caches its roots per authority in a static map; each Robolectric test has
        // new temporary storage folders, so the cache of an earlier test must go
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** A noisy 800x600 photo: large as a quality-100 JPEG, so the size limit must recompress it. */
    private static void writePhoto(File file) throws Exception {
        // 800x600 pixels of random colours compress poorly, so the quality-100 JPEG is well over
        // the 100 KB limit used below.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // A fixed seed produces the same image, and so the same file size, on every run.
        Random random = new Random(1);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 800; x++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Runs background work and the main-thread callbacks until the listener heard something. */
    private void waitForListener() throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 s in all; it then returns even if nothing arrived, so
        // the assertion reports the failure.
        for (int i = 0; i < 200 && added.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void systemCameraPictureIsSavedInProjectPictureFolderWithinMaxSize() throws Exception {
        MultimediaAddManager manager = MultimediaAddManager.createMultimediaAddManager(activity);
        // 100 * 1024 = 102400 bytes.
        long maxSize = 100 * 1024;
        assertTrue(manager.startPicture(new PictureConfig().setName("p1").setMaxSize(maxSize), listener));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        File photo = new File(AppPath.getAppPictureFolder(context), "p1.jpg");
        // The capture target is the project picture folder file named from setName plus ".jpg",
        // handed to the camera as the URI from FileUtils.file2Uri.
        assertEquals(FileUtils.file2Uri(context, photo), output);

        // the camera app writes the full-size photo, then returns OK
        writePhoto(photo);
        // The photo must start over the limit, otherwise the later size check would pass without
        // any recompression.
        assertTrue(photo.length() > maxSize);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitForListener();

        assertArrayEquals(new Uri[]{output}, added.toArray(new Uri[0]));
        assertTrue("recompressed to the limit: " + photo.length(), photo.length() <= maxSize);
        // A width still of 800 shows the limit was met without scaling the picture down.
        assertEquals(800, BitmapFactory.decodeFile(photo.getPath()).getWidth());
    }

    @Test
    public void customCameraResultIsReportedAndCancelReachesOpeListener() throws Exception {
        MultimediaAddManager manager = MultimediaAddManager.createMultimediaAddManager(activity);
        assertTrue(manager.startCustomPicture(listener));
        // a second tap within 1.5 s is ignored
        assertFalse(manager.startCustomPicture(listener));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        File picture = new File(started.intent.getStringExtra(CameraActivity.EXTRA_FILE_PATH));
        // The custom camera is given an absolute file path in the project picture folder, not a
        // URI.
        assertEquals(AppPath.getAppPictureFolder(context), picture.getParentFile());
        writePhoto(picture);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // No waiting here: the URI reaches the listener during receiveResult itself.
        assertArrayEquals(new Uri[]{FileUtils.file2Uri(context, picture)}, added.toArray(new Uri[0]));

        // a cancelled capture reaches multimediaCancel and adds nothing
        added.clear();
        // A new manager starts the second capture, and it is accepted even though it comes right
        // after the first.
        MultimediaAddManager other = MultimediaAddManager.createMultimediaAddManager(activity);
        assertTrue(other.startCustomPicture(listener));
        Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertEquals(1, cancelCount);
        assertTrue(added.isEmpty());
    }

    @Test
    public void cameraThumbnailTheMediaStoreRefusesIsDroppedWithoutCrash() {
        // Registers the refusing provider under the media store authority, so inserting the
        // thumbnail gets null back.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        MultimediaAddManager manager = MultimediaAddManager.createMultimediaAddManager(activity);
        // a camera that returns only its thumbnail, with no photo file asked for
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Calls resultListener directly with REQUEST_CODE_PICTURE, as if the system had delivered
        // the result; the test passes as long as nothing is thrown.
        manager.resultListener.onActivityResult(MultimediaAddManager.REQUEST_CODE_PICTURE, Activity.RESULT_OK, result);
    }

    /** A media store whose inserts fail, as on full storage. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
