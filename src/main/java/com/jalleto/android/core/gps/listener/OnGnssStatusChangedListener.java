package com.jalleto.android.core.gps.listener;

import android.location.GnssStatus;
import android.location.GpsStatus;

/**
 * 卫星状态变化监听(适用于不同版本)
 */

public interface OnGnssStatusChangedListener {
    /**
     * 定位启动
     */
    public void started();
    /**
     * 定位停止
     */
    public void stopped();
    /**
     * 首次定位耗时
     */
    public void firstFix(int timeToFirstFix);
    /**
     * 卫星状态改变 7.0以上
     */
    public void satelliteStatusChanged(GnssStatus status);
    /**
     * 卫星状态改变 7.0以下
     */
    @Deprecated
    public void satelliteStatusChanged(GpsStatus status);
    /**
     * 参与定位的卫星数量变化回调函数
     */
    public void usedInFixCount(int count);
}
