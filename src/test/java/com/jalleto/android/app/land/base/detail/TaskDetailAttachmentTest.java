/*
 * Drives the task detail screen and MultimediaUtils against the LandServer started by
 * AppBaseServerRule. setUp logs in a user whose token that server issued, grants permissions,
 * points capture output at a temporary folder, fixes the GPS location and then opens the screen;
 * tearDown clears the fixed location because GpsLocation is a shared instance. The tests either
 * take a photo through the screen or write a small file, upload it, and then check the server's
 * store, its upload folder and the cached lease. The delete tests instead check both the server
 * record and the stored object.
 */
package com.jalleto.android.app.land.base.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.bean.ModelInfo;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo;
import com.jalleto.android.app.land.base.multi.MultimediaUtils;
import com.jalleto.android.app.land.base.request.GeneralRequest;
import com.jalleto.android.app.land.base.request.GeneralRequestImpl;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;
import com.jalleto.android.gt.camera.CameraUtils;
import com.jalleto.android.gt.camera.camera1.CameraCaptureActivity;
import com.jalleto.android.lib.widget.config.WatermarkInfo;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import landserver.LandServer;

/**
 * Attachments of the task detail screen against the server stand-in on 127.0.0.1: a watermarked photo taken
 * with the GPS fix, its upload through an STS lease into the OSS stand-in, and the delete that asks the server
 * first and removes the OSS object after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskDetailAttachmentTest {
    @Rule
    public AppBaseServerRule serverRule = new AppBaseServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Copied from the rule in setUp, after the rule has started it.
     */
    private LandServer server;
    private AppApplication app;
    private TestTaskDetailActivity activity;
    private WatermarkInfo watermark;

    @Before
    public void setUp() throws Exception {
        server = serverRule.server;
        app = (AppApplication) RuntimeEnvironment.getApplication();
        ObjectNode user = server.store().byId("users", "id", "u1");
        // The token comes from server.issueToken for row u1. The validity is 7 days in
        // milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000, and the L suffix keeps the product a
        // long.
        app.setUserInfo(new UserInfo("zhangsan", "330106", "张三", 2, server.issueToken(user), new Date(), 7L * 24 * 3600 * 1000));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Captured photos go into the rule-managed temporary folder, which is removed after each
        // test.
        CameraUtils.INSTANCE.setFolder(folder.newFolder("capture"));
        // The fixed location is the one the capture reads, so the coordinates asserted later come
        // from fix().
        GpsLocation.getInstance(app).setTest(fix());
        // Task t1 is also the task id given to the annexes built in uploadedAnnex.
        Intent intent = new Intent(app, TestTaskDetailActivity.class).putExtra("info", new TestTaskInfo("t1", null));
        activity = Robolectric.buildActivity(TestTaskDetailActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        GpsLocation.getInstance(app).setTest((Location) null);
    }

    private static Location fix() {
        Location location = new Location("gps");
        location.setLongitude(120.153576);
        location.setLatitude(30.287459);
        location.setAltitude(12.5);
        location.setAccuracy(3f);
        return location;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        UiTestSupport.waitFor(done);
    }

    /** takes a photo through the detail screen's watermark capture, tapping the camera screen's shutter */
    private MultimediaAnnexInfo takePhoto(String annexType) throws Exception {
        List<MultimediaAnnexInfo> taken = new ArrayList<>();
        // The callback collects each annex it is given; after one shutter, exactly one is
        // expected.
        activity.clickAddPictureNonFram3(annexType, null, info -> {
            taken.add(info);
            return Unit.INSTANCE;
        });
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // Reads the capture screen's static watermark provider and calls it with the fix, a
        // heading of 135 degrees and a zeroed array, keeping the lines the screen would draw for
        // the assertions below.
        Function3<Location, Float, float[], WatermarkInfo> watermarkGet = ReflectionHelpers.getStaticField(CameraCaptureActivity.class, "watermarkGet");
        watermark = watermarkGet.invoke(fix(), 135f, new float[3]);
        // Taps the shutter in the started camera screen and returns its result to the detail
        // screen, which then calls the callback above.
        UiTestSupport.shoot(activity, started);
        assertEquals(1, taken.size());
        return taken.get(0);
    }

    private GeneralRequest request() {
        return app.getModelObject(GeneralRequest.class);
    }

    private MultimediaAnnexInfo upload(MultimediaAnnexInfo info) {
        List<Boolean> result = new ArrayList<>();
        // The assertions right after this call require the result callback to have run before
        // multimediaUpload returns; progress is ignored.
        MultimediaUtils.INSTANCE.multimediaUpload(request(), info, ok -> {
            result.add(ok);
            return Unit.INSTANCE;
        }, progress -> Unit.INSTANCE);
        assertEquals(1, result.size());
        assertTrue(result.get(0));
        return info;
    }

    /** the object the OSS stand-in keeps for an uploaded URL */
    private File ossObject(String url) {
        // A URL that consists of baseUrl followed by path P maps to the file P under the upload
        // dir's oss folder.
        return new File(new File(server.uploadDir(), "oss"), url.substring(server.baseUrl().length()));
    }

    private static byte[] bytes(String url) throws Exception {
        // Fetches over HTTP and disconnects in finally, even when the read throws.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            c.disconnect();
        }
    }

    @Test
    public void photoIsWatermarkedAtTheFixThenUploadedToOssWithAnStsLease() throws Exception {
        MultimediaAnnexInfo info = takePhoto("现场照片");

        File photo = new File(info.getFilePath());
        // Before upload, both the file path and the OSS field hold the local path; the upload then
        // replaces the file path with the object's URL, as checked further down.
        assertEquals(photo.getPath(), info.getFileOss());
        // Photo annexes carry type "0", the same type uploadedAnnex uses.
        assertEquals("0", info.getFileType());
        assertEquals("现场照片", info.getAnnexType());
        assertEquals(120.153576, info.getX(), 1e-9);
        assertEquals(30.287459, info.getY(), 1e-9);
        assertEquals("12.5", info.getAltitude());
        assertFalse(info.isUpload());
        // the watermark lines the screen hands the camera: the fix, the compass sector and the address
        List<String> lines = watermark.getContentList();
        assertEquals("经度：120.153576", lines.get(0));
        assertEquals("纬度：30.287459", lines.get(1));
        assertEquals("海拔：12.5 米", lines.get(2));
        assertEquals("方位角：东南 135° ", lines.get(3));
        assertEquals("地址：", lines.get(5));
        // drawn into the bottom start corner of the otherwise black frame
        byte[] taken = FileUtils.readFile2Bytes(photo);
        Bitmap bitmap = BitmapFactory.decodeByteArray(taken, 0, taken.length);
        // Counts non-black pixels with alpha masked off. The left half combined with the lower
        // half counts as the corner: in a 100×80 bitmap, pixel (10, 60) is in the corner because
        // 10 < 50 and 60 > 40.
        int inCorner = 0;
        int elsewhere = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if ((bitmap.getPixel(x, y) & 0xffffff) != 0) {
                    if (x < bitmap.getWidth() / 2 && y > bitmap.getHeight() / 2) {
                        inCorner++;
                    } else {
                        elsewhere++;
                    }
                }
            }
        }
        // More than 500 pixels in the corner and none elsewhere: the watermark is drawn only
        // there, on an otherwise black frame.
        assertTrue("watermark pixels: " + inCorner, inCorner > 500);
        assertEquals(0, elsewhere);

        // upload changes info in place and asserts that the result was true.
        upload(info);

        // the stored object is the photo, under the bucket and authorised folder the lease names
        String url = info.getFilePath();
        assertTrue(url, url.startsWith(server.baseUrl()) && url.contains("land-files/app/" + photo.getName()));
        // The served bytes equal the file read before upload, so the object store holds the photo
        // unchanged.
        assertArrayEquals(taken, bytes(url));
        assertTrue(info.isUpload());
        // the lease is kept, and it is one the server handed out
        JsonNode lease = server.store().mapper().readTree(DataCacheUtils.getSqliteCache().readStr(GeneralRequestImpl.KEY_STS_CREDENTIALS1, null));
        String key = lease.path("accessKeyId").asText();
        boolean issued = false;
        // Scans every lease row and ORs in each match, so the check passes if any issued lease has
        // this access key id.
        for (JsonNode row : server.store().table("ossLeases")) {
            issued |= key.equals(row.path("accessKeyId").asText());
        }
        assertTrue(key, issued);
    }

    private MultimediaAnnexInfo uploadedAnnex(String id) throws Exception {
        File file = folder.newFile("annex-" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The JPEG start marker followed by three bytes gives the upload non-empty content; it
            // is not a decodable image.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        MultimediaAnnexInfo info = new MultimediaAnnexInfo(file.getPath(), file.getPath(), "0", "", 0, 0, 0, 0,
                120.1, 30.2, new Date(), "", "", -1, id, "t1", null, null);
        return upload(info);
    }

    private List<Boolean> delete(MultimediaAnnexInfo info) throws Exception {
        List<Boolean> deleted = new ArrayList<>();
        // The delete finishes asynchronously, so waitFor ends either when the callback has run or
        // when a toast shows, which lets a refusal end the wait too.
        MultimediaUtils.INSTANCE.deleteMultimedia(activity.getExecuteIntent(), ModelInfo.GD_TOOLS_GENERAL, request(), info, () -> {
            deleted.add(true);
            return Unit.INSTANCE;
        });
        waitFor(() -> !deleted.isEmpty() || ShadowToast.getLatestToast() != null);
        return deleted;
    }

    @Test
    public void deleteRemovesTheServerRecordThenTheOssObject() throws Exception {
        MultimediaAnnexInfo info = uploadedAnnex("f9");
        // The row is added while holding the store's monitor, so it goes in as one step with
        // respect to other code that locks the store.
        synchronized (server.store()) {
            server.store().table("mobileFiles").addObject().put("id", "f9").put("url", info.getFilePath());
        }
        // Clears earlier toasts, so a stale toast cannot end waitFor before this delete has an
        // outcome.
        ShadowToast.reset();

        assertEquals(1, delete(info).size());

        assertNull(server.store().byId("mobileFiles", "id", "f9"));
        assertFalse(ossObject(info.getFilePath()).exists());
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheOssObject() throws Exception {
        // No mobileFiles row exists for this id, so the server refuses the delete; the callback
        // never runs, the server's message is shown as a toast, and the object stays in the store.
        MultimediaAnnexInfo info = uploadedAnnex("missing");
        ShadowToast.reset();

        assertTrue(delete(info).isEmpty());

        assertEquals("附件不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(ossObject(info.getFilePath()).exists());
    }
}
