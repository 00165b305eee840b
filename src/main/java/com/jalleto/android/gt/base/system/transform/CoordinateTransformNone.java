/*
 * Converts between GPS fixes and map points without any projection: a fix at longitude 116.4,
 * latitude 39.9 becomes Point(116.4, 39.9). The reverse direction fills only the longitude and
 * latitude of a new Location.
 */
package com.jalleto.android.gt.base.system.transform;

import android.location.Location;

import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.gps.ICoordinateTransform;

/**
 * 不做转换的坐标转换：地图坐标即 GPS 经纬度（x 为经度，y 为纬度）
 */
public class CoordinateTransformNone implements ICoordinateTransform {

	@Override
	public Point gpsPoint2MapPoint(Location gpsPoint) {
		return new Point(gpsPoint.getLongitude(), gpsPoint.getLatitude());
	}

	@Override
	public Location mapPoint2GpsPoint(Point mapPoint) {
		Location gpsLocation = new Location("");
		gpsLocation.setLongitude(mapPoint.getX());
		gpsLocation.setLatitude(mapPoint.getY());
		return gpsLocation;
	}
}
