/*
 * Immutable latitude and longitude pair returned by the conversions below; both values are fixed
 * once constructed.
 */
package com.jalleto.android.app.land.zhej.map;

/**
 * 坐标点（纬度、经度），坐标系由转换它的方法决定
 */
public class PositionGps {
	private final double wgLat;
	private final double wgLon;

	public PositionGps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}
}
