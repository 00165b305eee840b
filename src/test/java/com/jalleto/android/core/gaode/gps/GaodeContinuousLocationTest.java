/*
 * Drives GpsLocationService under Robolectric with an AMap key injected into the application
 * meta-data, which makes the service position through GaodeContinuousLocation. Fixes are fed
 * through the shadow LocationManager. The helpers advance the main looper's clock in 50 ms steps
 * and sleep briefly, so work on background threads can post back. The tests check the provider and
 * coordinates of the reported point, the high level's dropping of later network fixes, and that no
 * fix arrives without location permission.
 */
package com.jalleto.android.core.gaode.gps;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.gps.GpsLevelType;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.core.gps.service.GpsLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With an AMap key in the manifest meta-data the location service positions through
 * GaodeContinuousLocation (AMap client, GCJ-02 fixes turned back into WGS-84).
 */
@RunWith(RobolectricTestRunner.class)
public class GaodeContinuousLocationTest {

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppData.setContext(app);
        // Fine location is granted by default; one test revokes it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        // Both providers are enabled, so fixes simulated for either one are delivered.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Bundle metaData = new Bundle();
        metaData.putString("com.amap.api.v2.apikey", "test-key");
        // The key only needs to be present in the meta-data; its value is never checked here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    @After
    public void tearDown() {
        // GpsLocation is a shared instance, so a level set by one test would otherwise carry over
        // into the next.
        GpsLocation.getInstance(app).setLevelType(GpsLevelType.TYPE_NORMAL);
    }

    @Test
    public void amapKeySelectsTheAmapClient() {
        GpsLocationService service = startService();
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.1, 30.2, 5, 1000));
        runUntil(() -> service.getGpsPoint() != null);

        Location point = service.getGpsPoint();
        // The reported point names the AMap GPS provider, not the system provider the fix came in
        // on.
        assertEquals("AMapGps", point.getProvider());
        // WGS-84 -> GCJ-02 in the AMap client, and back in GaodeContinuousLocation: within a metre
        assertEquals(120.1, point.getLongitude(), 1e-5);
        assertEquals(30.2, point.getLatitude(), 1e-5);
    }

    @Test
    public void highLevelDropsNetworkFixesAfterTheFirst() {
        // The level is set before the service starts, so it takes effect from the first fix.
        GpsLocation.getInstance(app).setLevelType(GpsLevelType.TYPE_HIGH);
        GpsLocationService service = startService();
        // The first network fix, with 40 m accuracy, is taken, since no point exists yet.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 120.1, 30.2, 40, 1000));
        runUntil(() -> service.getGpsPoint() != null);

        // Neither the later 5 m network fix nor the 40 m GPS fix that follows replaces the first
        // point, as the check after 500 ms shows.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 120.1001, 30.2, 5, 3000));
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.1002, 30.2, 40, 5000));
        runFor(Duration.ofMillis(500));
        assertEquals(120.1, service.getGpsPoint().getLongitude(), 1e-5);

        // A 10 m GPS fix is finally taken; runUntil fails if it is not reported within its limit.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.1003, 30.2, 10, 7000));
        runUntil(() -> Math.abs(service.getGpsPoint().getLongitude() - 120.1003) < 1e-5);
    }

    @Test
    public void withoutPermissionNoFixArrives() {
        // Both location permissions are denied, so the service must not report the simulated fix.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GpsLocationService service = startService();
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.1, 30.2, 5, 1000));
        runFor(Duration.ofMillis(500));
        assertNull(service.getGpsPoint());
    }

    private static GpsLocationService startService() {
        // The isNormal extra is set on the start intent, and the service is created and then
        // started with flags 0 and start id 1.
        return Robolectric.buildService(GpsLocationService.class, new Intent().putExtra("isNormal", true))
                .create().startCommand(0, 1).get();
    }

    private static Location fix(String provider, double lon, double lat, float accuracy, long time) {
        Location location = new Location(provider);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setAccuracy(accuracy);
        location.setTime(time);
        // Elapsed realtime is pushed ahead by the fix time, so fixes made later in a test are
        // later in time too. For example, time 3000 gives 3e9 ns past now.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + time * 1_000_000L);
        return location;
    }

    private static void runFor(Duration duration) {
        // 500 ms means 10 passes, each advancing the looper clock by 50 ms and then sleeping 10 ms
        // of real time.
        for (long waited = 0; waited < duration.toMillis(); waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    private static void runUntil(BooleanSupplier condition) {
        // At most 200 passes, which is 10 s of looper time and about 2 s of real sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        // Checked once more after the loop, so a condition never reached fails with a message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interruption is rethrown unchecked, so the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
