package com.jalleto.android.core.base.coord.transform;

import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.latlng.LatLngInfo;

/**
 * 平面坐标（xy）与WGS84经纬度的相互转换
 */
public interface IGeoTransform {
    /**
     * 平面坐标转经纬度
     *
     * @param point 平面坐标点（x东向，y北向）
     * @return 经纬度
     */
    LatLngInfo xyToWgs84(Point point);

    /**
     * 经纬度转平面坐标
     *
     * @param latLng 经纬度
     * @return 平面坐标点（x东向，y北向）
     */
    Point wgs84ToXY(LatLngInfo latLng);
}
