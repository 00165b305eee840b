package com.jalleto.android.core.gps;

import android.location.Location;

import com.jalleto.android.core.gps.bean.AddressInfo;
import com.jalleto.android.core.gps.listener.OnOnceLocationListener;

/**
 * 获取位置信息的扩展
 */
public interface IExtensionLocation {
    /**
     * 开启位置服务
     */
    void start();

    /**
     * 关闭位置服务
     */
    void stop();

    /**
     * 获取一次当前位置
     *
     * @param listener
     */
    void once(OnOnceLocationListener listener);

    /**
     * 刷新位置及地址信息
     *
     * @param gpsPoint
     * @param addressInfo
     */
    void refreshLocation(Location gpsPoint, AddressInfo addressInfo);

    /**
     * 返回手机最后记录的位置记录
     *
     * @return
     */
    Location getLastKnownLocation();

    /**
     * 返回当前位置最后一次的位置地址信息
     *
     * @return
     */
    AddressInfo getLastKnownAddress();
}
