package com.jalleto.android.core.gps.listener;

import android.location.Location;

import com.jalleto.android.core.base.coord.geometry.Point;

/**
 * 定位信号变化回调
 */
public interface OnRefreshLocationListener {
    /**
     * GPS信号改变事件
     */
    Point locationChanged(Location gpsLocation);
}
