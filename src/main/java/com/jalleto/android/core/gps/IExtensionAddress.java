package com.jalleto.android.core.gps;

import android.location.Location;

import com.jalleto.android.core.gps.bean.AddressInfo;

/**
 * 获取位置信息的地址扩展
 */
public interface IExtensionAddress {
    /**
     * 根据坐标类获取当前位置的地址信息
     *
     * @param point 当前位置
     * @return 地址信息
     */
    AddressInfo getAddress(Location point);

    /**
     * 通过当前位置的地址信息 更新回调地址
     *
     * @param addressInfo 当前位置的地址信息
     */
    void refreshAddress(AddressInfo addressInfo);
}
