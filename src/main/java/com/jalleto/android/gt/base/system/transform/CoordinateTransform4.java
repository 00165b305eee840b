/*
 * Converts WGS84 geodetic positions to a local planar grid and back, for use through the
 * ICoordinateTransform interface. Going forward, decimal degrees are split into degree, minute and
 * second parts. The longitude is then reduced to an offset from the configured central meridian, a
 * Gauss projection series gives northing and easting (the easting carries a 500000 offset), and a
 * six-coefficient linear map plus the configured offsets gives the map point. Going back, the
 * offsets are removed and a separate set of six coefficients is applied. Then the 500000 is
 * subtracted, a base latitude is found from the northing, and an inverse series yields latitude
 * and longitude. Intermediate results travel through instance fields: degree, minute and second,
 * the projection outputs, the linear-map outputs and the CalculateBL array.
 */
package com.jalleto.android.gt.base.system.transform;

import android.location.Location;

import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.gps.ICoordinateTransform;
import com.jalleto.android.gt.base.system.config.TransformParams4;

/**
 * 坐标系转换(4参数)
 */
public class CoordinateTransform4 implements ICoordinateTransform {
    private static final double PI = 3.141592653589793;
    /**
     * Scratch outputs of DegreeToDMS. Each call overwrites all three, so a caller must copy them
     * before the next call, as the two-argument tranWGS84toLocal does between longitude and
     * latitude.
     */
    private double degree;
    private double minute;
    private double second;

    private double m_pWGS84a;//椭球长半轴
    /**
     * Holds the inverse of the flattening: the minor axis is derived as a*(1 - 1/f), so a value
     * near 298 gives a flattening near 1/298.
     */
    private double m_pWGS84f;//椭球扁率

    /**
     * The three parts are combined by summing d + m/60 + s/3600, so for a central meridian west of
     * Greenwich each part must carry the minus sign.
     */
    private double m_pCenterLDegree;//中央经线的度，如中央经线为120度30分，则度为120
    private double m_pCenterLMinute;//中央经线的分，如中央经线为120度30分，则分为30
    private double m_pCenterLSecond;//中央经线的秒，如中央经线为120度30分，则秒为0

    // 正算四参数
    private double m_FourParametersA;//a1
    private double m_FourParametersB;//b1
    private double m_FourParametersC;//c1
    private double m_FourParametersE;//b2
    private double m_FourParametersF;//c2

    //两个计算的结果存储
    private double FourParametersT_x1;
    /**
     * Outputs of FourParametersT, read by tranWGS84toLocal right after the call: x1 comes from A,
     * B, C and y1 from D, E, F, with x the northing and y the easting.
     */
    private double FourParametersT_y1;
    private double m_FourParametersD;//a2

    //反算四参数
    private double m_FourParaA;//a1'
    /**
     * Reverse coefficients used by FourParaT. The first result (A', B', C') is taken as the Gauss
     * northing and the second (D', E', F') as an easting that still carries the 500000 offset.
     */
    private double m_FourParaB;//b1'
    private double m_FourParaC;//c1'
    private double m_FourParaD;//a2'
    private double m_FourParaE;//b2'
    private double m_FourParaF;//c2'
    /**
     * Consulted only by mapPoint2GpsPoint, where it swaps which of the map point's X and Y is
     * passed first to transLocalToWgs84; gpsPoint2MapPoint does not use it.
     */
    private boolean isReverse;
    //偏移量
    private double offsetX;
    /**
     * Added to the projected result in gpsPoint2MapPoint and subtracted again before the reverse
     * conversion in mapPoint2GpsPoint.
     */
    private double offsetY;

    //计算高斯投影的结果存储
    private double GaussProjection_north;
    private double GaussProjection_east;
    /**
     * Filled by CalculateBL: latitude in radians at index 0 and longitude difference from the
     * central meridian in radians at index 1.
     */
    private double[] CalculateBL = new double[2];

    public CoordinateTransform4(TransformParams4 params) {
        m_pWGS84a = 6378137.0;//椭球长半轴
        m_pWGS84f = 298.2572236;//椭球扁率

        m_pCenterLDegree = params.getCenterD();//中央经线的度，如中央经线为120度30分，则度为120
        m_pCenterLMinute = params.getCenterM();//中央经线的分，如中央经线为120度30分，则分为30
        m_pCenterLSecond = params.getCenterS();//中央经线的秒，如中央经线为120度30分，则秒为0

        // 正算四参数
        m_FourParametersA = params.getA();//a1
        m_FourParametersB = params.getB();//b1
        m_FourParametersC = params.getC();//c1
        m_FourParametersD = params.getD();//a2
        m_FourParametersE = params.getE();//b2
        m_FourParametersF = params.getF();//c2

        //反算四参数
        m_FourParaA = params.getBackA();//a1'
        m_FourParaB = params.getBackB();//b1'
        m_FourParaC = params.getBackC();//c1'
        m_FourParaD = params.getBackD();//a2'
        m_FourParaE = params.getBackE();//b2'
        m_FourParaF = params.getBackF();//c2'
        isReverse = params.getReverse();
        offsetX = params.getOffsetX();
        offsetY = params.getOffsetY();
    }

    //高斯投影正算
    private boolean GaussProjection(double a, double f, double B, double deltaL) {
        double b, e2, e_2, X, t, n, V;
        double A, B2, C, D, E;
        double N0, N2, N4, N6, N8;
        if (Math.abs(B) > PI / 2)
            return false;
        b = a * (1 - 1 / f);//计算短轴
        e2 = (a * a - b * b) / (a * a);//计算第一率心
        e_2 = (a * a - b * b) / (b * b);//计算第二率心

        // Series coefficients in powers of e2 up to the fourth; N0..N8 scale them by a(1 - e2) so
        // that X below is the meridian arc length from the equator to latitude B, in metres.
        A = 1 + 3 * e2 / 4 + 45 * e2 * e2 / 64 + 175 * e2 * e2 * e2 / 256 + 11025 * e2 * e2 * e2 * e2 / 16384;
        B2 = 3 * e2 / 4 + 15 * e2 * e2 / 16 + 525 * e2 * e2 * e2 / 512 + 2205 * e2 * e2 * e2 * e2 / 2048;
        C = 15 * e2 * e2 / 64 + 105 * e2 * e2 * e2 / 256 + 2205 * e2 * e2 * e2 * e2 / 4096;
        D = 35 * e2 * e2 * e2 / 512 + 315 * e2 * e2 * e2 * e2 / 2048;
        E = 315 * e2 * e2 * e2 * e2 / 16384;
        N0 = a * (1 - e2) * A;
        N2 = a * (1 - e2) * -1 * B2 / 2;
        N4 = a * (1 - e2) * C / 4;
        N6 = a * (1 - e2) * -1 * D / 6;
        N8 = a * (1 - e2) * E / 8;
        X = N0 * B + N2 * Math.sin(2 * B) + N4 * Math.sin(4 * B) + N6 * Math.sin(6 * B) + N8 * Math.sin(8 * B);
        // At a pole tan(B) is unbounded, so the longitude series is skipped and the arc length
        // alone is returned as the northing.
        if (Math.abs(Math.abs(B) - PI / 2.0) < 0.00000000000001) {
            GaussProjection_north = X;
            GaussProjection_east = 0;
            return true;
        }
        // n is the prime-vertical radius a/√(1 − e2·sin²B), t = tan B and V = e_2·cos²B; these
        // feed both series below.
        n = a / (Math.sqrt(1 - e2 * (Math.sin(B) * Math.sin(B))));
        t = Math.tan(B);
        V = e_2 * Math.cos(B) * Math.cos(B);
        // Easting is an odd series in deltaL up to the seventh power, shifted by 500000 so points
        // west of the central meridian stay positive; at deltaL = 0 it is exactly 500000.
        GaussProjection_east = n * Math.cos(B) * deltaL + n * Math.cos(B) * Math.cos(B) * Math.cos(B) * deltaL * deltaL * deltaL * (1 - t * t + V) / 6.0 + n * Math.cos(B) * Math.cos(B) * Math.cos(B) * Math.cos(B) * Math.cos(B) * deltaL * deltaL * deltaL * deltaL * deltaL * (5 - 18 * t * t + t * t * t * t + 14 * V - 58 * t * t * V) / 120.0 + n * Math.cos(B) * Math.cos(B) * Math.cos(B) * Math.cos(B) * Math.cos(B) * Math.cos(B) * Math.cos(B) * deltaL * deltaL * deltaL * deltaL * deltaL * deltaL * deltaL * (61 - 479 * t * t + 179 * t * t * t * t - V * V * V) / 5040.0 + 500000;
        // Northing is the arc length X plus even powers of deltaL up to the sixth; at deltaL = 0
        // it equals X.
        GaussProjection_north = X + n * t * Math.cos(B) * Math.cos(B) * deltaL * deltaL / 2 + n * t * Math.cos(B) * Math.cos(B) * Math.cos(B) * Math.cos(B) * deltaL * deltaL * deltaL * deltaL * (5 - t * t + 9 * V + 4 * V * V) / 24.0 + n * t * Math.cos(B) * Math.cos(B) * Math.cos(B) * Math.cos(B) * Math.cos(B) * Math.cos(B) * deltaL * deltaL * deltaL * deltaL * deltaL * deltaL * (61 - 58 * t * t + t * t * t * t + 270 * V - 330 * t * t * V) / 720.0;

        return true;
    }

    private void FourParametersT(double x, double y) {
        FourParametersT_x1 = m_FourParametersA * x + m_FourParametersB * y + m_FourParametersC;
        FourParametersT_y1 = m_FourParametersD * x + m_FourParametersE * y + m_FourParametersF;
    }

    /**
     * 度分秒转换成弧度（负数也可以）。
     *
     * @param d 输入度，如113.59
     * @param m 输入分，如32.59
     * @param s 输入秒，如34.18
     * @return 弧度
     */
    private static double DmsToRadian(double d, double m, double s) {
        boolean isNegative = false;
        // The sign is taken from any component, the magnitude from all three: (-113, 30, 0) gives
        // the same result as (-113, -30, 0), about -1.981 radians.
        if (d < 0 | m < 0 | s < 0) {
            // 任一分量为负数，则结果为负数
            isNegative = !isNegative;
            d = Math.abs(d);
            m = Math.abs(m);
            s = Math.abs(s);
        }
        double dian = (d + m / 60.0 + s / 3600.0) * PI / 180;
        // 取反
        if (isNegative) {
            dian = -dian;
        }
        return dian;
    }

    /**
     * 大地坐标转换成高斯坐标，范例：tranWGS84toLocal(113, 20, 38.539572, 29, 5, 44.299048)。
     *
     * @param LongitudeD 输入待转换点的经度-度，其中东半球为正数，西半球为负数。如123度56分45.43秒，参考：LongitudeD=123,LongitudeM=56,LongitudeS=45.43。
     * @param LongitudeM 输入待转换点的经度-分，其中东半球为正数，西半球为负数。如123度56分45.43秒，参考：LongitudeD=123,LongitudeM=56,LongitudeS=45.43。
     * @param LongitudeS 输入待转换点的经度-秒，其中东半球为正数，西半球为负数。如123度56分45.43秒，参考：LongitudeD=123,LongitudeM=56,LongitudeS=45.43。
     * @param LatitudeD  输入待转换点的纬度-度，其中北半球为正数，南半球为负数。如43度55分30.23秒，北纬，参考：LatitudeD=43,LatitudeM=55,LatitudeS=30.23。
     * @param LatitudeM  输入待转换点的纬度-分，其中北半球为正数，南半球为负数。如43度55分30.23秒，北纬，参考：LatitudeD=43,LatitudeM=55,LatitudeS=30.23。
     * @param LatitudeS  输入待转换点的纬度-秒，其中北半球为正数，南半球为负数。如43度55分30.23秒，北纬，参考：LatitudeD=43,LatitudeM=55,LatitudeS=30.23。
     * @return 长度为2的double数组（高斯坐标{北坐标，东坐标，单位为米}）。
     */
    public synchronized double[] tranWGS84toLocal(double LongitudeD, double LongitudeM, double LongitudeS, double LatitudeD, double LatitudeM, double LatitudeS) {

        double LocalParam_north, LocalParam_east;

        // Latitude goes through DmsToRadian, but longitude goes through DmsToDegree inside
        // GetGaussProjectionDeltaLDegree, which sums signed parts. A negative longitude therefore
        // needs all its parts negative, as DegreeToDMS produces them.
        double GaussProjection_B = DmsToRadian(LatitudeD, LatitudeM, LatitudeS);//大地纬度（弧度）
        double deltaLDegree;
        deltaLDegree = GetGaussProjectionDeltaLDegree(LongitudeD, LongitudeM, LongitudeS);

        // GaussProjection returns its result through fields of this object, so calls on the
        // same object are serialized.
        boolean v = GaussProjection(m_pWGS84a, m_pWGS84f, GaussProjection_B, deltaLDegree);
        LocalParam_east = GaussProjection_east;
        LocalParam_north = GaussProjection_north;
        double[] FourParaLocalValue = new double[2];
        // A latitude beyond ±90° makes GaussProjection return false, and the result is then {0, 0}
        // instead of a projected point.
        if (v) {
            FourParametersT(LocalParam_north, LocalParam_east);
            // Index 1 receives the A, B, C combination and index 0 the D, E, F combination;
            // gpsPoint2MapPoint adds offsetX to index 0 and offsetY to index 1.
            FourParaLocalValue[1] = FourParametersT_x1;
            FourParaLocalValue[0] = FourParametersT_y1;
        } else {
            FourParaLocalValue[0] = 0;
            FourParaLocalValue[1] = 0;
        }

        return FourParaLocalValue;
    }

    /**
     * 大地坐标转换成高斯坐标，范例：tranWGS84toLocal(113.333333, 30.25)。
     *
     * @param Longitude 输入待转换点的经度，其中东半球为正数，西半球为负数。
     * @param Latitude  输入待转换点的纬度，其中北半球为正数，南半球为负数。
     * @return 长度为2的double数组（高斯坐标{北坐标，东坐标，单位为米}）。
     */
    public synchronized double[] tranWGS84toLocal(double Longitude, double Latitude) {
        // Longitude parts are copied into locals before the latitude call overwrites the shared
        // fields; 30.25 becomes 30, 15, 0.
        DegreeToDMS(Longitude);
        double LongitudeD = degree, LongitudeM = minute, LongitudeS = second;
        DegreeToDMS(Latitude);
        double LatitudeD = degree, LatitudeM = minute, LatitudeS = second;
        return tranWGS84toLocal(LongitudeD, LongitudeM, LongitudeS, LatitudeD, LatitudeM, LatitudeS);
    }

    /**
     * Negative input negates all three parts so the sign survives even when the degree part is
     * zero: -0.5 gives 0, -30, 0, which still reads as negative in DmsToRadian and DmsToDegree.
     */
    private void DegreeToDMS(double pDegree) {
        boolean isDegreePositive = pDegree >= 0;
        if (!isDegreePositive) {
            // 负端
            pDegree = -pDegree;
        }

        int pDegreeD = (int) (pDegree);
        degree = pDegreeD;

        // minute first keeps the fractional minutes so that seconds can be taken from their
        // fraction, then is truncated; 113.333333 gives 113, 19 and about 59.999.
        double pDegreeM = ((pDegree - pDegreeD) * 60);
        minute = pDegreeM;

        double pDegreeS = ((pDegreeM - (int) pDegreeM) * 60);
        second = pDegreeS;

        minute = (int) pDegreeM;

        if (!isDegreePositive) {
            // 负端
            degree = -pDegreeD;
            minute = -minute;
            second = -pDegreeS;
        }
    }

    /**
     * 四参数反算（高斯坐标转换成大地坐标）。
     *
     * @param x 输入待转换点的东坐标，单位为米。
     * @param y 输入待转换点的北坐标，单位为米。
     * @return 长度为2的double数组（大地坐标{纬度，经度，单位为度}）。
     */
    public synchronized double[] transLocalToWgs84(double x, double y) {
        // Index 0 is used as the northing and index 1 as the easting. Subtracting 500000 undoes
        // the offset GaussProjection adds, so the reverse coefficients must produce an easting on
        // that same offset scale.
        double[] transTemp = FourParaT(x, y);
        double xValue, yValue;
        xValue = transTemp[0];
        yValue = transTemp[1] - 500000;
        // CalculateBf turns the northing into a base latitude in radians. CalculateBL then uses it
        // with the centred easting to fill the shared array, whose values are copied out before
        // returning.
        xValue = CalculateBf(m_pWGS84a, m_pWGS84f, xValue);
        CalculateBL(xValue, m_pWGS84a, m_pWGS84f, yValue);


        xValue = this.CalculateBL[0];
        yValue = this.CalculateBL[1];
        xValue = RadianToDegree(xValue);
        // Latitude is returned at index 0 and longitude at index 1, both in degrees.
        yValue = GetLastLValue(yValue);//经度，单位为度

        return new double[]{xValue, yValue};
    }

    private double GetLastLValue(double pyLValue) {
        // The sum is not folded back into ±180, so a central meridian of 179 with a difference of
        // 2° gives 181.
        return (RadianToDegree(pyLValue) + DmsToDegree(m_pCenterLDegree, m_pCenterLMinute, m_pCenterLSecond));//经度，单位为度
    }

    /**
     * 四参数转换。
     *
     * @param x 输入待转换点的东坐标，单位为米。
     * @param y 输入待转换点的北坐标，单位为米。
     * @return 长度为2的double数组（x1、y1）。
     */
    private double[] FourParaT(double x, double y) {
        // Reverse counterpart of FourParametersT with its own six coefficients; it returns a new
        // array instead of writing fields.
        return new double[]{m_FourParaA * x + m_FourParaB * y + m_FourParaC,
                m_FourParaD * x + m_FourParaE * y + m_FourParaF};
    }

    private double CalculateBf(double m_pWGS84a, double m_pWGS84f, double GaussProjection_x) {
        double e_1;
        double A_1, B_1, C_1, D_1, E_1, F_1, G_1, G1M1;
        double pWGS84b = (1 - 1 / m_pWGS84f) * m_pWGS84a;
        double pWGS84e2 = (m_pWGS84a * m_pWGS84a - pWGS84b * pWGS84b) / (m_pWGS84a * m_pWGS84a);

        // e_1 and A_1..G_1 depend only on e2, so they are the same on every call for a fixed
        // ellipsoid.
        e_1 = pWGS84e2 / 4 + 1 + 7 * Math.pow(pWGS84e2, 2) / 64 + 15 * Math.pow(pWGS84e2, 3) / 256 + 579 * Math.pow(pWGS84e2, 4) / 16384 + 1515 * Math.pow(pWGS84e2, 5) / 65536 + 16837 * Math.pow(pWGS84e2, 6) / 1048576 + 48997 * Math.pow(pWGS84e2, 7) / 4194304 + Math.pow(pWGS84e2, 8) * 9467419 / 1073741824;
        A_1 = 3 * pWGS84e2 / 8 + 45 * Math.pow(pWGS84e2, 2) / 128 + 175 * Math.pow(pWGS84e2, 3) / 512 + 11025 * Math.pow(pWGS84e2, 4) / 32768 + 43659 * Math.pow(pWGS84e2, 5) / 131072 + 693693 * Math.pow(pWGS84e2, 6) / 2097152 + 10863435 * Math.pow(pWGS84e2, 7) / 33554432;
        B_1 = -21 * Math.pow(pWGS84e2, 2) / 64 - 277 * Math.pow(pWGS84e2, 3) / 384 - 19413 * Math.pow(pWGS84e2, 4) / 16384 - 56331 * Math.pow(pWGS84e2, 5) / 32768 - 2436477 * Math.pow(pWGS84e2, 6) / 1048576 - 196473 * Math.pow(pWGS84e2, 7) / 65536;
        C_1 = 151 * Math.pow(pWGS84e2, 3) / 384 + 5707 * Math.pow(pWGS84e2, 4) / 4096 + 53189 * Math.pow(pWGS84e2, 5) / 163840 + 4599609 * Math.pow(pWGS84e2, 6) / 655360 + 15842375 * Math.pow(pWGS84e2, 7) / 1048576;
        D_1 = -1097 * Math.pow(pWGS84e2, 4) / 2048 - 1687 * Math.pow(pWGS84e2, 5) / 640 - 3650333 * Math.pow(pWGS84e2, 6) / 327680 - 114459079 * Math.pow(pWGS84e2, 7) / 27525120;
        E_1 = 8011 * Math.pow(pWGS84e2, 5) / 1024 + 874457 * Math.pow(pWGS84e2, 6) / 98304 + 216344925 * Math.pow(pWGS84e2, 7) / 3670016;
        F_1 = -682193 * Math.pow(pWGS84e2, 6) / 245760 - 46492223 * Math.pow(pWGS84e2, 7) / 1146880;
        G_1 = 36941521 * Math.pow(pWGS84e2, 7) / 3440640;

        // G1M1 is the northing divided by a/e_1, an angle in radians. The correction
        // sin(2·G1M1)·(A_1 + s(B_1 + s(C_1 + …))), with s = sin²(G1M1), is evaluated in nested
        // form and the sum is returned in radians.
        G1M1 = GaussProjection_x / (m_pWGS84a / e_1);
        return G1M1 + Math.sin(2.0 * G1M1) * (A_1 + Math.sin(G1M1) * Math.sin(G1M1) * (B_1 + Math.sin(G1M1) * Math.sin(G1M1) * (C_1 + Math.sin(G1M1) * Math.sin(G1M1) * (D_1 + Math.sin(G1M1) * Math.sin(G1M1) * (E_1 + Math.sin(G1M1) * Math.sin(G1M1) * (F_1 + G_1 * Math.sin(G1M1) * Math.sin(G1M1)))))));
    }

    /**
     * xValue is the base latitude in radians and yValue the easting with 500000 removed; the
     * parameters shadow the ellipsoid fields, so the passed values are used.
     */
    private void CalculateBL(double xValue, double m_pWGS84a, double m_pWGS84f, double yValue) {
        double pWGS84b = (1 - 1.0 / m_pWGS84f) * m_pWGS84a;
        double pWGS84e2 = (m_pWGS84a * m_pWGS84a - pWGS84b * pWGS84b) / (m_pWGS84a * m_pWGS84a);
        double pWGS84a2_ = m_pWGS84a * m_pWGS84a;
        double pWGS84b2 = pWGS84b * pWGS84b;
        double pWGS84e2_ = (pWGS84a2_ - pWGS84b2) / pWGS84b2;
        double t1 = Math.tan(xValue);
        // n1 is √(1 − e2·sin²), p1 = a(1 − e2)/n1³ the meridian radius of curvature, n2 = a/n1 the
        // prime-vertical radius, and v1 is e_2·cos².
        double n1 = Math.sqrt(1 - pWGS84e2 * Math.sin(xValue) * Math.sin(xValue));
        double p1 = m_pWGS84a * (1 - pWGS84e2) / (n1 * n1 * n1);
        double n2 = m_pWGS84a / n1;
        double v1 = pWGS84e2_ * Math.cos(xValue) * Math.cos(xValue);
        double y2 = yValue * yValue;
        double y4 = y2 * y2;

        // Longitude difference is an odd series in yValue up to the fifth power; with yValue = 0
        // it is 0.
        CalculateBL[1] = yValue / (n2 * Math.cos(xValue)) - (1 + 2 * t1 * t1 + v1) * yValue * yValue * yValue / (6 * n2 * n2 * n2 * Math.cos(xValue)) + (5 + 28 * t1 * t1 + 24 * t1 * t1 * t1 * t1 + 6 * v1 + 8 * t1 * t1 * v1) * yValue * yValue * yValue * yValue * yValue / (120 * n2 * n2 * n2 * n2 * n2 * Math.cos(xValue));

        // Latitude corrects the base latitude by even powers of yValue up to the sixth; with
        // yValue = 0 it stays equal to xValue.
        CalculateBL[0] = xValue - t1 * y2 / (2 * p1 * n2) + t1 * (5 + 3 * t1 * t1 + v1 - 9 * v1 * t1 * t1) * y4 / (24 * p1 * n2 * n2 * n2) - t1 * y4 * yValue * yValue * (61 + 90 * t1 * t1 + 45 * t1 * t1 * t1 * t1) / (720 * p1 * n2 * n2 * n2 * n2 * n2);
    }

    @Override
    public Point gpsPoint2MapPoint(Location gpsLocation) {
        // Altitude is passed through unchanged; only the horizontal coordinates are transformed.
        double[] l = tranWGS84toLocal(gpsLocation.getLongitude(), gpsLocation.getLatitude());
        Point p = new Point(l[0] + offsetX, l[1] + offsetY, gpsLocation.getAltitude());
        return p;
    }

    @Override
    public Location mapPoint2GpsPoint(Point mapPoint) {
        double[] dl;
        // Offsets are removed before the reverse coefficients, the mirror of gpsPoint2MapPoint,
        // where they are added after the forward ones.
        if (isReverse)
            dl = transLocalToWgs84(mapPoint.getY() - offsetY, mapPoint.getX() - offsetX);
        else
            dl = transLocalToWgs84(mapPoint.getX() - offsetX, mapPoint.getY() - offsetY);
        Location gpsLocation = new Location("");
        // transLocalToWgs84 returns latitude first, so index 1 is the longitude.
        gpsLocation.setLongitude(dl[1]);
        gpsLocation.setLatitude(dl[0]);
        return gpsLocation;
    }

    //deg--弧度
    private double DegreeToRadian(double degree) {
        return PI * degree / 180;
    }

    // 度分秒转度
    private static double DmsToDegree(double d, double m, double s) {
        // Components are summed with their own signs: (-113, -30, 0) gives -113.5 but (-113, 30,
        // 0) gives -112.5.
        return d + m / 60 + s / 3600;
    }

    // 弧度转度
    private double RadianToDegree(double radian) {
        return (radian * 180 / PI);
    }

    // 度分秒转度
    public double DMStoDegree(double d, double m, double s) {
        return d + m / 60 + s / 3600;
    }

    /**
     * Longitude minus the central meridian is folded into [-180, 180] before conversion to
     * radians: longitude -179 with central meridian 179 gives -358, folded to 2 degrees.
     */
    private double GetGaussProjectionDeltaLDegree(double LongtitudeD, double LongtitudeM, double LongtitudeS) {
        double pDegree;
        double dDegree = DmsToDegree(LongtitudeD, LongtitudeM, LongtitudeS);//大地经度，如114度59分59.837秒
        double mdDegree = DmsToDegree(m_pCenterLDegree, m_pCenterLMinute, m_pCenterLSecond);//中央经线

        pDegree = dDegree - mdDegree;//差值

        if (pDegree < -180) {
            pDegree = 360 + pDegree;
        } else if (pDegree > 180) {
            pDegree = pDegree - 360;
        }
        return DegreeToRadian(pDegree);
    }
}
