/*
 * Shared setup for the home tests. App is the application class the tests name in @Config, and
 * login places a user from the server's store into the running application, together with a token
 * the server issued. waitFor and settle pass straight through to UiTestSupport. Tests call login
 * before building an activity and settle in tearDown after destroying it; layout gives a view a
 * fixed 1080 by 1920 pixel size without a window.
 */
package com.jalleto.android.app.land.zhej.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.function.BooleanSupplier;

import landserver.LandServer;

/** Home tests: a sample user of the server stand-in logged in, and waiting on the main looper. */
public final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /** the app's test application, counting the calls of gotoLoginPage */
    public static class App extends TestAppApplication {
        /**
         * Static, so it keeps counting across tests in one run; callers compare with the value
         * read before the action.
         */
        public static int loginPageCount;

        @Override
        public void gotoLoginPage() {
            // No call to super: no login screen is started, the call is only counted.
            loginPageCount++;
        }
    }

    /** logs the sample user {@code id} in with a token the server issued (its rights come from the server) */
    public static UserInfo login(LandServer server, String id) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // the app-wide cache (a singleton) may still hold the closed cache.db of an earlier test
        DataCacheUtils.getSqliteCache().setFolder(null, null);
        // Fields are read with path, so a missing field gives empty text or 0 rather than a null.
        ObjectNode u = server.store().byId("users", "id", id);
        UserInfo user = new UserInfo(u.path("loginName").asText(), u.path("area").asText(), u.path("name").asText(),
                u.path("userLevel").asInt(), server.issueToken(u), new Date(), 7L * 24 * 3600 * 1000);
        app.setUserInfo(user);
        // The request layer gets the same token as the stored user, so the activity's calls use
        // the issued token.
        BaseRequest.Companion.initToken(user.getToken());
        return user;
    }

    /** idles the main looper until done and the lists at rest, polling the app's background threads; fails on time-out */
    public static void waitFor(BooleanSupplier done) {
        UiTestSupport.waitFor(done);
    }

    /**
     * Waits until the app's background pool (HandlerAsyncTask) has no task left and delivers their
     * results, so that none lands in the next test (whose databases are new).
     */
    public static void settle() {
        UiTestSupport.settle();
    }

    public static void layout(View view) {
        // Both specs are EXACTLY, so the view measures to exactly 1080 by 1920 whatever its layout
        // parameters ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Layout at the origin gives every child its final position, which getLocationOnScreen and
        // similar reads depend on.
        view.layout(0, 0, 1080, 1920);
    }
}
