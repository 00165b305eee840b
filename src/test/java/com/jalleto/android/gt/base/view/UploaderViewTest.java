/*
 * Drives UploaderView from the add cell to the server, using a JDK HttpServer on loopback. setUp
 * wires three host callbacks. The pick callback wraps a cached file in a Multimedia and parks it
 * in picked under its Uri. multimediaGet takes it back out by Uri, and the upload callback posts
 * the file with HttpUtils and reports the reply's success flag. refusals sets how many uploads the
 * server turns down, and received collects the bodies it accepts.
 */
package com.jalleto.android.gt.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.network.HttpUtils;
import com.jalleto.android.core.network.bean.HttpFileEntity;
import com.jalleto.android.core.network.bean.HttpTextEntity;
import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.system.entity.Multimedia;
import com.jalleto.android.lib.base.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/**
 * The attachment queue: a picture added through the add cell is handed to the host's upload
 * callback, which posts it to a server on 127.0.0.1 (as the app's MultimediaUtils does); a refused
 * upload is queued again and sent on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class UploaderViewTest {
    private HttpServer server;
    /**
     * The server's handler thread adds bodies while the test thread reads them, so the list is
     * synchronized.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /**
     * getAndDecrement at or below 0 means accept; with refusals set to 1, the first request sees 1
     * and is refused, and the second sees 0 and is accepted.
     */
    private final AtomicInteger refusals = new AtomicInteger();
    private BaseActivity activity;
    private UploaderView uploader;
    /**
     * picked carries a Multimedia from the pick callback to multimediaGet; remove consumes each
     * Uri once.
     */
    private final Map<Uri, Multimedia> picked = new HashMap<>();
    private File photo;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            // ISO_8859_1 maps every byte to one char, so the multipart headers and the raw file
            // bytes can be matched with contains.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            boolean ok = refusals.getAndDecrement() <= 0;
            if (ok) {
                received.add(body);
            }
            // The status is always 200, so the only sign of a refusal is success:false in the
            // JSON, which reaches the view through the result flag.
            byte[] reply = (ok ? "{\"success\":true}" : "{\"success\":false,\"message\":\"busy\"}").getBytes(StandardCharsets.UTF_8);
            // HttpServer requires the response length to be sent before the body is written.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";

        AppData.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The camera and storage permissions are granted up front, so a permission check in the
        // add action passes without a dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo = new File(activity.getCacheDir(), "photo1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The file has known content so the received body can be matched against it.
            out.write("jpeg bytes".getBytes(StandardCharsets.ISO_8859_1));
        }
        // isAutoUpload is set, so an added item is uploaded without an explicit start.
        uploader = new UploaderView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isAutoUpload, "true").addAttribute(R.attr.label, "现场照片").build());
        activity.setContentView(uploader);
        // the host: the camera hands back the photo, the Uri becomes a Multimedia, the upload posts its file
        uploader.setCustomUploadOpeCallback((type, callback) -> {
            Uri uri = Uri.fromFile(photo);
            // Only getFile is overridden; the view keeps progress and error counts on this same
            // object.
            Multimedia multimedia = new Multimedia() {
                @Override
                public File getFile() {
                    return photo;
                }
            };
            picked.put(uri, multimedia);
            callback.invoke(uri);
            return true;
        });
        uploader.setMultimediaGet(picked::remove);
        uploader.setMultimediaUploadCallback((multimedia, result, progress) -> {
            try {
                String reply = HttpUtils.post(url,
                        Collections.singletonList(new HttpTextEntity("name", multimedia.getFile().getName())),
                        Collections.singletonList(new HttpFileEntity("file", multimedia.getFile())));
                // The Kotlin function type cannot throw checked exceptions, so network and JSON
                // errors are rethrown unchecked.
                result.invoke(new JSONObject(reply).getBoolean("success"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return Unit.INSTANCE;
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void clickAdd() {
        // Idling lets the list bind before the add cell, always the last adapter position, is
        // looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView list = uploader.findViewById(R.id.recyclerView);
        View add = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        add.findViewById(R.id.layoutAdd).performClick();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        UiTestSupport.waitFor(done);
    }

    @Test
    public void addedPictureIsUploadedToTheServer() throws Exception {
        clickAdd();
        // the result comes back through the main looper, so a monitor set now sees it
        final boolean[] finished = {false};
        // isFinish is OR-ed in, so a later report with isFinish false cannot hide an earlier
        // finish.
        uploader.registerUploadStatusCheck((left, multimedia, isFinish) -> {
            finished[0] |= isFinish;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        assertTrue(!finished[0]);
        Multimedia added = uploader.getData().get(0);
        // A progress of 100f marks the upload as done; await keeps polling until then.
        await(() -> added.getProgress() == 100f);
        assertEquals(1, received.size());
        assertTrue(received.get(0).contains("filename=\"photo1.jpg\""));
        assertTrue(received.get(0).contains("jpeg bytes"));
        assertTrue(finished[0]);
    }

    @Test
    public void refusedUploadIsQueuedAgainAndSentOnTheNextStart() throws Exception {
        // The first upload is refused and the next one is accepted.
        refusals.set(1);
        clickAdd();
        final List<Exception> errors = new ArrayList<>();
        uploader.registerUploadStatusCheck((left, multimedia, isFinish) -> Unit.INSTANCE, e -> {
            errors.add(e);
            return Unit.INSTANCE;
        });
        Multimedia added = uploader.getData().get(0);
        // The one refusal raises errorCount to 1, and the error callback receives exactly one
        // exception.
        await(() -> added.getErrorCount() == 1);
        assertEquals(1, errors.size());
        assertEquals(0, received.size());

        // A second start sends the item that is still queued; refusals has dropped to 0 by now, so
        // the server accepts it.
        uploader.startAutoUpload();
        await(() -> added.getProgress() == 100f);
        assertEquals(1, received.size());
    }

    @Test
    public void requiredUploaderWithoutFilesRefusesItsData() {
        // This uploader is required, has a hint and holds no files, so getData throws a
        // RuntimeException whose message is the hint.
        UploaderView required = new UploaderView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.required, "true").addAttribute(R.attr.hint, "请拍摄现场照片").build());
        try {
            required.getData();
            throw new AssertionError("empty required uploader accepted");
        } catch (RuntimeException e) {
            assertEquals("请拍摄现场照片", e.getMessage());
        }
    }
}
