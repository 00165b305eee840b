package com.jalleto.android.app.land.base.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.request.HomeStatisticsInfo;
import com.jalleto.android.app.land.base.request.MessageLogRequest;
import com.jalleto.android.app.land.base.request.UserRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The heartbeat: SystemService's UserHeatTimer sends the logged-in user's beat to the mobile
 * server's log routes, which then count the user online.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class SystemServiceTest {
    @Rule
    public AppBaseServerRule rule = new AppBaseServerRule();

    private TestAppApplication mApp;

    /** runs the service's timers for the given time, then waits for the beat's request to come back */
    private HomeStatisticsInfo runService(long millis, int expectedOnline) throws Exception {
        ServiceController<SystemService> controller = Robolectric.buildService(SystemService.class,
                new Intent().putExtra("isNormal", true)).create().startCommand(0, 1);
        HomeStatisticsInfo info = null;
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(i == 0 ? millis : 100, java.util.concurrent.TimeUnit.MILLISECONDS);
            info = mApp.getModelObject(MessageLogRequest.class).queryStatistics();
            if (info.getTotalOnline() == expectedOnline && i > 2) {
                break;
            }
            Thread.sleep(100);
        }
        controller.destroy();
        return info;
    }

    @Test
    public void heartbeatMarksTheUserOnline() throws Exception {
        mApp = (TestAppApplication) RuntimeEnvironment.getApplication();
        mApp.setUserInfo(mApp.getModelObject(UserRequest.class).login("13800000001", "123456"));
        HomeStatisticsInfo info = runService(Duration.ofSeconds(16).toMillis(), 1);
        assertEquals(1, info.getTotalOnline());
        assertEquals(1, info.getTotalToday());
    }

    @Test
    public void noBeatWhileLoggedOutAndModuleUseIsLogged() throws Exception {
        mApp = (TestAppApplication) RuntimeEnvironment.getApplication();
        mApp.setUserInfo(null);
        assertEquals(0, runService(Duration.ofSeconds(16).toMillis(), 0).getTotalOnline());
        // module use: an empty code sends nothing, a module code is logged for the user
        MessageLogRequest request = mApp.getModelObject(MessageLogRequest.class);
        com.jalleto.android.app.land.base.bean.UserInfo user =
                mApp.getModelObject(UserRequest.class).login("13800000002", "123456");
        request.logUse4Model(user, "");
        assertEquals(0, request.queryStatistics().getTotalHistory());
        request.logUse4Model(user, "rcdc");
        assertEquals(1, request.queryStatistics().getTotalHistory());
    }
}
