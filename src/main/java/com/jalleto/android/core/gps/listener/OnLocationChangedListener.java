package com.jalleto.android.core.gps.listener;

import android.location.Location;

import com.jalleto.android.core.base.coord.geometry.Point;

/**
 * GPS定位情况监听
 */

public interface OnLocationChangedListener {
    /**
     * GPS信号改变事件
     * @param location 原始GPS定位数据
     * @param point    转换后的坐标
     * @param isAddress 是否可以解析地址
     */
    void locationChanged(Location location, Point point, boolean isAddress);
}
