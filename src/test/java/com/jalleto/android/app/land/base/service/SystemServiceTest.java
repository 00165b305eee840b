/*
 * Starts SystemService under Robolectric with an isNormal extra, advances the main looper so its
 * timers fire, and reads back through MessageLogRequest what the server counted. Replies do not
 * arrive on looper time alone, so each test polls with real sleeps until the expected count or row
 * shows up, then destroys the service. Whether a user is logged in comes from setUserInfo on the
 * application, called before or after the service starts.
 */
package com.jalleto.android.app.land.base.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Location;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalleto.android.core.gps.GpsLocation;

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
 * server's log routes, which then count the user online; its GpsUploadTimer sends the GPS track.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class SystemServiceTest {
    @Rule
    public AppBaseServerRule rule = new AppBaseServerRule();

    /**
     * Set at the start of each test, before runService reads it.
     */
    private TestAppApplication mApp;

    /** runs the service's timers for the given time, then waits for the beat's request to come back */
    private HomeStatisticsInfo runService(long millis, int expectedOnline) throws Exception {
        // create followed by startCommand with start id 1 runs the service's start path once.
        ServiceController<SystemService> controller = Robolectric.buildService(SystemService.class,
                new Intent().putExtra("isNormal", true)).create().startCommand(0, 1);
        HomeStatisticsInfo info = null;
        for (int i = 0; i < 50; i++) {
            // The first pass moves the clock by the whole span so the timers fire; later passes
            // move it 100 ms at a time so queued callbacks run.
            ShadowLooper.idleMainLooper(i == 0 ? millis : 100, java.util.concurrent.TimeUnit.MILLISECONDS);
            info = mApp.getModelObject(MessageLogRequest.class).queryStatistics();
            // Stops once the expected count is seen on the fourth pass or later, so a value that
            // is right too early is read again; after 50 passes the last value is returned for the
            // caller to assert.
            if (info.getTotalOnline() == expectedOnline && i > 2) {
                break;
            }
            // Real time between polls; moving looper time alone does not let the request's reply
            // arrive.
            Thread.sleep(100);
        }
        controller.destroy();
        return info;
    }

    @Test
    public void heartbeatMarksTheUserOnline() throws Exception {
        mApp = (TestAppApplication) RuntimeEnvironment.getApplication();
        mApp.setUserInfo(mApp.getModelObject(UserRequest.class).login("13800000001", "123456"));
        // 16 s of looper time, enough for the beat timer to fire.
        HomeStatisticsInfo info = runService(Duration.ofSeconds(16).toMillis(), 1);
        assertEquals(1, info.getTotalOnline());
        assertEquals(1, info.getTotalToday());
    }

    @Test
    public void gpsTrackIsUploadedEvery30SecondsForWhoeverLogsInAfterTheStart() throws Exception {
        mApp = (TestAppApplication) RuntimeEnvironment.getApplication();
        // Logged out at the start, so the login below happens only after the service is already
        // running.
        mApp.setUserInfo(null);
        Location fix = new Location("gps");
        fix.setLongitude(120.13);
        fix.setLatitude(30.26);
        GpsLocation gps = GpsLocation.getInstance(mApp);
        // A fixed fix at 120.13, 30.26, so the stored x and y can be matched exactly.
        gps.setTest(fix);
        ServiceController<SystemService> controller = Robolectric.buildService(SystemService.class,
                new Intent().putExtra("isNormal", true)).create().startCommand(0, 1);
        // the service runs before the login (a screen such as the privacy page started it)
        mApp.setUserInfo(mApp.getModelObject(UserRequest.class).login("13800000001", "123456"));
        try {
            // 31 s of looper time passes one 30 s upload period.
            ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
            // Polls at most 100 times 50 ms, about 5 s, for the first stored location row.
            for (int i = 0; i < 100 && rule.server.store().table("locations").isEmpty(); i++) {
                Thread.sleep(50);
            }
        } finally {
            controller.destroy();
            // Clears the test fix and stops the shared GpsLocation instance, so later tests do not
            // inherit them.
            gps.setTest((Location) null);
            gps.stop();
        }
        // the stand-in keeps the positions it receives, by user
        JsonNode kept = rule.server.store().table("locations").get(0);
        assertEquals("u1", kept.path("userId").asText());
        assertEquals(120.13, kept.path("x").asDouble(), 1e-9);
        assertEquals(30.26, kept.path("y").asDouble(), 1e-9);
    }

    @Test
    public void noBeatWhileLoggedOutAndModuleUseIsLogged() throws Exception {
        mApp = (TestAppApplication) RuntimeEnvironment.getApplication();
        mApp.setUserInfo(null);
        // With no user the online count stays 0; expecting 0, runService stops at its fourth pass.
        assertEquals(0, runService(Duration.ofSeconds(16).toMillis(), 0).getTotalOnline());
        // module use: an empty code sends nothing, a module code is logged for the user
        MessageLogRequest request = mApp.getModelObject(MessageLogRequest.class);
        // A login used only to get a UserInfo to log use for; setUserInfo is not called with it.
        com.jalleto.android.app.land.base.bean.UserInfo user =
                mApp.getModelObject(UserRequest.class).login("13800000002", "123456");
        request.logUse4Model(user, "");
        assertEquals(0, request.queryStatistics().getTotalHistory());
        request.logUse4Model(user, "rcdc");
        assertEquals(1, request.queryStatistics().getTotalHistory());
    }
}
