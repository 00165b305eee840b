/*
 * Converts WGS84 longitude, latitude and height from an Android Location to Gauss–Krüger plane
 * coordinates on the Beijing54 or Xian80 ellipsoid, and back again, using a seven-parameter datum
 * shift. The forward path goes from geodetic to geocentric Cartesian on the source ellipsoid,
 * through the seven-parameter shift, back to geodetic on the target ellipsoid, and then through
 * the Gauss projection. The inverse path runs the same stages backwards. Every setting (shift
 * parameters, zone width, central meridian, offsets and axis swap) is read once in the constructor
 * and shared by all conversions. Unless a central meridian is configured, the easting carries the
 * zone number in its millions.
 */
package com.jalleto.android.gt.base.system.transform;

import android.location.Location;

import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.gps.ICoordinateTransform;
import com.jalleto.android.core.gps.transform.CoordSystem;
import com.jalleto.android.gt.base.system.config.TransformParams7;

/**
 * 7个参数坐标转换
 */
public class CoordinateTransform7First implements ICoordinateTransform {

	/**
	 * Chooses which datum gpsPoint2MapPoint and mapPoint2GpsPoint convert to and from.
	 */
	private CoordSystem target;

	/**
	 * Semi-major axis in metres and flattening of each datum; each pair is passed together as
	 * datumE and datumF to the helpers below.
	 */
	private static final double a84 = 6378137;
	private static final double f84 = 0.0033528106647474805;
	private static final double a80 = 6378140;
	private static final double f80 = 0.00335281069344662;
	private static final double a54 = 6378245.0;
	private static final double f54 = 0.003352329869259135;
	private static final double a2000 = 6378137;
	private static final double f2000 = 0.003352810681182319;
	/**
	 * Convergence tolerance, in radians, for the latitude iteration in CartesianToEarth.
	 */
	private static final double EQUALDE = 1e-14;
	/**
	 * Serves both as the parts-per-million divisor for K and as the multiplier for the zone number
	 * placed before the easting.
	 */
	private static final double MILLION = 1000000;
	/**
	 * Arcseconds per radian; dividing by it turns arcsecond rotations and longitude differences
	 * into radians.
	 */
	private static final double p = 206264.80624709636;

	/**
	 * 带号距离，默认3度
	 */
	private double degreeZone = 3;

	/**
	 * 中央经线，如果高斯投影坐标没有带号需要输入中央经线，否则会出错
	 */
	private double meridian = Double.NaN;

	/**
	 * Added to the northing (projection x) after the forward conversion and subtracted before the
	 * inverse.
	 */
	private double offsetX = 0;

	/**
	 * Added to the easting (projection y) after the forward conversion and subtracted before the
	 * inverse.
	 */
	private double offsetY = 0;

	/**
	 * When true, map points hold the easting first and the northing second.
	 */
	private boolean reverse = false;

	/**
	 * 转换参数
	 */

	private double dX;
	private double dY;
	private double dZ;
	/**
	 * Rotation angles in radians, converted in the constructor from arcseconds.
	 */
	private double wX;
	private double wY;
	private double wZ;
	/**
	 * Scale difference as a plain fraction, converted from parts per million.
	 */
	private double K;

	/**
	 * Rotations and scale are converted once here so the transform methods can use them directly;
	 * for example, a rotation of 1 arcsecond becomes about 4.848e-6 rad and a scale of 2 ppm
	 * becomes 2e-6.
	 */
	public CoordinateTransform7First(TransformParams7 params) {
		this.dX = params.getDx();
		this.dY = params.getDy();
		this.dZ = params.getDz();
		this.wX = params.getWx() / p;
		this.wY = params.getWy() / p;
		this.wZ = params.getWz() / p;
		this.K = params.getK() / MILLION;
		this.degreeZone = params.getZoneWide();
		this.target = params.getTarget();
		this.offsetX=params.getOffsetX();
		this.offsetY=params.getOffsetY();
		this.reverse=params.getReverse();
		this.meridian=params.getMeridian();
	}

	/**
	 * 按参数转换坐标
	 * 
	 * @param dlon
	 * @param dlat
	 * @param dH
	 * @return
	 */
	public double[] LBH2XYZ(double datumEa, double datumFa, double dlon, double dlat, double dH, double datumEb,
			double datumFb) {
		// Geodetic input in degrees and metres goes to Cartesian on ellipsoid A, through the
		// forward seven-parameter shift, back to geodetic on ellipsoid B, and into the Gauss
		// projection; the result is [northing, easting, height].
		double[] xyz = EarthtoCartesian(datumEa, datumFa, dlon, dlat, dH);
		xyz = TransEllipsoidLBH2XYZ(xyz[0], xyz[1], xyz[2]);
		double[] lbh = CartesianToEarth(datumEb, datumFb, xyz[0], xyz[1], xyz[2]);
		double[] xy = GaussProjection(datumEb, datumFb, lbh[0], lbh[1], lbh[2]);
		return xy;
	}

	/**
	 * 84-80
	 * 
	 * @param dlon
	 * @param dlat
	 * @param dH
	 * @return
	 */
	public double[] WGS84ToXian80(double dlon, double dlat, double dH) {
		// Input order is longitude, latitude, height, all in WGS84.
		return LBH2XYZ(a84, f84, dlon, dlat, dH, a80, f80);
	}

	public double[] WGS84ToBJ54(double dlon, double dlat, double dH) {
		return LBH2XYZ(a84, f84, dlon, dlat, dH, a54, f54);
	}

	/**
	 * 按参数转换坐标
	 * 
	 * @param dx
	 * @param dy
	 * @param dH
	 * @return
	 */

	public double[] XYZ2LBH(double datumEa, double datumFa, double dx, double dy, double dH, double datumEb,
			double datumFb) {
		// 如果输入的y坐标小于1000000 ，没有带号信息，代表坐标错误
		if (dy < 1000000) {
			// An easting below one million carries no zone number, and without a configured
			// central meridian the zone cannot be recovered, so the call fails here.
			if (Double.isNaN(meridian)) {
				throw new RuntimeException("输入的坐标没有分带信息，请调用XIAN80ToWGS84ByL0函数");
			}

		}
		// Inverse projection on ellipsoid A yields [longitude, latitude, height] in degrees, which
		// then passes through Cartesian and the inverse seven-parameter shift to geodetic
		// coordinates on ellipsoid B.
		double[] lb = AntiConstGaussP(datumEa, datumFa, dx, dy, dH);
		double[] xyz = EarthtoCartesian(datumEa, datumFa, lb[0], lb[1], lb[2]);
		xyz = TransEllipsoidXYZ2LBH(xyz[0], xyz[1], xyz[2]);
		double[] result = CartesianToEarth(datumEb, datumFb, xyz[0], xyz[1], xyz[2]);
		return result;

	}

	/**
	 * 80-84转换
	 * 
	 * @param dx
	 * @param dy
	 * @param dH
	 * @return
	 */
	public double[] XIAN80ToWGS84(double dx, double dy, double dH) {
		// dx is the northing and dy the easting, with or without a zone prefix; the result is
		// WGS84 [longitude, latitude, height].
		return XYZ2LBH(a80, f80, dx, dy, dH, a84, f84);
	}

	public double[] BJ54ToWGS84(double dx, double dy, double dH) {
		return XYZ2LBH(a54, f54, dx, dy, dH, a84, f84);

	}

	/**
	 * 地理坐标转地理坐标
	 * 
	 * @param dlon
	 * @param dlat
	 * @param dH
	 * @param datumEb
	 * @param datumFb
	 * @return
	 */
	public double[] LBH2LBH(double datumEa, double datumFa, double dlon, double dlat, double dH, double datumEb,
			double datumFb) {
		// Same chain as LBH2XYZ without the final projection, so the result stays in degrees.
		double[] xyz = EarthtoCartesian(datumEa, datumFa, dlon, dlat, dH);
		xyz = TransEllipsoidLBH2XYZ(xyz[0], xyz[1], xyz[2]);
		double[] lbh = CartesianToEarth(datumEb, datumFb, xyz[0], xyz[1], xyz[2]);
		return lbh;
	}

	/**
	 * 任意投影转投影转换
	 * 
	 * @param datumEa
	 * @param datumFa
	 * @param dx
	 * @param dy
	 * @param dH
	 * @param datumEb
	 * @param datumFb
	 * @return
	 */
	public double[] XYZ2XYZ(double datumEa, double datumFa, double dx, double dy, double dH, double datumEb,
			double datumFb) {
		// 如果输入的y坐标小于1000000 ，没有带号信息，代表坐标错误
		if (dy < 1000000 && Double.isNaN(meridian)) {
			throw new RuntimeException("输入的坐标没有分带信息，请调用XIAN80ToWGS84ByL0函数");
		}
		// Unprojects on ellipsoid A, applies the forward seven-parameter shift and projects again
		// on ellipsoid B, so both input and output are [northing, easting, height].
		double[] lb = AntiConstGaussP(datumEa, datumFa, dx, dy, dH);
		double[] xyz = EarthtoCartesian(datumEa, datumFa, lb[0], lb[1], lb[2]);
		xyz = TransEllipsoidLBH2XYZ(xyz[0], xyz[1], xyz[2]);
		double[] lbh = CartesianToEarth(datumEb, datumFb, xyz[0], xyz[1], xyz[2]);
		double[] result = GaussProjection(datumEb, datumFb, lbh[0], lbh[1], lbh[2]);
		return result;

	}

	/**
	 * 根据纬度求解子午线弧长
	 * 
	 * @param datumE
	 * @param datumF
	 * @param dlat
	 * @return
	 */
	private double GetMeridianLength(double datumE, double datumF, double dlat) {
		// Latitude arrives in degrees and is converted to radians; e is the first eccentricity
		// derived from a and f.
		double B = dlat / 180 * Math.PI;
		double e = Math.sqrt(Math.pow(datumE, 2) - Math.pow((1 - datumF) * datumE, 2)) / datumE;
		// 计算各个级数
		double e2 = Math.pow(e, 2);
		double e4 = Math.pow(e, 4);
		double e6 = Math.pow(e, 6);
		double e8 = Math.pow(e, 8);
		double e10 = Math.pow(e, 10);
		double e12 = Math.pow(e, 12);
		// The series in even powers of e up to e⁸, with sin 2B through sin 8B terms, gives the arc
		// in metres from the equator; at latitude 0, B and every sine are zero, so the result is
		// 0.
		double k3 = 0.75 * e2;
		// 求子午线弧长
		double result = datumE * (1 - e2)
				* ((k3 + 1 + 0.703125 * e4 + 0.68359375 * e6 + 0.67291259765625 * e8) * B
						- (k3 + 0.9375 * e4 + 1.025390625 * e6 + 1.07666015625 * e8) * 0.5 * Math.sin(2 * B)
						+ (e4 * 0.234375 + 0.41015625 * e6 + 0.538330078125 * e8) * 0.25 * Math.sin(4 * B)
						- (e6 * 0.068359375 + 0.1373291015625 * e8) * (1.0 / 6) * Math.sin(6 * B)
						+ e8 * 0.01922607421875 * 0.125 * Math.sin(B * 8));

		return result;
	}

	/**
	 * 根据子午线弧长求底点纬度（弧度）
	 * 
	 * @param datumE
	 * @param datumF
	 * @param X
	 * @return
	 */
	private double CalculationBf(double datumE, double datumF, double X) {
		// b为短半径
		double b = (1 - datumF) * datumE;
		double a2 = datumE * datumE;
		// 求第一偏心率平方
		double e = (a2 - b * b) / a2;
		// The e above already holds the squared eccentricity, so e2, e3 and so on are its powers;
		// for example, e2 is the fourth power of the eccentricity.
		double e2 = e * e;
		double e3 = e2 * e;
		double e4 = Math.pow(e, 4);
		double e5 = Math.pow(e, 5);
		double e6 = Math.pow(e, 6);
		double e7 = Math.pow(e, 7);
		// Dividing the arc length by A0 gives a first latitude estimate Bf in radians.
		double A0 = datumE / (e / 4 + 1 + 7 * e2 / 64 + 15 * e3 / 256 + 579 * e4 / 16384 + 1515 * e5 / 65536
				+ 16837 * e6 / 1048576.0 + 48997 * e7 / 4194304.0 + Math.pow(e, 8) * 9467419 / 1073741824.0);
		double Bf = X / A0;
		// The correction is sin 2Bf times a polynomial in sin²Bf, nested so each level adds one
		// more power; for X = 0 the footpoint latitude is 0.
		double result = Bf + Math.sin(2 * Bf) * (3 * e / 8 + 45 * e2 / 128 + 175 * e3 / 512
				+ 11025 * e4 / 32768 + 43659 * e5 / 131072 + 693693 * e6 / 2097152.0
				+ 10863435 * e7 / 33554432.0 + Math.sin(Bf) * Math.sin(Bf) * (-21 * e2 / 64
				- 277 * e3 / 384 - 19413 * e4 / 16384 - 56331 * e5 / 32768
				- 2436477 * e6 / 1048576.0 - 196473 * e7 / 65536 + Math.sin(Bf) * Math.sin(Bf) * (151 * e3 / 384
				+ 5707 * e4 / 4096 + 53189 * e5 / 163840 + 4599609 * e6 / 655360
				+ 15842375 * e7 / 1048576.0 + Math.sin(Bf) * Math.sin(Bf) * (-1097 * e4 / 2048
				- 1687 * e5 / 640 - 3650333 * e6 / 327680 - 114459079 * e7 / 27525120.0
				+ Math.sin(Bf) * Math.sin(Bf) * (8011 * e5 / 1024 + 874457 * e6 / 98304
				+ 216344925 * e7 / 3670016.0 + Math.sin(Bf) * Math.sin(Bf) * (-682193 * e6 / 245760
				- 46492223 * e7 / 1146880.0 + e7 * 36941521 / 3440640.0 * Math.sin(Bf) * Math.sin(Bf)))))));
		return result;
	}

	/**
	 * 根据经度，获取6度带、3度带的带号和中央经线
	 * 
	 * @param dlon
	 * @return
	 */
	private DegreeZone GetDegreeZone(double dlon) {
		// The casts truncate toward zero; for example, longitude 116.4 gives N6 = 20 with L6 =
		// 117, and N3 = (int)(114.9 / 3) + 1 = 39 with L3 = 117.
		int N6 = (int) ((dlon - 0) / 6) + 1;
		double L6 = (6 * N6 - 3);
		int N3 = (int) ((dlon - 1.5) / 3) + 1;
		double L3 = (3 * N3);
		DegreeZone zone = new DegreeZone(N6, L6, N3, L3);
		return zone;
	}

	// 地心空间直角坐标系--地理坐标系
	private double[] CartesianToEarth(double datumE, double datumF, double X, double Y, double Z) {
		// 定义短半轴
		double b = (1.0 - datumF) * datumE;
		// 求椭球的第一偏心率
		double E = Math.sqrt(Math.pow(datumE, 2) - Math.pow(b, 2)) / datumE;
		double e = E * E;
		// Longitude in radians, in the range (-π, π].
		double OO = Math.atan2(Y, X);
		double XY = X * X + Y * Y;
		// 高程初值
		double GD = Math.sqrt(Z * Z + XY) - Math.sqrt(b * datumE);
		// BL starts at -1 rad and prevBL at 0, so the loop condition holds on the first pass.
		double BL = -1.0;
		double prevBL = 0.0;
		double H = 0.0;
		int i = 0;
		// Each pass computes the prime vertical radius and height from the current latitude, then
		// a new latitude from them; the loop ends once successive latitudes differ by less than
		// EQUALDE.
		while ((Math.abs((prevBL - BL)) >= EQUALDE) || (Math.abs((GD - H)) >= EQUALDE)) {
			double N = datumE / Math.sqrt(1.0 - Math.sin(BL) * e * Math.sin(BL));
			H = Math.sqrt(XY) / Math.cos(BL) - N;// 高程
			double MB = Math.atan2(Z * (N + H), Math.sqrt(XY) * (N * (1 - e) + H));
			GD = H;
			i = i + 1;
			// On the 101st pass the latest latitude is taken and the loop ends, which bounds the
			// work if the tolerance is never met.
			if (i > 100) {
				BL = MB;
				break;
			}
			prevBL = BL;
			BL = MB;
		}
		// 经度
		double JD = (Y < 0 ? -OO : OO) / Math.PI * 180.0;
		if (JD < 0)
			JD = JD + 180.0;
		// 将纬度转换为度
		BL = BL / Math.PI * 180.0;
		// Output is [longitude in degrees, latitude in degrees, height in metres].
		double[] resultarr = new double[3];
		resultarr[0] = JD;
		resultarr[1] = BL;
		resultarr[2] = GD;
		return resultarr;
	}

	// 通用——地理坐标转空间直角
	private double[] EarthtoCartesian(double datumE, double datumF, double JD, double BL, double m) {
		// 将大地坐标经纬度转换为弧度表示
		JD = JD / 180.0 * Math.PI;
		BL = BL / 180.0 * Math.PI;
		// 求椭球的第一偏心率
		double E = Math.sqrt((2 - datumF) * datumF);
		double e = E * E;

		// N is the prime vertical radius at latitude BL, and m is the height added along the
		// normal; for example, latitude 0, longitude 0 and height 0 give x = a and y = z = 0.
		double N = datumE / Math.sqrt(1 - e * Math.sin(BL) * Math.sin(BL));

		double x = (N + m) * Math.cos(BL) * Math.cos(JD);
		double y = (N + m) * Math.cos(BL) * Math.sin(JD);
		double z = (N * (1 - e) + m) * Math.sin(BL);
		double[] resultarr = new double[3];
		resultarr[0] = x;
		resultarr[1] = y;
		resultarr[2] = z;
		return resultarr;
	}

	// 按七参数正向转换空间直角坐标
	private double[] TransEllipsoidLBH2XYZ(double X, double Y, double Z) {
		double[] result = new double[3];
		// Translation plus (1 + K) scaling plus a small-angle rotation; with every parameter zero,
		// the point comes back unchanged.
		result[0] = this.dX + (1.0 + this.K) * X + wZ * Y - wY * Z;
		result[1] = this.dY + (1.0 + this.K) * Y - wZ * X + wX * Z;
		result[2] = this.dZ + (1.0 + this.K) * Z + wY * X - wX * Y;
		return result;
	}

	// 按七参数反向转换空间直角坐标
	private double[] TransEllipsoidXYZ2LBH(double X, double Y, double Z) {
		double[] result = new double[3];
		// Negates every parameter of the forward step and uses 1 - K as the scale.
		result[0] = -this.dX + (1.0 - this.K) * X - wZ * Y + wY * Z;
		result[1] = -this.dY + (1.0 - this.K) * Y + wZ * X - wX * Z;
		result[2] = -this.dZ + (1.0 - this.K) * Z - wY * X + wX * Y;
		return result;
	}

	/**
	 * 地理坐标转高斯坐标（正算）
	 * 
	 * @param dlon
	 * @param dlat
	 * @param dH
	 * @return
	 */
	private double[] GaussProjection(double datumE, double datumF, double dlon, double dlat, double dH) {
		DegreeZone zone;
		// With a configured meridian, every point is projected about that one central meridian
		// instead of the one for its own longitude.
		if (Double.isNaN(meridian)) {
			zone = GetDegreeZone(dlon);
		}else {
			zone = GetDegreeZone(meridian);
		}
		// 经线3，9 15
		double L0;
		// Only a width of exactly 6 selects 6-degree zones; any other value uses 3-degree zones.
		if(this.degreeZone==6) {
			L0 = zone.L6;
		}else {
			L0 = zone.L3;
		}
		// 经差（秒）
		double l = (dlon - L0) * 60 * 60;
		// 子午线弧长
		double X = GetMeridianLength(datumE, datumF, dlat);
		// 将大地坐标纬度转化为弧度表示
		double F = dlat / 180 * Math.PI;
		// b为短半径
		double b = (1 - datumF) * datumE;
		// k is built from the second eccentricity, sqrt(a² - b²)/b, times cos²F.
		double k = Math.sqrt(datumE * datumE - b * b) / b * Math.cos(F) * Math.cos(F);
		double t = Math.tan(F);
		double n = datumE / Math.sqrt(1 - (2 - datumF) * datumF * Math.sin(F) * Math.sin(F)); // 第一卯酉圈曲率半径
		// 4.254517029615221E10 为 p 的平方，1.8100915155285917E21 为 p 的四次方
		double gss1 = n * t * Math.cos(F) * Math.cos(F) * l * l / 4.254517029615221E10;
		double gss2 = Math.cos(F) * (1.0 / 24) * Math.cos(F) * l * l / 4.254517029615221E10;
		double t2 = t * t;
		double t4 = t2 * t * t;
		// The northing is the meridian arc plus series terms in l², l⁴ and l⁶, with l divided by p
		// to give radians.
		double x = X + gss1 * (gss2 * (5 - t2 + 9 * k * k + 4 * k * k * k * k + (61
				- t * 58 * t + t4) * (1.0 / 30) * Math.cos(F) * Math.cos(F) * l * l
				/ 4.254517029615221E10) + 0.5);
		// The easting is a series in l, l³ and l⁵ plus the 500000 m false easting.
		double y = n * Math.cos(F) * l / p * ((1 - t2 + k * k) * (1.0 / 6)
				* Math.cos(F) * Math.cos(F) * l * l / 4.254517029615221E10 + 1 + (5 - 18 * t * t + t4
				+ 14 * k * k - 58 * k * k * t * t) * (1.0 / 120) * Math.cos(F) * Math.cos(F)
				* Math.cos(F) * Math.cos(F) * l * l * l * l / 1.8100915155285917E21) + 500000;
		// Without a configured meridian the zone number is put before the easting, where
		// AntiConstGaussP reads it back; e.g. zone 38 gives 38xxxxxx.
		y += Double.isNaN(meridian) ? (this.degreeZone == 6 ? zone.N6 : zone.N3) * MILLION : 0;
		double[] gauss = new double[3];
		gauss[0] = x;
		gauss[1] = y;
		// Height passes through unchanged.
		gauss[2] = dH;
		return gauss;
	}

	// 高斯坐标转地理坐标（反算）
	private double[] AntiConstGaussP(double datumE, double datumF, double dx, double dy, double dH) {
		//短半径
		double b = (1 - datumF) * datumE;
		// e is the first eccentricity and ePlus the second.
		double e = Math.sqrt(Math.pow(datumE, 2) - Math.pow(b, 2)) / datumE;
		// 计算第二偏心率
		double ePlus = Math.sqrt(Math.pow(datumE, 2) - Math.pow(b, 2)) / b;
		// 坐标没有带号时，根据中央经线补上带号
		if (dy < MILLION) {
			DegreeZone zone = GetDegreeZone(meridian);
			if (this.degreeZone==3) {
				dy = zone.N3 * MILLION + dy;
			} else if (this.degreeZone==6) {
				dy = zone.N6 * MILLION + dy;
			}
		}
		// 计算带号和中央经线，带号大于23时按3度带处理
		int Nd = (int) (dy / MILLION);
		// Zone numbers above 23 are treated as 3-degree zones and the rest as 6-degree zones,
		// whatever the configured width; for example, an easting of 39,500,000 gives L0 = 117, and
		// so does 20,500,000.
		int L0 = Nd > 23 ? Nd * 3 : Nd * 6 - 3;
		// Removes the zone prefix and the 500000 m false easting, leaving the signed distance from
		// the central meridian.
		double y = (dy > MILLION ? dy - Nd * MILLION : dy) - 500000;
		// 底点纬度Bf
		double Bf = CalculationBf(datumE, datumF, dx);
		double t = Math.tan(Bf);
		// ml is the second eccentricity times cos Bf.
		double ml = ePlus * Math.cos(Bf);
		double e2 = e * e;
		double w = Math.sqrt(1 - Math.sin(Bf) * e2 * Math.sin(Bf));
		// 子午圈曲率半径
		double m = (1 - e2) * datumE / (w * w * w);
		// 卯酉圈曲率半径
		double n = datumE / w;
		// First-order longitude difference in radians; the expression below adds y³ and y⁵
		// corrections, converts to degrees and adds L0.
		double L1 = y / (Math.cos(Bf) * n);
		double y3 = y * y * y;
		double gxl2 = y3 / (n * 6 * n * n * Math.cos(Bf));
		double ml2 = ml * ml;
		double Jd = L0 + (L1 - gxl2 * (t * 2 * t + 1 + ml2) + y3 * y * y
				/ (120 * n * n * n * n * n * Math.cos(Bf)) * (28 * t * t + 5
				+ t * 24 * t * t * t + 6 * ml * ml + 8 * ml * ml * t * t)) * 180
				/ Math.PI;
		// Latitude in degrees: the footpoint latitude minus terms in y², y⁴ and y⁶.
		double Bd = (Bf - t / (2 * m * n) * y * y + t / (24 * m * n * n * n)
				* (3 * t * t + 5 + ml2 - 9 * ml * ml * t * t) * y * y * y * y - t
				/ (m * 720 * n * n * n * n * n)
				* (90 * t * t + 61 + 45 * t * t * t * t * t) * y * y * y * y * y * y) * 180
				/ Math.PI;
		return new double[]{Jd, Bd, dH};
	}

	@Override
	public Point gpsPoint2MapPoint(Location location) {
		// Only BEIJING54 and XIAN80 targets are handled; any other target returns null.
		if (target == CoordSystem.BEIJING54) {
			double[] p = WGS84ToBJ54(location.getLongitude(), location.getLatitude(), location.getAltitude());
			// Reversed output puts the easting first; offsetX always goes with the northing and
			// offsetY with the easting.
			if (reverse) {
				return new Point(p[1] + offsetY, p[0] + offsetX, p[2]);
			} else {
				return new Point(p[0] + offsetX, p[1] + offsetY, p[2]);
			}
		} else if (target == CoordSystem.XIAN80) {
			double[] p = WGS84ToXian80(location.getLongitude(), location.getLatitude(), location.getAltitude());
			if (reverse) {
				return new Point(p[1] + offsetY, p[0] + offsetX, p[2]);
			} else {
				return new Point(p[0] + offsetX, p[1] + offsetY, p[2]);
			}
		} else {
			return null;
		}
	}

	@Override
	public Location mapPoint2GpsPoint(Point mapPoint) {
		// The reverse swap and the offsets are undone before the inverse conversion, mirroring
		// gpsPoint2MapPoint.
		double north = (reverse ? mapPoint.getY() : mapPoint.getX()) - offsetX;
		double east = (reverse ? mapPoint.getX() : mapPoint.getY()) - offsetY;
		// The converted result is [longitude, latitude, height], copied into a new Location.
		if (target == CoordSystem.BEIJING54) {
			double[] p = BJ54ToWGS84(north, east, mapPoint.getZ());
			Location l = new Location("");
			l.setLongitude(p[0]);
			l.setLatitude(p[1]);
			l.setAltitude(p[2]);
			return l;
		} else if (target == CoordSystem.XIAN80) {
			double[] p = XIAN80ToWGS84(north, east, mapPoint.getZ());
			Location l = new Location("");
			l.setLongitude(p[0]);
			l.setLatitude(p[1]);
			l.setAltitude(p[2]);
			return l;
		} else {
			return null;
		}
	}

	/**
	 * Holds the zone number and central meridian for both 6-degree and 3-degree zoning; callers
	 * pick one pair according to degreeZone.
	 */
	static class DegreeZone {
		DegreeZone(int n6, double l6, int n3, double l3) {
			N6 = n6;
			L6 = l6;
			N3 = n3;
			L3 = l3;
		}

		int N6;
		double L6;
		int N3;
		double L3;
	}

}
