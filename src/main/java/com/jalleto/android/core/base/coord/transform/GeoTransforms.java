/*
 * Provides two shared IGeoTransform instances that convert between plane coordinates and
 * latitude/longitude: a spherical Web Mercator and an ellipsoidal 3-degree Gauss-Krüger projection
 * on the CGCS2000 ellipsoid. Callers fetch them through the getters and call wgs84ToXY or
 * xyToWgs84. Both directions are pure functions of their input, and the instances hold only final
 * fields, so one instance serves every caller.
 */
package com.jalleto.android.core.base.coord.transform;

import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.latlng.LatLngInfo;

/**
 * 常用坐标系转换
 * <ul>
 * <li>webMercator：Web墨卡托（EPSG:3857）与WGS84经纬度</li>
 * <li>cgcs2000：CGCS2000 高斯-克吕格3度带平面坐标（x为带带号的东坐标，如 40500000，y为北坐标）与经纬度
 * （CGCS2000与WGS84经纬度差异在厘米级，按同一坐标处理）</li>
 * </ul>
 */
public final class GeoTransforms {

    private static final IGeoTransform WEB_MERCATOR = new WebMercatorTransform();
    /**
     * Semi-major axis in metres and the flattening of the ellipsoid. From these the constructor
     * derives both eccentricities.
     */
    private static final IGeoTransform CGCS2000 = new GaussKrugerTransform(6378137.0, 1 / 298.257222101);

    private GeoTransforms() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Web墨卡托（EPSG:3857）
     */
    public static IGeoTransform getWebMercator() {
        return WEB_MERCATOR;
    }

    /**
     * CGCS2000 高斯-克吕格3度分带投影（带带号）
     */
    public static IGeoTransform getCgcs2000() {
        return CGCS2000;
    }

    /**
     * Web墨卡托球面投影，半径取WGS84长半轴；纬度限制在 ±85.0511287798 度以内（投影为正方形的范围）
     */
    private static final class WebMercatorTransform implements IGeoTransform {
        private static final double RADIUS = 6378137.0;
        private static final double MAX_LATITUDE = 85.0511287798;

        @Override
        public LatLngInfo xyToWgs84(Point point) {
            // Inverse of x = R·λ, so x 20037508.34 gives longitude 180. Nothing clamps or wraps
            // the result, so a larger x yields longitudes past ±180.
            double lng = Math.toDegrees(point.getX() / RADIUS);
            // Inverse of the Mercator y formula: y 0 gives latitude 0, and a large |y| approaches
            // ±90 without reaching it.
            double lat = Math.toDegrees(2 * Math.atan(Math.exp(point.getY() / RADIUS)) - Math.PI / 2);
            return new LatLngInfo(lat, lng);
        }

        @Override
        public Point wgs84ToXY(LatLngInfo latLng) {
            // The clamp keeps tan finite near the poles. At the limit latitude y is about
            // ±20037508.34, equal to x at ±180, which is what makes the projected area square.
            double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latLng.getLatitude()));
            // Longitude is neither clamped nor normalized.
            double x = RADIUS * Math.toRadians(latLng.getLongitude());
            double y = RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
            return new Point(x, y);
        }
    }

    /**
     * 椭球高斯-克吕格3度带投影（比例因子1，东伪偏移500公里加带号×1000公里），按经度自动分带；
     * 跨带的几何各点落在各自带内，不宜整体做长度/面积计算
     */
    private static final class GaussKrugerTransform implements IGeoTransform {
        private static final double FALSE_EASTING = 500000.0;
        private static final double ZONE_FACTOR = 1000000.0;

        private final double a;
        private final double e2;
        private final double ep2;

        GaussKrugerTransform(double a, double f) {
            this.a = a;
            // First eccentricity squared, e² = f(2−f).
            this.e2 = f * (2 - f);
            // Second eccentricity squared, e'² = e²/(1−e²), used in the C terms of both
            // directions.
            this.ep2 = e2 / (1 - e2);
        }

        // 子午线弧长
        private double meridianArc(double phi) {
            // The series stops at e⁶. phi is in radians, and the result in metres is 0 at the
            // equator and negative south of it.
            double e4 = e2 * e2;
            double e6 = e4 * e2;
            return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                    - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                    + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                    - (35 * e6 / 3072) * Math.sin(6 * phi));
        }

        @Override
        public Point wgs84ToXY(LatLngInfo latLng) {
            double lng = latLng.getLongitude();
            // 3度带：带号 = round(L/3)，中央经线 = 带号×3
            int zone = (int) Math.round(lng / 3);
            // Example: longitude 117.2 gives zone 39 and central meridian 117, while 118.6 rounds
            // to zone 40 and meridian 120.
            double centralMeridian = zone * 3;
            double phi = Math.toRadians(latLng.getLatitude());
            double sin = Math.sin(phi);
            double cos = Math.cos(phi);
            // Prime-vertical radius of curvature at phi.
            double n = a / Math.sqrt(1 - e2 * sin * sin);
            double t = Math.tan(phi) * Math.tan(phi);
            double c = ep2 * cos * cos;
            // Longitude offset from the central meridian in radians, scaled by cos phi. Because
            // the zone is rounded, the offset is never more than 1.5 degrees.
            double aa = Math.toRadians(lng - centralMeridian) * cos;
            // There is no false northing and no scale factor, so y is the meridian arc plus the
            // series: the equator maps to 0 and southern latitudes to negative y.
            double northing = meridianArc(phi) + n * Math.tan(phi) * (aa * aa / 2
                    + (5 - t + 9 * c + 4 * c * c) * Math.pow(aa, 4) / 24
                    + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(aa, 6) / 720);
            double easting = n * (aa + (1 - t + c) * Math.pow(aa, 3) / 6
                    + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(aa, 5) / 120);
            // Example: in zone 39 a point on the central meridian has easting 0, so x is 39500000.
            return new Point(zone * ZONE_FACTOR + FALSE_EASTING + easting, northing);
        }

        @Override
        public LatLngInfo xyToWgs84(Point point) {
            // The zone is the millions part of x. For x 39512345 the zone is 39 and the easting is
            // 39512345 − 39000000 − 500000 = 12345.
            int zone = (int) Math.floor(point.getX() / ZONE_FACTOR);
            double centralMeridian = zone * 3;
            double easting = point.getX() - zone * ZONE_FACTOR - FALSE_EASTING;
            double e4 = e2 * e2;
            double e6 = e4 * e2;
            // Rectifying latitude: the northing divided by the phi coefficient of meridianArc,
            // which inverts that series to first order.
            double mu = point.getY() / (a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
            // e1 lets the footpoint series below be written in powers of a small number rather
            // than e².
            double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
            // 底点纬度
            double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                    + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                    + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                    + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
            double sin1 = Math.sin(phi1);
            double cos1 = Math.cos(phi1);
            double tan1 = Math.tan(phi1);
            double c1 = ep2 * cos1 * cos1;
            double t1 = tan1 * tan1;
            double n1 = a / Math.sqrt(1 - e2 * sin1 * sin1);
            // Meridional radius of curvature at the footpoint latitude.
            double r1 = a * (1 - e2) / Math.pow(1 - e2 * sin1 * sin1, 1.5);
            // Easting expressed as an angle on the prime vertical at the footpoint. It stays small
            // within a zone, so the series below converge quickly.
            double d = easting / n1;
            double phi = phi1 - (n1 * tan1 / r1) * (d * d / 2
                    - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
                    + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
            double lambda = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                    + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos1;
            // Latitude and the longitude offset come out in radians, and the offset is added to
            // the zone's central meridian in degrees.
            return new LatLngInfo(Math.toDegrees(phi), centralMeridian + Math.toDegrees(lambda));
        }
    }
}
