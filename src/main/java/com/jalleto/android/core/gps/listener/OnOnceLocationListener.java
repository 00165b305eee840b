package com.jalleto.android.core.gps.listener;

import android.location.Location;

import com.jalleto.android.core.gps.bean.AddressInfo;

/**
 * 单次定位监听
 */

public interface OnOnceLocationListener {
    /**
     * GPS信号改变
     * @param location    原始GPS定位数据
     * @param addressInfo 解析的地址信息
     */
    void locationChanged(Location location, AddressInfo addressInfo);
}
