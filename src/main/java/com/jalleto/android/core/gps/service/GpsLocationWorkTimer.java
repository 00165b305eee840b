/*
 * Periodic task for GpsLocationService: each tick broadcasts the stored location, runs
 * reverseGeocoding, and then broadcasts the address. The two broadcasts are requested through
 * progress codes 1 and 2 and sent from onProgressUpdate.
 */
package com.jalleto.android.core.gps.service;

import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.gps.GpsLocationOptions;
import com.jalleto.android.core.network.exception.CoreNetworkException;
import com.jalleto.android.core.service.SubWorkTimer;

import java.io.IOException;

import org.json.JSONException;

/**
 * GPS服务后台工作容器内的线程，更新位置地址信息
 */
public class GpsLocationWorkTimer extends SubWorkTimer<Integer, Void> {
    private static final int DEFAULT_REFRESH_TIME_INTERVAL = 1000;// 默认刷新时间

    private GpsLocationService service;

    public static final String TAG = "GpsLocationWorkTimer";

    GpsLocationWorkTimer(GpsLocationService service) {
        this.service = service;
    }

    @Override
    public long getTimeInterval() {
        // Reread on every call, so new options change the period without a restart.
        GpsLocationOptions options = service.getOptions();
        if (options == null) {
            return DEFAULT_REFRESH_TIME_INTERVAL;
        } else {
            // Floors the period at 1000, e.g. a requested 300 gives 1000 and 5000 stays 5000.
            return options.getRefreshTimeInterval() < DEFAULT_REFRESH_TIME_INTERVAL ? DEFAULT_REFRESH_TIME_INTERVAL : options.getRefreshTimeInterval();
        }
    }

    @Override
    public Void doInBackground() {
        publishProgress(1);
        // 地址解析
        try {
            service.reverseGeocoding();
            // Reached also when reverseGeocoding returns early, so the stored address is
            // rebroadcast even when unchanged; skipped if the lookup throws.
            publishProgress(2);
        } catch (IOException | CoreNetworkException | JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values[0] == 1) {
            service.sendLocationChanged();
        } else if (values[0] == 2) {
            service.sendAddressChanged();
        }
    }

    @Override
    public void onSuccess(Void result) {
        super.onSuccess(result);
    }

    @Override
    public void onFailure(Exception exception) {
        super.onFailure(exception);
        LogUtils.e(TAG, exception.getMessage(), exception);
    }

    @Override
    public long getStartInterval() {
        // First run is delayed by 500, in the same unit as getTimeInterval.
        return 500;
    }
}
