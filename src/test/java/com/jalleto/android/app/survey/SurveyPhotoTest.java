package com.jalleto.android.app.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.bean.ModelInfo;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.gt.base.view.UploaderView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/** A spot photo: taken with the GPS fix and watermark (MultimediaUtils), uploaded, kept in multimedia.db, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyPhotoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;
    private UserInfo user;
    private SurveyTestSupport.Host host;
    private UploaderView uploader;
    private MultimediaSurveyDao dao;
    private final List<MultimediaSurveyInfo> changed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        user = SurveyTestSupport.login(server, "u1");
        app = (AppApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        GpsLocation.getInstance(app).setTest(fix());
        host = Robolectric.buildActivity(SurveyTestSupport.Host.class).setup().get();
        uploader = new UploaderView(host, Robolectric.buildAttributeSet()
                .addAttribute(com.jalleto.android.gt.base.R.attr.isAutoUpload, "true").build());
        host.setContentView(uploader);
        dao = app.getModelObject(MultimediaSurveyDao.class);
        MultimediaUtils.INSTANCE.initPictureUploader(host.getExecuteIntent(), user, ModelInfo.GD_RCDC, uploader, "DS001",
                app.getModelObject(GeneralSurveyRequest.class), dao, null, null, m -> {
                    changed.add((MultimediaSurveyInfo) m);
                    return kotlin.Unit.INSTANCE;
                });
    }

    @After
    public void tearDown() {
        GpsLocation.getInstance(app).setTest((Location) null);
        GpsLocation.getInstance(app).stop();
        server.stop();
    }

    private static Location fix() {
        Location location = new Location("gps");
        location.setLongitude(120.1262);
        location.setLatitude(30.2511);
        location.setAltitude(9.5);
        location.setAccuracy(3f);
        return location;
    }

    private View item(int position) {
        SurveyTestSupport.idle();
        RecyclerView list = uploader.findViewById(com.jalleto.android.gt.base.R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** taps the uploader's add and the camera screen's shutter */
    private MultimediaSurveyInfo takePhoto() {
        item(uploader.getData().size()).findViewById(com.jalleto.android.gt.base.R.id.layoutAdd).performClick();
        UiTestSupport.shoot(host, shadowOf(host).getNextStartedActivityForResult());
        assertEquals(1, changed.size());
        return changed.get(0);
    }

    @Test
    public void photoAtTheFixIsWatermarkedUploadedAndKept() throws Exception {
        MultimediaSurveyInfo info = takePhoto();
        assertEquals("DS001", info.getChangingPolygonId());
        assertEquals("日常调查", info.getModelType());
        assertEquals(user.getUsername(), info.getPhotoGrapher());
        assertEquals(120.1262, info.getLongitude(), 1e-9);
        assertEquals(30.2511, info.getLatitude(), 1e-9);
        assertEquals(9.5, info.getShootAltitude(), 1e-9);
        // the watermark is drawn into the otherwise black frame
        byte[] taken = Files.readAllBytes(info.getFile().toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(taken, 0, taken.length);
        int marked = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                marked += (bitmap.getPixel(x, y) & 0xffffff) != 0 ? 1 : 0;
            }
        }
        assertTrue("watermark pixels: " + marked, marked > 500);

        // the uploader sends it at once; the server names it
        SurveyTestSupport.waitFor(info::isUpload);
        ObjectNode row = server.store().byId("surveyImages", "name", info.getPhotoName());
        assertEquals(info.getFile().length(), server.uploadOf(row.path("path").asText()).length());
        // and loads back from its download address as a reopened report loads it, without a token
        try (InputStream in = new URL(info.getDownloadUrl()).openStream()) {
            assertEquals(info.getFile().length(), in.readAllBytes().length);
        }

        // kept with its spot, as the report screen saves it
        dao.replaceList(List.of(info));
        MultimediaSurveyInfo kept = dao.queryList("DS001").get(0);
        assertEquals(info.getPhotoName(), kept.getPhotoName());
        assertEquals(120.1262, kept.getLongitude(), 1e-9);

        // delete asks first, then removes the saved row and the server's copy on the spot
        server.store().byId("surveySpots", "id", "DS001").putArray("media").addObject().put("id", info.getId());
        item(0).findViewById(com.jalleto.android.gt.base.R.id.imgDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SurveyTestSupport.waitFor(() -> changed.size() == 2);
        assertEquals(0, dao.queryList("DS001").size());
        assertEquals(0, server.store().byId("surveySpots", "id", "DS001").path("media").size());
    }

    @Test
    public void aPhotoWhoseServerCopyCannotBeDeletedStaysSaved() {
        MultimediaSurveyInfo info = takePhoto();
        SurveyTestSupport.waitFor(info::isUpload);
        dao.replaceList(List.of(info));
        // the network is down: the delete fails and the saved row stays, as the uploader keeps the photo
        server.stop();
        int toasts = ShadowToast.shownToastCount();
        item(0).findViewById(com.jalleto.android.gt.base.R.id.imgDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SurveyTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(1, uploader.getData().size());
        assertEquals(1, dao.queryList("DS001").size());
    }

    @Test
    public void noPhotoWithoutLocationService() {
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        item(0).findViewById(com.jalleto.android.gt.base.R.id.layoutAdd).performClick();
        assertEquals("未开启手机定位服务，不能拍照...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
