/*
 * Base for pluggable reverse-geocoding sources, which push their results back to the location
 * service attached through setService.
 */
package com.jalleto.android.core.gps;

import android.content.Context;

import com.jalleto.android.core.gps.bean.AddressInfo;
import com.jalleto.android.core.gps.service.GpsLocationService;

/**
 * 功能描述:
 * <pre>
 * 逆地理编码扩展基类
 * </pre>
 */
public abstract class ExtensionAddress implements IExtensionAddress
{
    protected Context context;
    private GpsLocationService service;

    public ExtensionAddress(Context context) {
        this.context = context;
    }

    public void setService(GpsLocationService service) {
        this.service = service;
    }

    @Override
    public void refreshAddress(AddressInfo info) {
        // Until setService is called, address results are silently dropped.
        if (this.service != null) {
            this.service.refreshAddress(info);
        }
    }
}
