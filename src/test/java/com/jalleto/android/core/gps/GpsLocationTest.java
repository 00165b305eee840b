/*
 * Drives the location stack under Robolectric and checks what reaches the listeners and the
 * service. setUp grants both location permissions, enables the GPS and network providers, replaces
 * the GpsLocation singleton, and loads a one-address answer into FixedGeocoder. The end-to-end
 * tests call bindService before startNormal so that GpsLocation's bind connects to that
 * controller's service, feed fixes through the shadow LocationManager, and pump the main looper
 * with runUntil. The filter tests build the service alone and feed callbackContinueLocation
 * directly, reading getGpsPoint after each fix to see whether it was kept. FixedGeocoder's static
 * fields are shared by every test, which is why setUp resets both of them.
 */
package com.jalleto.android.core.gps;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.gps.bean.AddressInfo;
import com.jalleto.android.core.gps.service.GpsLocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location job: a fix from the platform LocationManager goes through GpsLocationService, its
 * broadcast and GpsLocationClient to the listeners of GpsLocation, and the address found for it
 * follows the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsLocationTest.FixedGeocoder.class)
public class GpsLocationTest {

    /** A geocoder whose answers the test sets; it records the position asked for. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Returned for every lookup. It is static so a test can set it before the service makes
         * its Geocoder, and setUp restores the one-address list before each test.
         */
        static List<Address> answer = Collections.emptyList();
        /**
         * NaN means no lookup has happened since the last reset. The tests use Double.isNaN on it
         * to prove the geocoder was not called.
         */
        static double askedLat = Double.NaN;

        @Implementation
        protected static boolean isPresent() {
            // Makes Geocoder.isPresent report true, so the geocoder counts as available inside the
            // test JVM.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Only the latitude is recorded. The tests tell lookups apart by a move north, for
            // example 30.0 against 30.00009.
            askedLat = latitude;
            return answer;
        }
    }

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppData.setContext(app);
        // Both providers are enabled because laterFixesAreFilteredByLevel sends fixes from each of
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // GpsLocation is a process-wide singleton: each test starts with a new one
        Field instance = GpsLocation.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Set on the fresh instance. laterFixesAreFilteredByLevel later raises it to TYPE_HIGH
        // before the service reads it.
        GpsLocation.getInstance(app).setLevelType(GpsLevelType.TYPE_NORMAL);
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        address.setThoroughfare("文三路");
        address.setSubThoroughfare("90号");
        // A single result is given, and fixAndAddressReachListeners expects the admin area,
        // locality, sub-locality, thoroughfare and sub-thoroughfare joined into one string without
        // the country name.
        FixedGeocoder.answer = Collections.singletonList(address);
        FixedGeocoder.askedLat = Double.NaN;
    }

    @Test
    public void fixAndAddressReachListeners() {
        List<Location> fixes = new ArrayList<>();
        List<Point> points = new ArrayList<>();
        List<AddressInfo> addresses = new ArrayList<>();
        GpsLocation gps = GpsLocation.getInstance(app);
        gps.addOnLocationChangedListener((location, point, noDelete) -> {
            fixes.add(location);
            points.add(point);
        });
        gps.addOnAddressChangedListener(addresses::add);

        // Bound before startNormal, so the shadow application already knows which binder to hand
        // out when GpsLocation binds.
        ServiceController<GpsLocationService> service = bindService();
        gps.startNormal();
        // Robolectric does not run the service from GpsLocation's start call, so the start command
        // is delivered by hand; fixes are handled only after this.
        service.startCommand(0, 1);
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.123456789, 30.25, 5));
        // Waits for the address rather than the fix, because the address comes after the geocoder
        // lookup for that fix.
        runUntil(() -> !addresses.isEmpty());

        assertTrue(gps.isStarted());
        assertEquals(120.12345679, fixes.get(fixes.size() - 1).getLongitude(), 1e-12); // rounded to 8 digits
        Point point = points.get(points.size() - 1);
        // The Point handed to listeners mirrors the rounded fix: x is the longitude and y is the
        // latitude.
        assertEquals(120.12345679, point.getX(), 1e-9);
        assertEquals(30.25, point.getY(), 1e-9);
        AddressInfo address = addresses.get(0);
        // The lookup was made at the fix's own latitude.
        assertEquals(30.25, FixedGeocoder.askedLat, 1e-9);
        assertEquals("杭州市", address.getCity());
        assertEquals("浙江省杭州市西湖区文三路90号", address.getAddress());
        // GpsLocation keeps the last address it received, so getAddress matches what the listener
        // got.
        assertEquals(address.getCity(), gps.getAddress().getCity());

        gps.stopNormal();
        assertFalse(gps.isStarted());
        // Stopping also clears the cached point.
        assertNull(gps.getGpsPoint());
    }

    @Test
    public void refreshOnceAnswersWithTheMapPoint() {
        GpsLocation gps = GpsLocation.getInstance(app);
        List<Point> points = new ArrayList<>();
        gps.addOnLocationChangedListener((location, point, noDelete) -> points.add(point));
        ServiceController<GpsLocationService> service = bindService();
        gps.startNormal();
        service.startCommand(0, 1);
        // Lets the bind connect before refreshOnce is asked.
        shadowOf(Looper.getMainLooper()).idle();

        // The converter doubles each coordinate so its output is easy to recognise: 120.5 becomes
        // 241.0 and 30.5 becomes 61.0. A point with x equal to 241 can only come from this
        // converter.
        gps.refreshOnce(location -> new Point(location.getLongitude() * 2, location.getLatitude() * 2));
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.5, 30.5, 5));
        runUntil(() -> !points.isEmpty() && points.get(points.size() - 1).getX() == 241.0);

        assertEquals(61.0, points.get(points.size() - 1).getY(), 1e-9);
    }

    @Test
    public void continuousFixesAreFiltered() {
        // Created but never started or bound, so only the direct callbackContinueLocation calls
        // feed it.
        GpsLocationService service = Robolectric.buildService(GpsLocationService.class).create().get();
        // The first fix is kept and becomes the point that later fixes are judged against.
        service.callbackContinueLocation(fix("gps", 120.0, 30.0, 5, 0, 1000), null);
        // faster than 100 m/s
        service.callbackContinueLocation(fix("gps", 120.01, 30.0, 5, 101, 2000), null);
        // After each refused fix the kept point stays at longitude 120.0.
        assertEquals(120.0, service.getGpsPoint().getLongitude(), 0);
        // from 0 to 20 m/s within one second
        service.callbackContinueLocation(fix("gps", 120.0002, 30.0, 5, 20, 2000), null);
        assertEquals(120.0, service.getGpsPoint().getLongitude(), 0);
        // not newer than the last fix
        service.callbackContinueLocation(fix("gps", 120.0001, 30.0, 5, 1, 1000), null);
        assertEquals(120.0, service.getGpsPoint().getLongitude(), 0);
        // standing still (< 5 m) but reporting more than 5 m/s
        service.callbackContinueLocation(fix("gps", 120.00001, 30.0, 5, 6, 2000), null);
        assertEquals(120.0, service.getGpsPoint().getLongitude(), 0);
        // a plausible move is taken
        service.callbackContinueLocation(fix("gps", 120.0001, 30.0, 5, 3, 4000), null);
        assertEquals(120.0001, service.getGpsPoint().getLongitude(), 0);
    }

    @Test
    public void addressIsLookedUpAgainOnlyAfterMovingMoreThanFourMetres() throws Exception {
        GpsLocationService service = Robolectric.buildService(GpsLocationService.class).create().get();
        service.callbackContinueLocation(fix("gps", 120.0, 30.0, 5, 0, 1000), null);
        // Called by hand after the fix; here it runs the lookup synchronously, so the address can
        // be checked on the next line.
        service.reverseGeocoding();
        assertEquals("杭州市", service.getAddress().getCity());

        // about 3 m east: the address stays
        FixedGeocoder.askedLat = Double.NaN;
        service.callbackContinueLocation(fix("gps", 120.00003, 30.0, 5, 1, 4000), null);
        service.reverseGeocoding();
        // NaN still being there proves the geocoder was not asked.
        assertTrue(Double.isNaN(FixedGeocoder.askedLat));

        // about 10 m north: looked up again; nothing found there gives no address
        FixedGeocoder.answer = Collections.emptyList();
        service.callbackContinueLocation(fix("gps", 120.00003, 30.00009, 5, 1, 8000), null);
        service.reverseGeocoding();
        assertEquals(30.00009, FixedGeocoder.askedLat, 1e-9);
        // An empty geocoder answer clears the address instead of keeping the old one.
        assertNull(service.getAddress());
    }

    @Test
    public void laterFixesAreFilteredByLevel() {
        GpsLocation.getInstance(app).setLevelType(GpsLevelType.TYPE_HIGH);
        // The isNormal extra is the same start that bindService uses. The level set just above
        // must be in place before the service is created.
        GpsLocationService service = Robolectric.buildService(GpsLocationService.class,
                new Intent().putExtra("isNormal", true)).create().startCommand(0, 1).get();
        // the first fix is taken whatever its accuracy
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.0, 30.0, 80, 0, 1000));
        // Delivers the simulated fix, whose callback runs on the main looper.
        idle();
        assertEquals(120.0, service.getGpsPoint().getLongitude(), 0);
        // high level: a network fix and a 30 m fix are dropped, a 10 m GPS fix is taken
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 120.001, 30.0, 5, 0, 3000));
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.002, 30.0, 30, 0, 5000));
        idle();
        assertEquals(120.0, service.getGpsPoint().getLongitude(), 0);
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.0001, 30.0, 10, 1, 7000));
        idle();
        // The 10 m fix is taken while the 30 m fix was dropped, so at high level the accuracy
        // limit lies between 10 and 30 m.
        assertEquals(120.0001, service.getGpsPoint().getLongitude(), 0);
    }

    @Test
    public void refreshRightAfterStartIsAnsweredOnceBound() {
        GpsLocation gps = GpsLocation.getInstance(app);
        List<Point> points = new ArrayList<>();
        gps.addOnLocationChangedListener((location, point, noDelete) -> points.add(point));
        ServiceController<GpsLocationService> service = bindService();
        gps.startNormal();
        // asked before the bind has connected
        gps.refreshOnce(location -> new Point(location.getLongitude() * 2, location.getLatitude() * 2));
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 120.5, 30.5, 5));
        runUntil(() -> !points.isEmpty() && points.get(points.size() - 1).getX() == 241.0);
    }

    @Test
    public void altitudeOfAThousandMetresOrMoreIsKept() {
        GpsLocationService service = Robolectric.buildService(GpsLocationService.class).create().get();
        Location location = fix("gps", 120.0, 30.0, 5, 0, 1000);
        // Set after fix builds the location, so the service receives the altitude along with the
        // position.
        location.setAltitude(1234.5);
        service.callbackContinueLocation(location, null);
        // The 1234.5 m value comes back unchanged.
        assertEquals(1234.5, service.getGpsPoint().getAltitude(), 1e-9);
    }

    private ServiceController<GpsLocationService> bindService() {
        // Creates the service without starting it; callers deliver startCommand themselves once
        // GpsLocation is started.
        ServiceController<GpsLocationService> controller = Robolectric.buildService(GpsLocationService.class,
                new Intent().putExtra("isNormal", true)).create();
        // The service's own binder is returned to any bindService call for this component name.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GpsLocationService.class), controller.get().onBind(null));
        return controller;
    }

    private static Location fix(String provider, double lon, double lat, float accuracy) {
        // Using the wall-clock time keeps each fix newer than the fixes sent before it.
        return fix(provider, lon, lat, accuracy, 0, System.currentTimeMillis());
    }

    private static Location fix(String provider, double lon, double lat, float accuracy, float speed, long time) {
        Location location = new Location(provider);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setTime(time);
        // The elapsed-realtime clock moves by the same offset as time. For example, time 2000 adds
        // 2,000,000,000 ns, so the fixes have the same order on both clocks.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + time * 1_000_000L);
        return location;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (timers every second) until the condition holds, for at most 10 s. */
    private static void runUntil(BooleanSupplier condition) {
        // Runs up to 100 rounds of 100 ms of main-looper time, which is 10 s simulated. The 10 ms
        // real sleep gives work on other threads time to post its results back to the looper.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails with the message if the condition is still false after all 100 rounds.
        assertTrue("condition not reached", condition.getAsBoolean());
        assertNotNull(condition);
    }
}
