/*
 * Adapts the pre-Nougat GpsStatus.Listener to OnGnssStatusChangedListener. Each event code
 * triggers a fresh GpsStatus fetch from the LocationManager and is dispatched to the matching
 * private handler. The satellite handler counts the satellites used in the fix and reports that
 * count after the raw status.
 */
package com.jalleto.android.core.gps.original;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import com.jalleto.android.core.gps.listener.OnGnssStatusChangedListener;

import java.util.Iterator;

/**
 * 卫星状态监听(Version<Nougat 7.0)
 */

public class GpsStatusListener implements GpsStatus.Listener {
    private Context context;
    private LocationManager  locationManager;
    private OnGnssStatusChangedListener listener;

    public GpsStatusListener(Context context,LocationManager locationManager, OnGnssStatusChangedListener listener) {
        this.context=context;
        this.locationManager=locationManager;
        this.listener=listener;
    }

    @Override
    public void onGpsStatusChanged(int i) {

        // Reading the status needs fine location permission. Without it, every event is ignored.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The previous GpsStatus is passed back in so the LocationManager can fill it rather than
        // allocate a new one. It starts as null on the first event.
        gpsStatus = locationManager.getGpsStatus(gpsStatus);
        // Event codes outside these four are ignored after the status is read.
        switch (i) {
            case GpsStatus.GPS_EVENT_FIRST_FIX: // 首次定位
                onFirstFix(gpsStatus.getTimeToFirstFix());
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS: // 卫星状态改变
                onSatelliteStatusChanged(gpsStatus);
                break;
            case GpsStatus.GPS_EVENT_STARTED: // 定位启动
                onStarted();
                break;
            case GpsStatus.GPS_EVENT_STOPPED: // 定位结束
                onStopped();
                break;
        }
    }

    private GpsStatus gpsStatus = null;//GPS当前状态
    /**
     * GPS开始启动
     */
    private void onStarted() {
        if(listener!=null) {
            listener.started();
        }
    }
    /**
     * GPS关闭
     */
    private void onStopped() {
        if(listener!=null) {
            listener.stopped();
        }
    }
    /**
     * GPS首次定位
     */
    private void onFirstFix(int timeToFirstFix) {
        if(listener!=null) {
            listener.firstFix(timeToFirstFix);
        }
    }
    /**
     * 卫星状态改变监听
     */
    private void onSatelliteStatusChanged(GpsStatus status) {

        if(listener!=null){
            //获取最大的卫星数量
            int maxSatellites = status.getMaxSatellites();
            //创建一个迭代器保存所有卫星
            Iterator<GpsSatellite> iters = status.getSatellites().iterator();
            int count = 0;
            // Iteration ends when the satellite list runs out or once count exceeds
            // getMaxSatellites().
            while (iters.hasNext() && count <= maxSatellites) {
                GpsSatellite satellite = iters.next();
                if (satellite.usedInFix()){
                    count++;
                }

            }
            // As in the Nougat path, the raw status is sent first and the used-in-fix count
            // second.
            listener.satelliteStatusChanged(status);
            listener.usedInFixCount(count);

        }
    }

}
