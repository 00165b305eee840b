/*
 * Immutable latitude and longitude pair with latitude first; no range check is made, so swapped
 * arguments quietly yield a point with its axes exchanged.
 */
package com.jalleto.android.core.base.coord.latlng;

import java.io.Serializable;

/**
 * 经纬度坐标（纬度在前）
 */
public class LatLngInfo implements Serializable {
    // 纬度
    private final double latitude;
    // 经度
    private final double longitude;

    /**
     * @param latitude  纬度
     * @param longitude 经度
     */
    public LatLngInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
