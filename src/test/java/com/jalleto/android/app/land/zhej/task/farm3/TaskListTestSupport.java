/*
 * Test helpers that put the Robolectric app into a logged-in state, then reach into a
 * BaseTaskActivity's list fragment and its map. prepare grants permissions and copies the assets.
 * login builds a UserInfo from a user record in the LandServer store and installs it on the
 * application and on BaseRequest. The view helpers all go through listView, which finds the
 * TaskListFragment among the activity's fragments. Tests call prepare and login before building
 * the activity, then use rows, tabs and map on the running activity.
 */
package com.jalleto.android.app.land.zhej.task.farm3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.bean.ModelInfo;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.bean.UserModelInfo;
import com.jalleto.android.app.land.base.task.BaseTaskActivity;
import com.jalleto.android.app.land.base.task.TaskListFragment;
import com.jalleto.android.app.land.base.utils.SystemUtils;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import landserver.LandServer;

/** Shared by the non-farm and checkpoint task tests: login with a module level, the list's rows and the map. */
public final class TaskListTestSupport {
    private TaskListTestSupport() {
    }

    /** the app's shipped map config (GMobile.db and its base maps) and the permissions the screens ask for */
    public static void prepare() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Granting through the Robolectric shadow lets the permission checks pass without a
        // dialog. This runs once per test, before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SystemUtils.INSTANCE.copyAssetsFiles(app);
    }

    /** logs the sample user {@code id} in with a server-issued token; {@code level} (0 province .. 2 county) in both modules */
    public static UserInfo login(LandServer server, String id, int level) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        ObjectNode u = server.store().byId("users", "id", id);
        String loginName = u.path("loginName").asText();
        String area = u.path("area").asText();
        UserInfo user = new UserInfo(loginName, area, u.path("name").asText(), u.path("userLevel").asInt(),
                server.issueToken(u), new Date(), 7L * 24 * 3600 * 1000);
        Map<String, UserModelInfo> sysMap = new HashMap<>();
        // Both module codes get the same entry: the caller's level, not the record's userLevel,
        // and the record's area in both area slots, so one sample user can be tried at any level.
        for (ModelInfo m : new ModelInfo[]{ModelInfo.GD_FNH, ModelInfo.GD_DWHC}) {
            sysMap.put(m.getCode(), new UserModelInfo(id, loginName, u.path("name").asText(), area, level, m.getCode(), area));
        }
        user.setSysMap(sysMap);
        app.setUserInfo(user);
        // The same server-issued token is handed to BaseRequest after the user is stored on the
        // application.
        BaseRequest.Companion.initToken(user.getToken());
        return user;
    }

    public static View listView(BaseTaskActivity<?, ?> activity) {
        // Takes the first TaskListFragment the activity's support fragment manager holds. The
        // AssertionError makes a missing list fail with a message rather than a null pointer
        // later.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskListFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no list fragment");
    }

    /** the list's rows, by adapter position */
    public static List<View> rows(BaseTaskActivity<?, ?> activity) {
        // Rows are looked up under the fragment's recyclerView, so an activity without the list
        // fragment fails in listView first.
        return UiTestSupport.rows(listView(activity).findViewById(R.id.recyclerView));
    }

    public static List<String> tabs(BaseTaskActivity<?, ?> activity) {
        // Labels are read from layoutTab in child order; the tests' tab() relies on that order to
        // map a label's index to a child.
        return texts(listView(activity).findViewById(R.id.layoutTab));
    }

    public static List<String> texts(ViewGroup group) {
        return UiTestSupport.texts(group);
    }

    /** switches to the map, loaded (its shipped lon/lat base map georeferenced) and laid out */
    public static MapView map(BaseTaskActivity<?, ?> activity) {
        activity.gotoMap();
        MapView mapView = activity.findViewById(R.id.mapView);
        // Order matters: the map view is found after gotoMap, and the decor view is laid out
        // before the wait. The wait then ends only when the map reports loaded and its helper has
        // a spatial reference.
        GtMapFixture.layout(activity.getWindow().getDecorView());
        GtMapFixture.waitFor(() -> mapView.isLoaded() && GtMapFixture.getMapHelper(mapView).getSpatialReference() != null);
        return mapView;
    }
}
