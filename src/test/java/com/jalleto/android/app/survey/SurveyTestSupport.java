/*
 * Static helpers shared by the survey tests. startServer is called first: it starts a LandServer
 * on the sample data, keeps uploads under the test's temporary folder, and points every saved
 * server config at its port. login then builds a UserInfo from a row of the server's users table,
 * with a token the server issues. The remaining helpers tap through screens and wait on the main
 * looper through UiTestSupport.
 */
package com.jalleto.android.app.survey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppActivity;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.bean.ModelInfo;
import com.jalleto.android.app.land.base.bean.ServerConfigInfo;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.bean.UserModelInfo;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.map.dict.Dict;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.UploaderView;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import landserver.LandServer;

/**
 * For the survey tests (run with {@code @Config(application = SurveyTestApplication.class)}): the server stand-in on
 * 127.0.0.1 with the sample data, a sample user logged in with his survey permissions, waiting on the main looper.
 */
public final class SurveyTestSupport {
    /** the modules of this part: daily survey, yearly survey, farmland monitoring */
    public static final ModelInfo[] MODELS = {ModelInfo.GD_RCDC, ModelInfo.GD_NDBG, ModelInfo.GD_YNJC};

    /** a plain screen of the app, to host views and start the survey's screens for a result */
    public static class Host extends AppActivity {
    }

    private SurveyTestSupport() {
    }

    /** starts the stand-in and points the app's saved server settings (every server name) at it */
    public static LandServer startServer(TemporaryFolder folder) throws Exception {
        // Port 0 is handed to LandServer, and the port it actually listens on is read back with
        // server.port() for each config below.
        LandServer server = new LandServer(0, new File("stubs/server/sample-data.json"), folder.newFolder("uploads")).start();
        AppData.setContext(RuntimeEnvironment.getApplication());
        List<ServerConfigInfo> configs = new ArrayList<>();
        // The same port serves all four config names, so whichever name a request layer looks up,
        // it reaches this server.
        for (String name : new String[]{"default", "mobile", "gmap", "survey"}) {
            configs.add(AppBaseServerRule.config(name, server.port()));
        }
        BaseRequest.Companion.saveServerConfigList(configs);
        return server;
    }

    /** logs the sample user {@code id} (u0 province, u2 city, u1 district) in with a token the server issued */
    public static UserInfo login(LandServer server, String id) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        ObjectNode u = server.store().byId("users", "id", id);
        String loginName = u.path("loginName").asText();
        String name = u.path("name").asText();
        UserInfo user = new UserInfo(loginName, u.path("area").asText(), name, u.path("userLevel").asInt(),
                server.issueToken(u), new Date(), 7L * 24 * 3600 * 1000);
        Map<String, UserModelInfo> sysMap = new HashMap<>();
        for (ModelInfo m : MODELS) {
            ObjectNode p = (ObjectNode) u.path("permissions").path(m.getCode());
            // Only modules whose permission object in the user's row has entries get a
            // UserModelInfo, and that permission's area fills both area arguments.
            if (!p.isMissingNode() && p.size() > 0) {
                String area = p.path("area").asText();
                sysMap.put(m.getCode(), new UserModelInfo(id, loginName, name, area, p.path("level").asInt(), m.getCode(), area));
            }
        }
        user.setSysMap(sysMap);
        app.setUserInfo(user);
        // as the app's login (UserRequestImpl) does with the token it receives
        BaseRequest.Companion.initToken(user.getToken());
        return user;
    }

    /** the land types as the home screen's sync keeps them in the map config's dictionary */
    public static void syncLandTypes() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        Dict dict = MapView.Companion.getDict(app.getString(R.string.base_map_config));
        // Reads the land types through GeneralSurveyRequest, saves them in the dictionary of the
        // base map config, and only then clears that dictionary's cache.
        dict.saveDict(app.getModelObject(GeneralSurveyRequest.class).queryDictLandType());
        dict.clearCache();
    }

    /** taps a form field's value and picks the option from the list it opens */
    public static void choose(FieldView field, String option) {
        // Opens the option list by tapping the value, then taps every row whose text equals
        // option; a name listed twice is tapped twice, and a name not listed taps nothing.
        field.findViewById(com.jalleto.android.gt.base.R.id.etValue).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        for (View row : UiTestSupport.rows(list.findViewById(com.jalleto.android.gt.base.R.id.recyclerView))) {
            TextView name = row.findViewById(com.jalleto.android.gt.base.R.id.tvShow);
            if (option.contentEquals(name.getText())) {
                name.performClick();
            }
        }
        // the fields that follow the choice fill in once the dictionary has been read in the background
        UiTestSupport.settle();
    }

    /** a photo through a report's 照片 tab, its uploader's add and the camera screen's shutter; it uploads at once */
    public static MultimediaSurveyInfo photo(Activity report) {
        // Opens the report's photo tab before its uploader is looked up.
        report.findViewById(R.id.layoutMultimeida).performClick();
        UploaderView uploader = report.findViewById(R.id.uploaderPic);
        idle();
        // Measures and lays the uploader out at 480 by 800 pixels so its RecyclerView creates view
        // holders; without a layout, findViewHolderForAdapterPosition below returns null.
        uploader.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        uploader.layout(0, 0, 480, 800);
        RecyclerView items = uploader.findViewById(com.jalleto.android.gt.base.R.id.recyclerView);
        int add = items.getAdapter().getItemCount() - 1;  // the add box follows the photos
        items.findViewHolderForAdapterPosition(add).itemView.findViewById(com.jalleto.android.gt.base.R.id.layoutAdd).performClick();
        UiTestSupport.shoot(report, shadowOf(report).getNextStartedActivityForResult());
        // The new photo takes the position the add box held and pushes the add box one further:
        // with two photos the add box is at 2, and the shot becomes item 2.
        MultimediaSurveyInfo info = (MultimediaSurveyInfo) uploader.getData().get(add);
        // Returns only once the uploader has marked the photo uploaded.
        waitFor(info::isUpload);
        return info;
    }

    public static void idle() {
        // Delegates to UiTestSupport, as both waitFor overloads below do.
        UiTestSupport.idle();
    }

    public static void waitFor(BooleanSupplier done) {
        UiTestSupport.waitFor(done);
    }

    /** idles the main looper until done and the lists at rest (background threads get time too); on time-out fails showing the state */
    public static void waitFor(BooleanSupplier done, Supplier<Object> state) {
        UiTestSupport.waitFor(done, state);
    }
}
