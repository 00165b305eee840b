/*
 * Prepares the image-patrol tests before their activity is opened. It copies the test map database
 * under the file name the app reads as its base-map config. It also logs in a user from the
 * LandServer's users table, with a server-issued token and that user's level in the YX_BHTB
 * module. The two waiting helpers simply forward to UiTestSupport.
 */
package com.jalleto.android.app.land.zhej.tif;

import android.content.Context;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.bean.ModelInfo;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.bean.UserModelInfo;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.lib.esri.GMapTestConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import landserver.LandServer;

/** The image-patrol screens' test set-up: the test map config as the app's map, a sample user of the server stand-in logged in. */
final class TifTestSupport {
    /**
     * Only static helpers are offered, so the class cannot be instantiated.
     */
    private TifTestSupport() {
    }

    /** the lib/esri test map config as base_map_config, the map the tif screens read */
    static void mapConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // buildConfig writes the test map database into the app's sqlite folder, and the copy
        // below reads that file.
        GtMapFixture.buildConfig(context);
        File folder = AppPath.getAppSqliteFolder(context);
        // REPLACE_EXISTING lets every test repeat the copy; without it, Files.copy throws
        // FileAlreadyExistsException once the target exists.
        Files.copy(new File(folder, GMapTestConfig.dbName).toPath(),
                new File(folder, context.getString(R.string.base_map_config)).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** logs the sample user in with a token the server issued and the user's level in the image-patrol module */
    static UserInfo login(LandServer server, String id) {
        // This module code keys both the user's sysMap entry and the permissions lookup below.
        String code = ModelInfo.YX_BHTB.getCode();
        ObjectNode u = server.store().byId("users", "id", id);
        String area = u.path("area").asText();
        // The token comes from the server itself, so its requests accept it. The session lasts 7
        // days, computed in long: 7 × 24 × 3600 × 1000 = 604,800,000 ms.
        UserInfo user = new UserInfo(u.path("loginName").asText(), area, u.path("name").asText(), u.path("userLevel").asInt(),
                server.issueToken(u), new Date(), 7L * 24 * 3600 * 1000);
        // Jackson's path() on a missing field gives a missing node whose asInt() is 0, so a user
        // without permissions for this code gets level 0.
        user.setSysMap(Map.of(code, new UserModelInfo(id, u.path("loginName").asText(), u.path("name").asText(), area,
                u.path("permissions").path(code).path("level").asInt(), code, area)));
        ((AppApplication) RuntimeEnvironment.getApplication()).setUserInfo(user);
        // BaseRequest receives the same token, so requests made after login carry it.
        BaseRequest.Companion.initToken(user.getToken());
        return user;
    }

    static void idle() {
        UiTestSupport.idle();
    }

    /** idles the main looper until done and the list at rest (the app's background threads answer on it); fails showing state on time-out */
    static void waitFor(BooleanSupplier done, Supplier<Object> state) {
        UiTestSupport.waitFor(done, state);
    }
}
