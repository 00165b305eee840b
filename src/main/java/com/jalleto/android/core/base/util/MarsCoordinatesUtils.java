/*
 * Converts coordinates between WGS-84 and GCJ-02 for points inside a rough rectangle around China,
 * and passes points outside it through unchanged in both directions. gps84ToGcj02 is the forward
 * transform. Two polynomial-and-sine functions give raw offsets measured from longitude 105,
 * latitude 35, and these are scaled into degrees with the ellipsoid constants. gcj02ToGps84 has no
 * closed form, so it calls gps84ToGcj02 repeatedly and subtracts the remaining error. The forward
 * transform is therefore the single definition that both directions rely on.
 */
package com.jalleto.android.core.base.util;

import com.jalleto.android.core.base.coord.latlng.LatLngInfo;

/**
 * 火星坐标（GCJ-02，国测局坐标，高德/腾讯地图使用）与GPS坐标（WGS-84）转换工具类
 */
public final class MarsCoordinatesUtils {

    /**
     * 克拉索夫斯基椭球长半轴
     */
    private static final double A = 6378245.0;
    /**
     * 克拉索夫斯基椭球第一偏心率的平方
     */
    private static final double EE = 0.00669342162296594323;

    private MarsCoordinatesUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 火星坐标（GCJ-02）转GPS坐标（WGS-84）。国外坐标不偏移，原样返回。
     * <p>
     * 以 WGS-84 正向加偏的逆运算迭代求解，精度优于1e-9度（约0.1毫米）。
     *
     * @param lat GCJ-02纬度
     * @param lng GCJ-02经度
     * @return WGS-84坐标
     */
    public static LatLngInfo gcj02ToGps84(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new LatLngInfo(lat, lng);
        }
        // The first guess is the GCJ-02 point itself, because the offset is small compared with
        // the coordinate.
        double wgsLat = lat;
        double wgsLng = lng;
        // This is a fixed-point iteration: each pass maps the current guess forward and moves it
        // back by the residual. Ten passes is a hard cap, not a target.
        for (int i = 0; i < 10; i++) {
            double[] gcj = gps84ToGcj02(wgsLat, wgsLng);
            double dLat = gcj[0] - lat;
            double dLng = gcj[1] - lng;
            wgsLat -= dLat;
            wgsLng -= dLng;
            // The test runs after the correction has been applied, so the returned point includes
            // the last small adjustment. If 1e-10 is never reached, the guess from the tenth pass
            // is returned as is.
            if (Math.abs(dLat) < 1e-10 && Math.abs(dLng) < 1e-10) {
                break;
            }
        }
        return new LatLngInfo(wgsLat, wgsLng);
    }

    /**
     * GPS坐标（WGS-84）转火星坐标（GCJ-02），国外坐标原样返回
     *
     * @return double[]{纬度, 经度}
     */
    public static double[] gps84ToGcj02(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        // Both functions take (x = longitude offset, y = latitude offset), in that order, measured
        // from longitude 105, latitude 35.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic is 1 - e²·sin²φ. For example, at φ = 30°, sin φ = 0.5, so magic = 1 - 0.00669342 ×
        // 0.25 ≈ 0.998327.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature A(1-e²)/magic^1.5 to turn the raw latitude
        // offset into degrees: degrees = offset × 180 / (radius × π).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // A/sqrt(magic) × cos φ is the radius of the parallel at this latitude. Because that
        // radius shrinks as latitude rises, the same raw offset gives more degrees of longitude
        // farther north.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /**
     * 是否在中国境外（粗略矩形范围）
     */
    private static boolean outOfChina(double lat, double lng) {
        // Each bound is a strict comparison, so a point lying exactly on an edge counts as inside
        // and is shifted.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
