/*
 * Location source built on the AMap location SDK that feeds the shared ExtensionLocation pipeline.
 * start lazily creates one continuous client with this object as listener and the inherited time
 * interval. On Android O and later, when isNormal is false, it also enables background location
 * with a notification. stop halts the client but keeps it for reuse, while once builds a separate
 * single-shot client per call and reports through its own callback. Both paths convert SDK fixes
 * through aMapToLocation, which filters continuous fixes by the current GpsLevelType after the
 * first one, and through aMapToAddress.
 */
package com.jalleto.android.core.gaode.gps;

import android.app.Notification;
import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalleto.android.core.base.coord.latlng.LatLngInfo;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.MarsCoordinatesUtils;
import com.jalleto.android.core.base.util.NotificationUtils;
import com.jalleto.android.core.base.util.VersionUtils;
import com.jalleto.android.core.gaode.R;
import com.jalleto.android.core.gps.ExtensionLocation;
import com.jalleto.android.core.gps.GpsLevelType;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.core.gps.bean.AddressInfo;
import com.jalleto.android.core.gps.listener.OnOnceLocationListener;

/**
 * 高德地图连续定位
 */
public class GaodeContinuousLocation extends ExtensionLocation implements AMapLocationListener {
    private static final String TAG = "GaodeContinuousLocation";
    /**
     * Id passed along with the notification when background location is enabled.
     */
    private static final int NOTIFICATION_ID = 0x00009001;
    /**
     * Created on the first start and then reused by later start calls, keeping the interval read
     * at creation.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Stays true until aMapToLocation returns a location whose type is not 9. Until then,
     * continuous fixes skip the level filter.
     */
    private boolean isFirst = true;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public GaodeContinuousLocation(Context context) {
        super(context);
    }

    @Override
    public void start() {
        initLocation();
        // initLocation may have failed and left mLocationClient null, in which case nothing starts
        // and stop() does nothing either.
        if (mLocationClient == null) {
            return;
        }
        if (!mLocationClient.isStarted()) {
            // Background location is requested only when the client is not already running, so
            // repeated start calls do not register the notification again.
            if (VersionUtils.hasO() && !isNormal) {
                mLocationClient.enableBackgroundLocation(NOTIFICATION_ID, buildNotification());
            }
            mLocationClient.startLocation();
        }
    }

    @Override
    public void stop() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            // On O and later, background mode is disabled before the client stops, whether or not
            // start enabled it.
            if (VersionUtils.hasO()) {
                mLocationClient.disableBackgroundLocation(true);
            }
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void once(final OnOnceLocationListener callback) {
        // 创建单次定位的客户端
        AMapLocationClient onceClient;
        try {
            // A new client is created per call, so each once request runs independently of the
            // continuous client. If creation fails, the method returns without calling the
            // callback.
            onceClient = new AMapLocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setNeedAddress(true);
        // 设置定位监听
        onceClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        onceClient.setLocationOption(mLocationOption);
        // This listener replaces the one set above, so single-shot results go only to the callback
        // and never to refreshLocation.
        onceClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // On an error code the callback still receives a pair of nulls, so the caller
                // always hears back once the SDK reports.
                if (aMapLocation.getErrorCode() == 0) {
                    callback.locationChanged(aMapToLocation(aMapLocation, true), aMapToAddress(aMapLocation));
                } else {
                    // 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    callback.locationChanged(null, null);
                    LogUtils.e(TAG, "location Error, ErrCode:" + aMapLocation.getErrorCode()
                            + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        });
        onceClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation.getErrorCode() == 0) {
            // Only successful fixes reach refreshLocation. A fix dropped by the filter is passed
            // on as a null location together with its address.
            refreshLocation(aMapToLocation(aMapLocation, false), aMapToAddress(aMapLocation));
        } else {
            // 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
            LogUtils.e(TAG, "location Error, ErrCode:" + aMapLocation.getErrorCode()
                    + ", errInfo:" + aMapLocation.getErrorInfo());
        }
    }

    @Override
    public Location getLastKnownLocation() {
        // The SDK's last fix goes through the same continuous filter, so this can return null for
        // a rejected fix and can also clear isFirst.
        return mLocationClient == null ? null : aMapToLocation(mLocationClient.getLastKnownLocation(), false);
    }

    @Override
    public AddressInfo getLastKnownAddress() {
        return mLocationClient == null ? null : aMapToAddress(mLocationClient.getLastKnownLocation());
    }

    private void initLocation() {
        // The null check makes setup run only once. A failed construction leaves the field null,
        // and start then returns early.
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(context);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setNeedAddress(true);
            // 设置定位监听
            mLocationClient.setLocationListener(this);
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔
            mLocationOption.setInterval(getTimeInterval());
            mLocationClient.setLocationOption(mLocationOption);
        }
    }

    private Notification buildNotification() {
        return NotificationUtils.getNormalNotification(context,
                context.getString(R.string.core_gaode_notification_working));
    }

    /**
     * 转换
     */
    @SuppressWarnings("ConstantConditions")
    private Location aMapToLocation(AMapLocation aMapLocation, boolean isOnce) {
        if (aMapLocation == null) {
            return null;
        }
        int locationType = aMapLocation.getLocationType();
        // 非首次的连续定位按精度等级过滤定位类型和精度
        if (!isFirst && !isOnce) {
            GpsLevelType type = GpsLocation.getInstance(context).getLevelType();
            // TYPE_HIGH rejects the six listed location types and any accuracy above 35. TYPE_LOW
            // rejects only accuracy above 500. Every other level rejects types 4, 9 and 8 and any
            // accuracy above 50. Example: in that last branch, a fix of type 1 with accuracy 60
            // returns null.
            if (type == GpsLevelType.TYPE_HIGH) {
                if (locationType == 6 ||
                        locationType == 4 ||
                        locationType == 9 ||
                        locationType == 8 ||
                        locationType == 2 ||
                        locationType == 5) {
                    return null;
                } else if (aMapLocation.getAccuracy() > 35) {
                    return null;
                }
            } else if (type == GpsLevelType.TYPE_LOW) {
                if (aMapLocation.getAccuracy() > 500) {
                    return null;
                }
            } else {
                if (locationType == 4 ||
                        locationType == 9 ||
                        locationType == 8) {
                    return null;
                } else if (aMapLocation.getAccuracy() > 50) {
                    return null;
                }
            }
        }

        Location loc = new Location("AMapGps");
        loc.setAccuracy(aMapLocation.getAccuracy());
        loc.setBearing(aMapLocation.getBearing());
        loc.setSpeed(aMapLocation.getSpeed());
        loc.setTime(aMapLocation.getTime());
        // Latitude and longitude are converted by gcj02ToGps84 before being stored. The address
        // built in aMapToAddress keeps the SDK's unconverted values.
        LatLngInfo point = MarsCoordinatesUtils.gcj02ToGps84(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        //纬度
        loc.setLatitude(point.getLatitude());
        //经度
        loc.setLongitude(point.getLongitude());
        loc.setAltitude(aMapLocation.getAltitude());
        // Any returned fix of a type other than 9 clears isFirst, including single-shot fixes and
        // last-known lookups.
        if (locationType != 9) {
            isFirst = false;
        }
        return loc;
    }

    private AddressInfo aMapToAddress(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return null;
        }
        // The builder takes longitude first, then latitude.
        return new AddressInfo.Builder(aMapLocation.getLongitude(), aMapLocation.getLatitude())
                .country(aMapLocation.getCountry())
                .province(aMapLocation.getProvince())
                .city(aMapLocation.getCity())
                .cityCode(aMapLocation.getCityCode())
                .district(aMapLocation.getDistrict())
                .street(aMapLocation.getStreet())
                .streetNumber(aMapLocation.getStreetNum())
                .adcode(aMapLocation.getAdCode())
                .address(aMapLocation.getAddress())
                .build();
    }
}
