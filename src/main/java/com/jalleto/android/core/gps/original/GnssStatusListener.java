/*
 * Adapts the platform GnssStatus callback to OnGnssStatusChangedListener. It forwards start, stop
 * and first-fix events unchanged. On each satellite update it also counts the satellites used in
 * the fix and reports that count after the raw status.
 */
package com.jalleto.android.core.gps.original;

import android.location.GnssStatus;

import com.jalleto.android.core.gps.listener.OnGnssStatusChangedListener;

/**
 * 卫星状态监听(Version>=Nougat 7.0)
 */

public class GnssStatusListener extends GnssStatus.Callback {
    private OnGnssStatusChangedListener listener;
    public GnssStatusListener( OnGnssStatusChangedListener listener) {
        this.listener=listener;
    }

    @Override
    public void onStarted() {
        super.onStarted();
        if(listener!=null) {
            listener.started();
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if(listener!=null) {
            listener.stopped();
        }
    }

    @Override
    public void onFirstFix(int ttffMillis) {
        super.onFirstFix(ttffMillis);
        if(listener!=null) {

            listener.firstFix(ttffMillis);
        }
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        super.onSatelliteStatusChanged(status);
        if(listener!=null){
            int maxSatellites = status.getSatelliteCount();
            int count = 0;
            // Visits indices 0 to getSatelliteCount() - 1. With 12 satellites of which 7 are used
            // in the fix, count ends at 7.
            for (int i = 0; i < maxSatellites; i++) {
                if (status.usedInFix(i)){
                    count++;
                }
            }
            // The raw status is delivered before the count, so a listener sees both in that order
            // on every update.
            listener.satelliteStatusChanged(status);
            listener.usedInFixCount(count);
        }
    }
}
