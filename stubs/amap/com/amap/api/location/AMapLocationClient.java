/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (com.amap.api:location
 * is served, but it is native code that positions through AMap's servers). Only the members this
 * project calls; the positioning is handed on to Android's LocationManager (GPS and network providers),
 * fixes are shifted to GCJ-02 as AMap reports them, and addresses come from Android's Geocoder.
 */
package com.amap.api.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.jalleto.android.core.base.util.MarsCoordinatesUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Positioning client: {@link #startLocation()} requests updates from every enabled provider at the
 * option's interval and hands each fix to the listener on the main thread (once only in one-shot
 * mode); failures come as results with a non-zero error code.
 */
public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Reverse geocoding may block on the network, so it runs off the main thread (one thread for all clients). */
    private static final ExecutorService GEOCODE_EXECUTOR = Executors.newSingleThreadExecutor();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private int backgroundNotificationId = -1;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) {
                stopLocation();
            }
            int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? AMapLocation.TYPE_GPS : AMapLocation.TYPE_NETWORK;
            deliver(toAMapLocation(location, type));
        }
    };

    /**
     * This constructor declares no exception, while the SDK's declares throws Exception.
     */
    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The SDK's privacy-policy flags (shown, contains; agreed): Android's LocationManager needs none, so nothing to record. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    /**
     * This body is empty, so clients work without consent. The SDK refuses to create a client
     * until updatePrivacyShow and updatePrivacyAgree with true have been called.
     */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
        // New settings take effect at once, as a running client is restarted with them.
        if (started) {
            stopLocation();
            startLocation();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        if (!hasPermission()) {
            deliver(AMapLocation.error(AMapLocation.ERROR_NO_PERMISSION, "missing location permission"));
            return;
        }
        boolean requested = false;
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0,
                        providerListener, Looper.getMainLooper());
                requested = true;
            }
        }
        if (!requested) {
            deliver(AMapLocation.error(AMapLocation.ERROR_NO_PROVIDER, "location service is switched off"));
            return;
        }
        started = true;
    }

    public void stopLocation() {
        locationManager.removeUpdates(providerListener);
        started = false;
    }

    /**
     * The newest fix any provider still holds (GPS first), in GCJ-02, or null when there is none.
     */
    public AMapLocation getLastKnownLocation() {
        if (!hasPermission()) {
            return null;
        }
        for (String provider : PROVIDERS) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return toAMapLocation(location, AMapLocation.TYPE_LAST_KNOWN);
            }
        }
        return null;
    }

    /**
     * Keeps the given notification shown while the client positions in the background.
     */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
        // The stub only posts the notification through NotificationManager. The SDK instead runs
        // its location service in the foreground with it, and this stub starts no such service.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notificationId, notification);
            backgroundNotificationId = notificationId;
        }
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (removeNotification && manager != null && backgroundNotificationId != -1) {
            manager.cancel(backgroundNotificationId);
        }
        backgroundNotificationId = -1;
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands a result to the listener on the main thread, after looking up its address when the option
     * asks for one.
     */
    private void deliver(final AMapLocation location) {
        if (location.getErrorCode() != 0 || !option.isNeedAddress() || !Geocoder.isPresent()) {
            mainHandler.post(() -> notifyListener(location));
            return;
        }
        GEOCODE_EXECUTOR.execute(() -> {
            fillAddress(location);
            mainHandler.post(() -> notifyListener(location));
        });
    }

    private void notifyListener(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    /** Looks the address up at the WGS-84 position (what Geocoder expects); no address leaves it empty. */
    private void fillAddress(AMapLocation location) {
        double[] wgs = gcj02ToWgs84(location.getLatitude(), location.getLongitude());
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(wgs[0], wgs[1], 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address a = addresses.get(0);
            String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
            location.setAddress(a.getCountryName(), a.getAdminArea(), city, a.getSubLocality(),
                    a.getThoroughfare(), a.getSubThoroughfare(),
                    a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
        } catch (Exception e) {
            // no geocoder service (e.g. offline): the fix goes on without an address
        }
    }

    private static AMapLocation toAMapLocation(Location location, int type) {
        AMapLocation result = new AMapLocation(location.getProvider());
        result.set(location);
        double[] gcj = MarsCoordinatesUtils.gps84ToGcj02(location.getLatitude(), location.getLongitude());
        result.setLatitude(gcj[0]);
        result.setLongitude(gcj[1]);
        result.setLocationType(type);
        return result;
    }

    // ---- GCJ-02 -> WGS-84 (one step back along the core's WGS-84 -> GCJ-02 offset)

    private static double[] gcj02ToWgs84(double lat, double lng) {
        double[] shifted = MarsCoordinatesUtils.gps84ToGcj02(lat, lng);
        return new double[]{lat * 2 - shifted[0], lng * 2 - shifted[1]};
    }
}
