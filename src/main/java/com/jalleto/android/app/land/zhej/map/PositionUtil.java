/*
 * Static coordinate conversions that each take latitude before longitude and return a new
 * PositionGps in the same order, so the output of gps84_To_Gcj02 can be passed straight into
 * gcj02_To_Bd09 to carry a GPS position through both steps.
 */
package com.jalleto.android.app.land.zhej.map;

import com.jalleto.android.core.base.util.MarsCoordinatesUtils;

/**
 * 坐标转换：WGS-84（GPS）-> GCJ-02（火星坐标，高德）-> BD-09（百度），参数均为（纬度，经度）
 */
public class PositionUtil {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * 84坐标转火星坐标，国外坐标原样返回
	 */
	public static PositionGps gps84_To_Gcj02(double lat, double lon) {
		double[] gcj = MarsCoordinatesUtils.gps84ToGcj02(lat, lon);
		return new PositionGps(gcj[0], gcj[1]);
	}

	/**
	 * 火星坐标转百度坐标
	 */
	public static PositionGps gcj02_To_Bd09(double lat, double lon) {
		// Treats lon as x and lat as y, nudges the polar radius and angle slightly, then converts
		// back and adds fixed offsets to each axis.
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
		return new PositionGps(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
}
