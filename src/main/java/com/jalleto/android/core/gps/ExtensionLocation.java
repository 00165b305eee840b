/*
 * Base for pluggable location sources. Subclasses produce fixes themselves and report them through
 * refreshLocation, which forwards them to the attached service. The same service supplies, through
 * getTimeInterval, the interval that subclasses should poll at.
 */
package com.jalleto.android.core.gps;

import android.content.Context;
import android.location.Location;

import com.jalleto.android.core.gps.bean.AddressInfo;
import com.jalleto.android.core.gps.service.GpsLocationService;

/**
 * 功能描述:
 * <pre>
 * 定位服务扩展定位基类，可在子类中实现自行的定位相关方法，
 * 得到定位结果后使用refreshLocation方法实时更新最新的定位
 * 持续定位时按定位间隔定位，间隔最短1秒
 * </pre>
 */
public abstract class ExtensionLocation implements IExtensionLocation
{
    protected Context context;

    private GpsLocationService service;

    /**
     * Set through setNormal and left for subclasses to read.
     */
    protected boolean isNormal;

    private static final int TIME_INTERVAL_DEFAULT = 1000;

    public ExtensionLocation(Context context) {
        this.context = context;
    }

    public void setService(GpsLocationService service) {
        this.service = service;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    @Override
    public AddressInfo getLastKnownAddress() {
        // By default no cached address or location is reported; subclasses may override these.
        return null;
    }

    @Override
    public Location getLastKnownLocation() {
        return null;
    }

    /**
     * description 刷新结果
     *
     * @param location
     * @param address
     * @return void
     */
    @Override
    public final void refreshLocation(Location location, AddressInfo address) {
        // Fixes reported before setService is called are dropped.
        if (service == null) {
            return;
        }
        this.service.callbackContinueLocation(location, address);
    }

    /**
     * description 获取定位间隔时间
     *
     * @return int
     */
    protected int getTimeInterval() {
        if (service == null) {
            return TIME_INTERVAL_DEFAULT;
        }
        if (this.service.getOptions() == null) {
            return TIME_INTERVAL_DEFAULT;
        }
        int timeInterval = this.service.getOptions().getLocationTimeInterval();
        // Clamps to at least one second: 500 gives 1000, and 3000 stays 3000. A missing service or
        // missing options also give 1000.
        return timeInterval > TIME_INTERVAL_DEFAULT ? timeInterval : TIME_INTERVAL_DEFAULT;
    }
}
