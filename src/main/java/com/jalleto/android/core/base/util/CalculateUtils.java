/*
 * Distance helpers: a haversine great-circle distance between two longitude/latitude pairs on a
 * sphere with the WGS84 semi-major radius, and the straight-line distance in a plane.
 */
package com.jalleto.android.core.base.util;

import com.jalleto.android.core.base.coord.geometry.Point;

/**
 * 计算工具类
 */
public final class CalculateUtils {

    /**
     * 地球半径（WGS-84长半轴），单位：米
     */
    private static final double EARTH_RADIUS = 6378137.0;

    private CalculateUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 计算两个经纬度点间的球面距离（半正矢公式）
     *
     * @param lon1 点1经度
     * @param lat1 点1纬度
     * @param lon2 点2经度
     * @param lat2 点2纬度
     * @return 距离，单位：米
     */
    public static double getLonLatDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        // Central angle in radians. Two points one degree of latitude apart on the same meridian
        // give pi/180, which times the radius is about 111319 m. The result is the same with the
        // points swapped.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /**
     * 计算两点间的平面直线距离，单位同坐标单位
     */
    public static double getPointsDistance(double x1, double y1, double x2, double y2) {
        // hypot avoids overflow and underflow in the intermediate squares, even for very large
        // coordinates.
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * 计算两点间的平面直线距离，单位同坐标单位
     */
    public static double getPointsDistance(Point start, Point end) {
        return getPointsDistance(start.getX(), start.getY(), end.getX(), end.getY());
    }
}
