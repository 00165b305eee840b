/*
 * Sets up the patrol tests. start starts the server with the shared survey support, grants the
 * storage, camera and location permissions, copies the map fixture's database to GMobile.db and
 * logs the user in. login builds a UserInfo from the server's user record, with a token issued by
 * the server and a module map for the GD_FLH code. It also sets both the application's user and
 * BaseRequest's token. The other helpers read the server's task records, read the rows of a list
 * and accept a confirmation dialog.
 */
package com.jalleto.android.app.land.zhej.patrol;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.bean.ModelInfo;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.bean.UserModelInfo;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.gt.base.view.map.GtMapFixture;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import landserver.LandServer;

/** The patrol tests' start: the server stand-in with the sample data, the map, and a sample user with his patrol (zs1) level. */
final class PatrolTestSupport {
    /**
     * A holder of static helpers that is never instantiated.
     */
    private PatrolTestSupport() {
    }

    static LandServer start(TemporaryFolder folder, String userId) throws Exception {
        LandServer server = SurveyTestSupport.startServer(folder);
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        File sqlite = AppPath.getAppSqliteFolder(app);
        // buildConfig names the database file to copy. REPLACE_EXISTING keeps a copy left by an
        // earlier test in the same folder from failing the start.
        Files.copy(new File(sqlite, GtMapFixture.buildConfig(app)).toPath(), new File(sqlite, "GMobile.db").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        login(server, userId);
        return server;
    }

    /** logs the sample user in with a server-issued token and his level in the patrol module */
    static UserInfo login(LandServer server, String id) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        ObjectNode u = server.store().byId("users", "id", id);
        String code = ModelInfo.GD_FLH.getCode();
        // Jackson's path gives a missing node instead of null, so a user without this module reads
        // as defaults instead of throwing.
        String area = u.path("permissions").path(code).path("area").asText();
        UserInfo user = new UserInfo(u.path("loginName").asText(), u.path("area").asText(), u.path("name").asText(),
                u.path("userLevel").asInt(), server.issueToken(u), new Date(), 7L * 24 * 3600 * 1000);
        user.setSysMap(Map.of(code, new UserModelInfo(id, u.path("loginName").asText(), u.path("name").asText(), area,
                u.path("permissions").path(code).path("level").asInt(), code, area)));
        app.setUserInfo(user);
        // Requests take their token from BaseRequest, so it is set together with the application's
        // user.
        BaseRequest.Companion.initToken(user.getToken());
        return user;
    }

    static ObjectNode task(LandServer server, String id) {
        // Returns the server's stored node itself, so the tests change server data by editing it
        // in place.
        return server.store().byId("patrolTasks", "id", id);
    }

    /** the rows of a list, by adapter position */
    static List<View> rows(RecyclerView list) {
        return UiTestSupport.rows(list);
    }

    /** the texts of one view of each row */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** confirms the dialog that {@code action} shows */
    static void confirm(Runnable action) {
        // Resetting first means getLatestAlertDialog stays null until the action's own dialog
        // shows. Resetting afterwards keeps this dialog from satisfying a later wait.
        ShadowAlertDialog.reset();
        action.run();
        SurveyTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }
}
