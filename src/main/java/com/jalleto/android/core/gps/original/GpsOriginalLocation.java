/*
 * Continuous and single-shot positioning built directly on the platform LocationManager. start
 * begins watching GPS-switch and network broadcasts, registers a satellite-status listener suited
 * to the OS version, then startGps seeds gpsPoint from the last known fix and requests updates
 * from the GPS and network providers. Incoming fixes pass an accuracy filter chosen by the shared
 * GpsLocation level before replacing gpsPoint and going to refreshLocation. stop undoes these
 * steps, and once answers a single request on its own listener without touching gpsPoint.
 */
package com.jalleto.android.core.gps.original;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.jalleto.android.core.base.broadcast.listen.GpsStatusBroadcast;
import com.jalleto.android.core.base.broadcast.listen.NetworkStatusBroadcast;
import com.jalleto.android.core.base.util.LocationUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.core.base.util.VersionUtils;
import com.jalleto.android.core.gps.ExtensionLocation;
import com.jalleto.android.core.gps.GpsLevelType;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.core.gps.R;
import com.jalleto.android.core.gps.listener.OnGnssStatusChangedListener;
import com.jalleto.android.core.gps.listener.OnOnceLocationListener;

/**
 * 原始GPS定位接口
 */

public class GpsOriginalLocation extends ExtensionLocation implements
        GpsStatusBroadcast.OnGpsStatusListener, NetworkStatusBroadcast.OnNetworkStatusListener , OnGnssStatusChangedListener{

    private static final String TAG = GpsOriginalLocation.class.getSimpleName();
    private LocationManager locationManager;
    /**
     * Latest accepted fix; getLastKnownLocation returns it as-is and may return null before any
     * fix.
     */
    private Location gpsPoint;
    /**
     * True until the first fix after startGps arrives. That fix is accepted without the accuracy
     * filter.
     */
    private boolean isFirst = true;

    /**
     * 原始的gps状态回调
     */
    private GpsStatusBroadcast gpsStatusBroadcast;
    /**
     * 网络状态监听
     */
    private NetworkStatusBroadcast networkStatusBroadcast;

    /**
     * 卫星状态监听
     */
    private GpsStatusListener gpsStatusListener;
    /**
     * 卫星状态监听 高版本(7.0以上)
     */
    private GnssStatusListener gnssStatusListener;

    public GpsOriginalLocation(Context context) {
        super(context);
        this.gpsStatusBroadcast = new GpsStatusBroadcast(context, this);
        this.networkStatusBroadcast = new NetworkStatusBroadcast(context, this);
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void start() {
        // The broadcast watchers start before the permission check, so they run even when fine
        // location is not granted.
        gpsStatusBroadcast.startWatch();
        networkStatusBroadcast.startWatch();
        // Only fine location lets start proceed. Without it, no satellite listener is registered
        // and startGps is never reached.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The null checks stop a repeated start from registering a second status listener. stop
        // clears these fields so a later start can register again.
        if (VersionUtils.hasNougat() && this.gnssStatusListener==null){
            this.gnssStatusListener = new GnssStatusListener(this);
            this.locationManager.registerGnssStatusCallback(gnssStatusListener);
        }else if(!VersionUtils.hasNougat() && this.gpsStatusListener==null) {
            // 启动卫星状态监听
            this.gpsStatusListener = new GpsStatusListener(this.context,this.locationManager,this);
            this.locationManager.addGpsStatusListener(this.gpsStatusListener);
        }

        startGps();

    }

    @Override
    public void stop() {
        // Location updates are removed first, then the status listener, then the broadcast
        // watchers.
        stopGps();
        // With Nougat or newer and no GNSS callback registered, this falls through to the
        // GpsStatus branch, which does nothing when gpsStatusListener is null.
        if (VersionUtils.hasNougat() && gnssStatusListener != null) {
            locationManager.unregisterGnssStatusCallback(gnssStatusListener);
            gnssStatusListener = null;
        }else if (gpsStatusListener != null) {
            locationManager.removeGpsStatusListener(gpsStatusListener);
            gpsStatusListener = null;
        }
        gpsStatusBroadcast.stopWatch();
        networkStatusBroadcast.stopWatch();
    }

    @Override
    public void once(final OnOnceLocationListener listener) {
        // 检测GPS是否开启
        if (!LocationUtils.isLocationEnabled(context)) {
            ToastUtils.showShortToast(context, context.getString(R.string.core_gps_error_gps_is_closed));
            LocationUtils.openGpsSettings(context);
            return;
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Fine permission selects the GPS provider; coarse-only selects the network provider.
        // Because of the check above, at least one of the two is granted here.
        String provider = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // A null Looper makes the callback run on the calling thread's looper. The result goes
        // only to this listener, with null for the address.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location gpsLocation) {
                listener.locationChanged(gpsLocation,null);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {
                // If the chosen provider is disabled, the listener receives a null location, so
                // callers must handle null.
                listener.locationChanged(null,null);
            }
        },null);
    }

    /**
     * 启动GPS定位
     */
    private void startGps() {

        // 检测GPS是否开启
        if (!LocationUtils.isLocationEnabled(context)) {
            ToastUtils.showShortToast(context, context.getString(R.string.core_gps_error_gps_is_closed));
            LocationUtils.openGpsSettings(context);
            return;
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Reset on every start so the first fix after a restart is accepted without filtering.
        isFirst = true;
        if (LocationUtils.isGpsEnabled(context)) {
            // The last known GPS fix is preferred. The network fix is used only when GPS has none.
            gpsPoint = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Updates arrive no more often than getTimeInterval() and only after a move of at
            // least 1 metre. Both providers feed the same locationListener.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, getTimeInterval(), 1, locationListener);
        }
        if (LocationUtils.isNetworkEnabled(context)) {
            if (gpsPoint == null) {
                gpsPoint = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, getTimeInterval(), 1, locationListener);
        }

        // A cached fix is pushed to refreshLocation immediately, before any fresh update. With no
        // cached fix, nothing is reported until the first update.
        if (gpsPoint != null) {
            refreshLocation(gpsPoint, null);
        }
    }

    /**
     * 停止GPS定位
     */
    private void stopGps(){
        locationManager.removeUpdates(locationListener);
    }

    /**
     * 地理位置监听
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location gpsLocation) {
            if (gpsLocation == null) {
                return;
            }

            // The first fix is stored and reported whatever its provider or accuracy.
            if (isFirst) {
                gpsPoint = gpsLocation;
                refreshLocation(gpsPoint, null);
                isFirst = false;
            } else {
                // The level is read from the shared GpsLocation instance on each fix, so changing
                // it affects the next update.
                GpsLevelType levelType = GpsLocation.getInstance(context).getLevelType();
                if (levelType == GpsLevelType.TYPE_HIGH) {
                    // At high level, network fixes are rejected outright.
                    if (LocationManager.NETWORK_PROVIDER.equals(gpsLocation.getProvider())) {
                        return;
                    }

                    // Accuracy is a radius in metres, and a fix without accuracy reports 0.0 and
                    // passes every limit. A 35 m fix is dropped at high level but kept at low and
                    // default levels.
                    if (gpsLocation.getAccuracy() > 20) {
                        return;
                    }
                } else if (levelType == GpsLevelType.TYPE_LOW) {
                    // Low level keeps fixes up to 500 m.
                    if (gpsLocation.getAccuracy() > 500) {
                        return;
                    }
                } else {
                    // Any other level, including null, uses a 50 m limit.
                    if (gpsLocation.getAccuracy() > 50) {
                        return;
                    }
                }

                gpsPoint = gpsLocation;
                refreshLocation(gpsPoint, null);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status codes are logged only and have no effect on reporting.
            switch (status) {
                case LocationProvider.AVAILABLE:
                    LogUtils.i(TAG, "当前GPS状态为可见状态");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    LogUtils.i(TAG, "当前GPS状态为服务区外状态");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    LogUtils.i(TAG, "当前GPS状态为暂停服务状态");
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * 获取当前位置
     */
    @Override
    public Location getLastKnownLocation() {
        return this.gpsPoint;
    }

    /**
     * 参与定位的卫星数量
     */
    private int satelliteUsedCount = 0;
    @Override
    public void usedInFixCount(int count) {
        this.satelliteUsedCount = count;
    }

    @Override
    public void gpsStateChanged() {

    }

    @Override
    public void connToMobile() {
    }

    @Override
    public void connToWifi() {
    }

    @Override
    public void unConnNetwork() {
    }

    @Override
    public void started() {

    }

    @Override
    public void stopped() {

    }

    @Override
    public void firstFix(int timeToFirstFix) {

    }

    @Override
    public void satelliteStatusChanged(GnssStatus status) {

    }

    @Override
    public void satelliteStatusChanged(GpsStatus status) {

    }
}
