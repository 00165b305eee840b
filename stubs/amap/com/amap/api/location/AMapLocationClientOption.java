/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption
 * (com.amap.api:location is native code that needs AMap's servers). Only the members this project calls.
 */
package com.amap.api.location;

/**
 * Settings of an {@link AMapLocationClient}: update interval, one-shot mode, whether fixes carry an
 * address, and the location mode.
 */
public class AMapLocationClientOption {
    /** Default interval between fixes, in milliseconds. */
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean onceLocation = false;
    /** The client always positions with GPS and network together, the one mode there is. */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    /**
     * Only Hight_Accuracy exists in this stub, while the AMap SDK's enum also has Battery_Saving
     * and Device_Sensors.
     */
    public enum AMapLocationMode {
        /** GPS and network positioning together. */
        Hight_Accuracy
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    long getInterval() {
        return interval;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }
}
