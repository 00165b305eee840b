/*
 * Logs in, uploads a temporary file through GeneralRequest, and checks that the returned address
 * is the bucket path under the server's base URL and serves the same bytes. It also checks that
 * progress reports stay below 100, and that delete returns the object key and leaves the address
 * answering 404. A second test checks two refusals: no logged-in user, and a direct AliOSSUtils
 * upload with an access key the server did not issue.
 */
package com.jalleto.android.app.land.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.request.GeneralRequest;
import com.jalleto.android.app.land.base.request.UserRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Attachment storage: an STS lease from the server, the file put into the OSS bucket through
 * AliOSSUtils, read back at the returned address, and deleted again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class AliOSSUtilsTest {
    @Rule
    public AppBaseServerRule rule = new AppBaseServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A plain GET. HttpURLConnection throws FileNotFoundException on a 404, which the delete check
     * relies on.
     */
    private static byte[] read(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void uploadWithStsLeaseThenReadAndDelete() throws Exception {
        TestAppApplication app = (TestAppApplication) RuntimeEnvironment.getApplication();
        app.setUserInfo(app.getModelObject(UserRequest.class).login("13800000001", "123456"));
        File photo = tmp.newFile("IMG_20261214_1.jpg");
        byte[] data = "photo bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), data);

        // The loop below also passes when no progress was reported at all.
        List<Float> progress = new ArrayList<>();
        GeneralRequest request = app.getModelObject(GeneralRequest.class);
        String url = request.uploadOosFile2(app, photo, p -> {
            progress.add(p);
            return kotlin.Unit.INSTANCE;
        });
        // The object key is the "app/" prefix plus the file name, inside the land-files bucket.
        assertEquals(rule.server.baseUrl() + "land-files/app/IMG_20261214_1.jpg", url);
        assertArrayEquals(data, read(url));
        // 100 is the caller's, once the address is back: an uploader counts a file at 100 as uploaded
        for (float p : progress) {
            assertTrue(String.valueOf(p), p < 100f);
        }

        // Delete answers with the object key, which is the address without the base URL and
        // bucket.
        assertEquals("app/IMG_20261214_1.jpg", request.deleteOosFile2(app, url));
        try {
            read(url);
            fail();
        } catch (FileNotFoundException e) {
            // 404: the object is gone
        }
    }

    @Test
    public void uploadNeedsALoggedInUserAndALiveLease() throws Exception {
        TestAppApplication app = (TestAppApplication) RuntimeEnvironment.getApplication();
        // With no user, the upload has to fail with the not-logged-in message before anything is
        // stored.
        app.setUserInfo(null);
        File photo = tmp.newFile("a.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        try {
            app.getModelObject(GeneralRequest.class).uploadOosFile2(app, photo, p -> kotlin.Unit.INSTANCE);
            fail();
        } catch (RuntimeException e) {
            assertEquals("用户未登录，请重新登录", e.getMessage());
        }
        // a key the server never leased is refused by the bucket
        try {
            // Calls the uploader directly with a key id the server never issued; the message must
            // start with the upload-failure text and name the Access Key Id.
            AliOSSUtils.INSTANCE.uploadFile2(app, "STS.unknown", "secret", "token",
                    rule.server.baseUrl(), "land-files", "app/", photo.getPath(), p -> kotlin.Unit.INSTANCE);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("文件上传失败") && e.getMessage().contains("Access Key Id"));
        }
    }
}
