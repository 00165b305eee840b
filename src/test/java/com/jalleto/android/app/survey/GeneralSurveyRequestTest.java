/*
 * Runs GeneralSurveyRequest against a LandServer started in a fresh temporary folder for each test
 * and stopped afterwards. A user from that server is logged in, and the request object is taken
 * from the application's model objects. The helpers find a dictionary entry by type and code,
 * write a photo with random pixels into the app's picture folder, and turn the callback-based
 * upload into a boolean. The tests then check the request's results against the server's stored
 * tables and uploads.
 */
package com.jalleto.android.app.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.multi.ImageInfo;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.gt.base.map.dict.DictInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import landserver.LandServer;

/** The survey's common requests against the server stand-in: the form dictionaries, photo upload, lookup and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SurveyTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneralSurveyRequestTest {
    /**
     * JUnit creates the folder before each test and deletes it afterwards, so no server data
     * carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private UserInfo user;
    private GeneralSurveyRequest request;

    @Before
    public void setUp() throws Exception {
        server = SurveyTestSupport.startServer(folder);
        user = SurveyTestSupport.login(server, "u1");
        // The request comes from the application's model objects, so later requests can be checked
        // against this same instance.
        request = ((AppApplication) RuntimeEnvironment.getApplication()).getModelObject(GeneralSurveyRequest.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DictInfo find(List<DictInfo> list, String type, String code) {
        // The first entry matching both type and code wins. On a miss, the error reports how many
        // entries were searched.
        for (DictInfo d : list) {
            if (type.equals(d.getDictType()) && code.equals(d.getDictCode())) {
                return d;
            }
        }
        throw new AssertionError("no " + type + " " + code + " in " + list.size());
    }

    /** a noisy photo where the camera saves them, recorded as MultimediaUtils records it */
    private MultimediaSurveyInfo photo(String model, int side) throws Exception {
        // The file name depends only on side, so two photos of the same size would overwrite each
        // other.
        File file = new File(AppPath.getAppPictureFolder(RuntimeEnvironment.getApplication()), "IMG_" + side + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Random is seeded with side, so a given size always gives the same pixels; random noise
        // also keeps the JPEG from shrinking to almost nothing (64 gives 4096 random pixels).
        Random random = new Random(side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                bitmap.setPixel(x, y, random.nextInt());
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100, written to the file the photo record points at.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return new MultimediaSurveyInfo("DS001", user, file, model, "photo", 90, 0.0, null, 120.126, 30.251, 8.0);
    }

    private static boolean upload(GeneralSurveyRequest request, MultimediaSurveyInfo info) {
        List<Boolean> result = new ArrayList<>();
        request.uploadFile(info, ok -> {
            result.add(ok);
            return kotlin.Unit.INSTANCE;
        });
        // Only an answer that arrives before uploadFile returns is seen. No answer and a false
        // answer both give false.
        return !result.isEmpty() && result.get(0);
    }

    @Test
    public void formDictionariesComeFromTheServer() {
        List<DictInfo> regions = request.queryDictRegion();
        // The server's region dictionary has 7 entries, and each district carries its parent's
        // code.
        assertEquals(7, regions.size());
        DictInfo xihu = find(regions, "dict_type_region", "330106");
        assertEquals("西湖区", xihu.getDictName());
        assertEquals("330100", xihu.getParentId());

        // land types: "空" first, then "code（name）" numbered from 1, with the national class
        List<DictInfo> landTypes = request.queryDictLandType();
        assertEquals(7, landTypes.size());
        assertEquals("空", landTypes.get(0).getDictName());
        DictInfo paddy = find(landTypes, "dict_type_land_type", "0101");
        assertEquals("0101（水田）", paddy.getDictName());
        // 水田 is the first real option, so it has display order 1.
        assertEquals(1, paddy.getDisplayOrder());
        assertEquals("01（耕地）", paddy.getDescription());

        assertEquals("自主变化", find(request.queryDictTaskSubType(), "dict_type_task_sub_type", "2").getDictName());

        // named dictionaries; LAND_USE_ELABORATION gets an extra "空" after its options
        List<DictInfo> dicts = request.queryDictList(List.of("LAND_USE_ELABORATION", "PLANT_ATTR_CODE"));
        // The two named dictionaries give 6 entries in all, counting the extra "空".
        assertEquals(6, dicts.size());
        assertEquals("种植非粮作物", find(dicts, "PLANT_ATTR_CODE", "2").getDictName());
        // The extra "空" entry carries the dictionary's description, 用地细化.
        assertEquals("用地细化", find(dicts, "LAND_USE_ELABORATION", "空").getDescription());
    }

    @Test
    public void photoUploadsAndIsFoundByItsServerName() throws Exception {
        MultimediaSurveyInfo info = photo("日常调查", 64);
        // A new photo starts as not uploaded, and a successful upload flips the flag.
        assertFalse(info.isUpload());
        assertTrue(upload(request, info));
        assertTrue(info.isUpload());
        ObjectNode row = server.store().byId("surveyImages", "id", info.getPhotoId());
        assertEquals(info.getPhotoName(), row.path("name").asText());
        // The stored file has the same byte length as the local JPEG, so the whole file arrived.
        assertEquals(info.getFile().length(), server.uploadOf(row.path("path").asText()).length());

        // An unknown name is simply left out, so two names yield one result.
        List<ImageInfo> found = request.queryImageByName(List.of(info.getPhotoName(), "nobody.jpg"));
        assertEquals(1, found.size());
        assertEquals(row.path("path").asText(), found.get(0).getPath());
        assertEquals("IMG_64.jpg", found.get(0).getAlias());

        // an uploaded photo is not sent again: no answer, the server keeps one
        assertFalse(upload(request, info));
        assertEquals(1, server.store().table("surveyImages").size());
    }

    @Test
    public void deleteRemovesThePhotoFromTheSpotOnlyOnceUploaded() throws Exception {
        MultimediaSurveyInfo local = photo("年度变更", 32);
        ObjectNode spot = server.store().byId("surveySpots", "id", "YS001");
        spot.putArray("media").addObject().put("id", local.getId());
        // This photo has no server name yet, so deleting it leaves the spot's media entry in
        // place.
        request.deleteFile(local);
        assertEquals(1, spot.path("media").size());

        // A photo name alone is enough for the next delete to reach the server and remove the
        // entry.
        local.setPhotoName("1.jpg");
        request.deleteFile(local);
        assertEquals(0, spot.path("media").size());
    }

    @Test
    public void surveyRequestLayerIsJoinedAtAppStart() {
        // the survey requests find their fellow beans and the user as the app's own requests do
        assertSame(request, BaseSurveyRequest.Companion.getModelObject(GeneralSurveyRequest.class));
        // getUserGet returns a function, and invoking it yields the logged-in user, whose token
        // must match.
        assertEquals(user.getToken(), BaseSurveyRequest.Companion.getUserGet().invoke().getToken());
    }

    @Test
    public void serverRefusalReachesTheCaller() {
        // Clearing the token makes the server refuse the next request.
        BaseRequest.Companion.initToken(null);
        try {
            request.queryDictRegion();
            // fail() throws an AssertionError, which is not a RuntimeException, so the catch below
            // cannot swallow it.
            fail();
        } catch (RuntimeException e) {
            // The refusal reaches the caller as a RuntimeException carrying the server's message.
            assertEquals("not logged in or token expired", e.getMessage());
        }
    }
}
