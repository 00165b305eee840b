package com.jalleto.android.core.gps;

import android.location.Location;

import com.jalleto.android.core.base.coord.geometry.Point;

/**
 * 地图坐标转换
 */
public interface ICoordinateTransform {
    /**
     * GPS坐标转换地图坐标
     *
     * @param gpsPoint
     * @return
     */
    Point gpsPoint2MapPoint(Location gpsPoint);

    /**
     * 地图坐标转换GPS坐标
     *
     * @param mapPoint
     * @return
     */
    Location mapPoint2GpsPoint(Point mapPoint);
}
