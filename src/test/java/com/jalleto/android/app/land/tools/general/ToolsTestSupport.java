/*
 * Static helpers for the tools tests. startServer starts a LandServer loaded from the sample-data
 * JSON and rewrites the app's saved server list so every named server points at that server's
 * port. login then looks a user up in that server's store and installs it as the app's current
 * user with a server-issued token, so startServer must run first and its returned server must be
 * passed in. The wait helpers only delegate to UiTestSupport, while layout and texts support
 * assertions on views built outside an activity window.
 */
package com.jalleto.android.app.land.tools.general;

import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.bean.ServerConfigInfo;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.bean.UserModelInfo;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppData;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import landserver.LandServer;

/** The server stand-in on 127.0.0.1 with the sample data, a user of it logged in, and waiting on the main looper. */
final class ToolsTestSupport {
    /**
     * The module key used twice: to read the user's permission level from the sample data, and as
     * the key of the user's module map.
     */
    static final String MENU = "tools_general";

    private ToolsTestSupport() {
    }

    /** starts the stand-in and points the app's saved server settings (every server name) at it */
    static LandServer startServer(TemporaryFolder folder) throws Exception {
        // Uploads go into the test's temporary folder, so they are removed along with it after
        // each test.
        LandServer server = new LandServer(0, new File("stubs/server/sample-data.json"), folder.newFolder("uploads")).start();
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        AppData.setContext(app);
        List<ServerConfigInfo> configs = new ArrayList<>();
        // All four server names the app may look up get the same local address, so whichever of
        // them a request uses, it reaches this server.
        for (String name : new String[]{"default", "mobile", "gmap", "survey"}) {
            configs.add(AppBaseServerRule.config(name, server.port()));
        }
        BaseRequest.Companion.saveServerConfigList(configs);
        return server;
    }

    /** logs the sample user {@code id} in: a token the server issued, and its level in the tools module */
    static UserInfo login(LandServer server, String id) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        ObjectNode u = server.store().byId("users", "id", id);
        // A user with no entry under MENU reads as level 0, because path() yields a missing node
        // and asInt() of a missing node is 0.
        int level = u.path("permissions").path(MENU).path("level").asInt();
        String area = u.path("area").asText();
        UserInfo user = new UserInfo(u.path("loginName").asText(), area, u.path("name").asText(), u.path("userLevel").asInt(),
                server.issueToken(u), new Date(), 7L * 24 * 3600 * 1000);
        user.setSysMap(Map.of(MENU, new UserModelInfo(id, u.path("loginName").asText(), u.path("name").asText(), area, level, MENU, area)));
        app.setUserInfo(user);
        // as the app's login (UserRequestImpl) does with the token it receives
        BaseRequest.Companion.initToken(user.getToken());
        return user;
    }

    static void idle() {
        UiTestSupport.idle();
    }

    static void waitFor(BooleanSupplier done) {
        UiTestSupport.waitFor(done);
    }

    /** idles the main looper until done and the list at rest; on time-out fails showing what the screen holds */
    static void waitFor(BooleanSupplier done, Supplier<Object> state) {
        UiTestSupport.waitFor(done, state);
    }

    static void layout(View view, int width, int height) {
        // EXACTLY specs force the view to the given pixel size, and layout then places it at the
        // origin, so child sizes and positions can be checked without any window.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** the texts of the TextViews directly or deeply inside a group, in order */
    static List<String> texts(ViewGroup group) {
        return UiTestSupport.texts(group);
    }
}
