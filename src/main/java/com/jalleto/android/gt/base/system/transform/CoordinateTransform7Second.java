/*
 * Converts between WGS84 longitude, latitude and height and Gauss plane coordinates of a target
 * datum with a seven-parameter shift. Going forward, a point becomes earth-centred X/Y/Z on the
 * WGS84 ellipsoid, is shifted, scaled and rotated by qicanshu, turns back into geodetic values on
 * the target ellipsoid, and is then projected with its zone number folded into the easting. The
 * reverse chain runs these steps backwards and uses the exact inverse of the shift. All parameters
 * are fixed in the constructor, and the Location-based methods add or remove the constant plane
 * offsets around these chains.
 */
package com.jalleto.android.gt.base.system.transform;

import android.location.Location;

import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.gps.ICoordinateTransform;
import com.jalleto.android.core.gps.transform.CoordSystem;
import com.jalleto.android.gt.base.system.config.TransformParams7;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

/**
 * 功能：七参数转换器
 */
public class CoordinateTransform7Second implements ICoordinateTransform {

    private final CoordSystem origin = CoordSystem.WGS84;
    private final CoordSystem result;
    /**
     * Replaced in the constructor by the zone width from the parameters; the initial 3 is never
     * used by a conversion.
     */
    private int zoneWide = 3;
    /**
     * Added to the projected point after projection and subtracted before the inverse projection,
     * so both directions agree.
     */
    private double offsetX = 0;//x值偏移
    private double offsetY = 0;//y值偏移
    private final double dx;
    private final double dy;
    private final double dz;
    private final double ox;
    private final double oy;
    private final double oz;
    private final double k;
    private final static double M_PI = 3.14159265358979323846;
    public static final int DEFAULT_ZONE_WIDE = 3;
    public static final int DEFAULT_CENTRAL_MERIDIAN = -9999;

    public CoordinateTransform7Second(TransformParams7 params7) {
        dx = params7.getDx();
        dy = params7.getDy();
        dz = params7.getDz();
        // The rotations arrive in arc seconds; dividing by 3600 gives degrees, then radians, so 1
        // second becomes about 4.848e-6 rad.
        ox = toRadians(params7.getWx() / 3600);
        oy = toRadians(params7.getWy() / 3600);
        oz = toRadians(params7.getWz() / 3600);
        // The scale is given in parts per million, so 2 ppm gives k = 2e-6 and a factor of
        // 1.000002 in qicanshu.
        k = params7.getK() / 1000000;// ppm
        result = params7.getTarget();
        this.zoneWide = params7.getZoneWide();
        this.offsetX = params7.getOffsetX();
        this.offsetY = params7.getOffsetY();
    }

    private double toRadians(double r) {
        return r / 180 * M_PI;
    }

    private double toDegrees(double d) {
        return d * 180 / M_PI;
    }

    /**
     * Takes X as longitude and Y as latitude in degrees and Z as ellipsoidal height; rn is the
     * prime vertical radius. A point at latitude 0, longitude 0 and height 0 maps to (a, 0, 0).
     */
    private Point geodetic2spatial(Point p, double a, double b) {
        double e2 = (a * a - b * b) / (a * a);
        double l = toRadians(p.getX());
        double f = toRadians(p.getY());
        double h = p.getZ();
        double rn = a / Math.sqrt(1 - e2 * Math.sin(f) * Math.sin(f));
        double x = (rn + h) * Math.cos(f) * Math.cos(l);
        double y = (rn + h) * Math.cos(f) * Math.sin(l);
        double z = (rn * (1 - e2) + h) * Math.sin(f);
        return new Point(x, y, z);
    }

    private Point qicanshu(Point p) {
        // Applies the translation, the (1 + k) scale and a rotation linearised for small angles,
        // where each angle stands in for its sine. Rows are s·p − ω×p with ω = (ox, oy, oz).
        double x = dx + (k + 1) * p.getX() + oz * p.getY() - oy * p.getZ();
        double y = dy - oz * p.getX() + (k + 1) * p.getY() + ox * p.getZ();
        double z = dz + oy * p.getX() - ox * p.getY() + (k + 1) * p.getZ();
        return new Point(x, y, z);
    }

    private Point qicanshuInverse(Point p) {
        // Solves qicanshu for its input: removes the translation, then inverts the (1 + k) scale
        // and the rotation terms exactly.
        double s = k + 1;
        double vx = p.getX() - dx;
        double vy = p.getY() - dy;
        double vz = p.getZ() - dz;
        // Inverting s·v − ω×v gives (s·v + ω×v + (ω·v)ω/s) / (s² + |ω|²); ww is |ω|², vw is ω·v,
        // and c holds v×ω, so −c is ω×v. s must not be zero.
        double ww = ox * ox + oy * oy + oz * oz;
        double vw = vx * ox + vy * oy + vz * oz;
        double d = s * s + ww;
        double cx = vy * oz - vz * oy;
        double cy = vz * ox - vx * oz;
        double cz = vx * oy - vy * ox;
        double x = (s * vx - cx + vw * ox / s) / d;
        double y = (s * vy - cy + vw * oy / s) / d;
        double z = (s * vz - cz + vw * oz / s) / d;
        return new Point(x, y, z);
    }

    /*
     * a:椭球参数a f:椭球参数扁率
     */
    private Point spatial2geodetic(Point p, double a, double f) {
        // Unlike geodetic2spatial, this method takes the flattening rather than the semi-minor
        // axis and derives e² = 2f − f² from it.
        double x = p.getX();
        double y = p.getY();
        double z = p.getZ();
        double e2 = 2 * f - f * f;

        double oldb;
        double l;
        double b;
        double h;

        // Longitude comes from atan2(y, x), which uses the signs of x and y to give the full
        // -180..180 degree range.
        l = toDegrees(Math.atan2(y, x));
        double d = Math.sqrt(x * x + y * y);
        // The starting latitude is the geocentric angle, which the loop then refines to geodetic
        // latitude.
        b = Math.atan(z / d);

        while (true) {// 迭代计算纬度和大地高
            oldb = b;
            // f·(2 − f) equals e², so n is the prime vertical radius at the current latitude
            // estimate.
            double n = a / Math.sqrt(1.0 - f * (2.0 - f) * Math.sin(b) * Math.sin(b));
            b = Math.atan((z + n * f * (2.0 - f) * Math.sin(b)) / d);
            // The loop has no iteration cap and stops only when the latitude changes by less than
            // 1e-10 rad; h and the returned latitude both use the previous estimate oldb.
            if (Math.abs(b - oldb) < 0.0000000001) {
                h = z / Math.sin(oldb) - n * (1 - e2);// 计算大地高
                break;
            }
        }

        b = toDegrees(oldb);
        return new Point(l, b, h);
    }


    /*
     * 高斯投影//默认三度带
     */
    private Point gaussPrj_geodetic2plane(Point point, double a, double b, double f,int zw,int scm) {
        double e2 = 2.0 * f - f * f;
        double ee4 = e2 * (1.0 - e2);

        // Integer halving, so zw = 3 gives 1 and zw = 6 gives 3.
        int zw_half=zw/2;
        int cm_shift=zw==3?0:zw_half;//3度带中央经线为带号*3，6度带为带号*6-3
        // With no fixed central meridian the zone is chosen from zw so that the meridian
        // zone*zw - cm_shift lies nearest the longitude. For example, 116.4 degrees with zw = 3
        // gives zone 39 and meridian 39*3 = 117 degrees.
        int zone=DEFAULT_CENTRAL_MERIDIAN==scm?(int) Math.round((point.getX() + cm_shift) / zw):(zw_half+scm)/zw;//带号
        // False easting; x in this method is the east-west coordinate and y is the northing.
        int iAxisX0 = 500000;//X轴偏移量
        int iAxisY0 = 0;//Y轴默认为零

        int centralMeridian=DEFAULT_CENTRAL_MERIDIAN==scm?zone * zw - cm_shift:scm;
        double l0 =toRadians(centralMeridian);//中央经线

        double B = toRadians(point.getY());
        double L = toRadians(point.getX());

        double n = a
                / Math.sqrt(1.0 - e2 * Math.sin(B) * Math.sin(B));

        double t = Math.tan(B) * Math.tan(B);
        double m = Math.cos(B) * ee4 * Math.cos(B);
        // The longitude difference from the central meridian, scaled by cos B; it is the small
        // quantity in which the series below are expanded.
        double ll = (L - l0) * Math.cos(B);

        // Meridian arc length from the equator to latitude B, as a series in e².
        double y = ((1.0 - e2 / 4.0 - 3.0 * e2 * e2 / 64.0 - 5.0 * e2 * e2
                * e2 / 256.0)
                * B
                - (3.0 * e2 / 8.0 + 3.0 * e2 * e2 / 32.0 + 45.0 * e2 * e2
                * e2 / 1024.0)
                * Math.sin(2.0 * B)
                + (15.0 * e2 * e2 / 256.0 + 45.0 * e2 * e2 * e2 / 1024.0)
                * Math.sin(4.0 * B)
                - (35.0 * e2 * e2 * e2 / 3072.0)
                * Math.sin(6.0 * B))
                * a;
        // Adds the northing terms in even powers of ll to the arc length.
        y = y
                + n
                * Math.tan(B)
                * (ll * ll
                / 2.0
                + (5.0 - t + 9.0 * m + 4.0 * m * m) * ll * ll * ll * ll
                / 24.0 + (61.0 - 58 * t + t * t + 600 * m - 330 * ee4)
                * ll * ll * ll * ll * ll * ll / 720.0);

        // Easting series in odd powers of ll, later scaled by n and shifted by the false easting.
        double x = (1.0 - t + m) * ll * ll * ll / 6.0 + ll
                + (5.0 - 18 * t + t * t + 72 * m - 58 * ee4) * ll * ll
                * ll * ll * ll / 120.0;
        x = iAxisX0 + n * x;

        // Prefixes the zone number in the millions place, so zone 39 with an easting of 512345.6
        // yields 39512345.6, which the inverse reads back.
        return new Point(x+zone * 1000000, y+ iAxisY0, point.getZ());
    }

    /// <summary>
    /// 高斯投影反解逻辑实现,为高斯投影正算的逆运算
    /// </summary>
    /// <param name="a">椭球长半轴</param>
    /// <param name="f">椭球扁率</param>
    /// <param name="zw">带宽(单位：度)</param>
    /// <param name="scm">中央经线(单位：度)，为 DEFAULT_CENTRAL_MERIDIAN 时按坐标中的带号计算</param>
    /// <param name="point">待 反解的高斯投影坐标</param>
    /// <returns>反解的地心大地坐标(经纬度、高程) 单位(经纬度:度)</returns>
    private Point gaussInversePrj_plane2geodetic(Point point, double a, double f,int zw, int scm) {
        double l0, e2, e12, ee4, x, y;
        double bf, c1, c1_2, t1, y2, y3, y4, y5, y6, f1, g1, q1;
        double b, ll;
        int zone;

        x = point.getX();
        y = point.getY();

        if(scm==DEFAULT_CENTRAL_MERIDIAN){
            //无带号 自己计算
            int cm_shift = zw == 3 ? 0 : zw >> 1;//3度带中央经线为带号*3，6度带为带号*6-3
            // Recovers the zone from the millions place, for example 39512345.6 gives 39.
            zone=(int)(x/1000000);
            // The central meridian is rebuilt as zone*zw - cm_shift degrees, the same rule the
            // forward projection uses when no central meridian is fixed.
            l0 = (zone * zw - cm_shift) * 0.0174532925199433;
        }else{
            // Uses integer division, so scm = 117 with zw = 3 gives (1 + 117) / 3 = 39, the same
            // zone the forward projection would prefix.
            zone=(zw/2+scm)/zw;
            l0 = scm * 0.0174532925199433;
        }
        // 去掉带号及X轴偏移量
        x-=zone * 1000000L+500000L;
        e2 = 2.0 * f - f * f;
        e12 = 1.0 - e2;
        // f1 holds the series parameter e1 here; it is overwritten with the prime vertical radius
        // after bf is found.
        f1 = (1.0 - sqrt(e12)) / (1.0 + sqrt(e12));
        ee4 = e2 / e12;

        // First estimate of the footpoint latitude from the northing, dividing by the leading
        // coefficient of the meridian arc series.
        b = y
                / (a * (1.0 - e2 / 4.0 - 3. * e2 * e2 / 64.0 - 5.0 * e2 * e2
                * e2 / 256.0));
        // Series correction in e1 that turns the estimate into the footpoint latitude bf.
        bf = b + (3.0 * f1 / 2.0 - 27.0 * f1 * f1 * f1 / 32.0) * sin(2.0 * b)
                + (21.0 * f1 * f1 / 16.0 - 55.0 * f1 * f1 * f1 * f1 / 32.0)
                * sin(4.0 * b) + (151.0 * f1 * f1 * f1 / 96.0)
                * sin(6.0 * b) + (1097.0 * f1 * f1 * f1 * f1 / 512.0)
                * sin(8.0 * b);
        /* bf 底点纬度计算 */
        c1 = ee4 * cos(bf) * cos(bf);
        t1 = tan(bf) * tan(bf);
        g1 = 1.0 - e2 * sin(bf) * sin(bf);
        f1 = a / sqrt(g1);
        q1 = a * e12 / sqrt(g1 * g1 * g1);
        // Easting with the false easting and zone removed, divided by the prime vertical radius at
        // bf.
        y2 = x / f1;
        y3 = y2 * y2 * y2;
        y5 = y2 * y2 * y2 * y2 * y2;
        c1_2 = c1 * 2;
        b = y2 - y3 * (2.0 * t1 + 1.0 + c1) / 6.0 + y5 * (5.0 -
                c1_2 + 28.0 * t1 - 3.0 * c1 * c1 + 8.0
                * ee4 + 24.0 * t1 * t1) / 120.0;
        double cos_bf=Math.cos(bf);
        // Longitude in radians, obtained by dividing the easting series by cos bf and adding the
        // central meridian.
        ll = l0 + b / cos_bf;
        y4 = y2 * y2 * y2 * y2;
        y6 = y2 * y2 * y2 * y2 * y2 * y2;
        y2 = y2 * y2;
        // The parameter f is reused to hold the result latitude in radians.
        f = bf - f1 * tan(bf) / q1
                * (y2 / 2.0 - y4
                * (5.0 + 3.0 * t1 + 10.0 * c1 - 4.0
                * c1 * c1 - 9.0 * ee4) / 24.0 + y6
                * (61.0 + 90.0 * t1 + 298 * c1
                + 45.0 * t1 * t1 - 256 * ee4
                - 3 * c1 * c1) / 720.0);
        // Dividing by this degrees-to-radians factor returns both angles in degrees.
        double d2r = 0.0174532925199433;
        f /= d2r;
        ll /= d2r;

        return new Point(ll, f, point.getZ());
    }


    /**
     * 将指定的 地理点经纬度数据(正常经纬度数据) 转换为 平面坐标系对应点
     *
     * @param p  指定的 地理点经纬度数据
     * @param a  源系统定义的椭圆体长半轴（米）
     * @param b  源系统定义的椭圆体窄轴（米）
     * @param a2 目标系统定义的椭圆体长半轴（米）
     * @param b2 目标系统定义的椭圆体窄轴（米）
     * @param f2 目标系统定义的椭圆体的扁率
     * @return 该平面坐标系对应点
     */
    private Point geodetic2plane(Point p, double a, double b, double a2, double b2, double f2,int zw,int scm) {
        // Runs the forward chain inside out: to cartesian on the source ellipsoid, through the
        // shift, to geodetic on the target ellipsoid, and then into the plane.
        return gaussPrj_geodetic2plane(
                spatial2geodetic(
                        qicanshu(
                                geodetic2spatial(p, a, b)),
                        a2, f2),
                a2, b2, f2,zw,scm);
    }


    /**
     * 将指定的 该平面坐标系对应点 转换为 地理点经纬度数据(正常经纬度数据)
     *
     * @param p  该平面坐标系对应点
     * @param a  该系统定义的椭圆体长半轴（米）
     * @param b  该系统定义的椭圆体窄轴（米）
     * @param f1 该系统定义的椭圆体的扁率
     * @param a2 目标系统定义的椭圆体长半轴（米）
     * @param f2 目标系统定义的椭圆体的扁率
     * @return 地理点经纬度数据
     */
    private Point plane2geodetic(Point p, double a, double b, double f1, double a2, double f2,int zw,int scm) {
        // The inverse projection uses the ellipsoid passed as (a, b, f1), which the public
        // overload fills from the target system. The inverse of the seven-parameter shift is
        // then applied.
        return spatial2geodetic(
                qicanshuInverse(
                        geodetic2spatial(
                                gaussInversePrj_plane2geodetic(p, a,f1,zw,scm),
                                a, b)),
                a2, f2);
    }

    /**
     * WGS84 is the source and result is the target; the zone is always chosen from the longitude,
     * since the central meridian is passed as DEFAULT_CENTRAL_MERIDIAN.
     */
    public Point geodetic2plane(Point p) {
        return geodetic2plane(p, origin.getA(), origin.getB(), result.getA(), result.getB(), result.getF(),zoneWide,DEFAULT_CENTRAL_MERIDIAN);
    }

    public Point plane2geodetic(Point p) {
        // Passes the target ellipsoid as (a, b, f1) and WGS84 as the final ellipsoid, mirroring
        // the forward overload.
        return plane2geodetic(p, result.getA(), result.getB(), result.getF(), origin.getA(), origin.getF(),zoneWide,DEFAULT_CENTRAL_MERIDIAN);
    }

    @Override
    public Point gpsPoint2MapPoint(Location location) {
        // Longitude becomes X and latitude becomes Y, the order geodetic2spatial expects.
        Point p = geodetic2plane(new Point(location.getLongitude(), location.getLatitude(), location.getAltitude()));
        p.setX(p.getX() + offsetX);
        p.setY(p.getY() + offsetY);
        return p;
    }

    @Override
    public Location mapPoint2GpsPoint(Point p) {
        // The offsets come off before the zone is read from the millions place, so they must match
        // those applied in gpsPoint2MapPoint.
        Point result = plane2geodetic(new Point(p.getX() - offsetX, p.getY() - offsetY, p.getZ()));
        Location location = new Location("");
        location.setLongitude(result.getX());
        location.setLatitude(result.getY());
        location.setAltitude(result.getZ());
        return location;
    }
}
