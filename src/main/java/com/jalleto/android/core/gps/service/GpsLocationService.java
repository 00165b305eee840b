/*
 * Runs a background location service that takes fixes from a pluggable provider object or, as the
 * fallback, from GpsOriginalLocation. The provider comes from the supplied options, or is loaded
 * by class name when a matching API key is present in the manifest meta-data. Providers report
 * back through callbackContinueLocation for continuous updates and through callbackOnceLocation
 * for single fixes requested over the binder; continuous fixes are filtered for implausible speed
 * and acceleration, rounded, and kept in gpsPoint. A repeating GpsLocationWorkTimer broadcasts the
 * stored location, runs reverseGeocoding when isNeedReverseGeocoding is set, then broadcasts the
 * address; that flag and address are guarded by a lock on the class object because the timer
 * reaches them from its doInBackground. Bound clients get a GpsLocationBinder that reports state,
 * replaces the options and asks for one-shot refreshes.
 */
package com.jalleto.android.core.gps.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.CalculateUtils;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.gps.ExtensionAddress;
import com.jalleto.android.core.gps.ExtensionLocation;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.core.gps.GpsLocationOptions;
import com.jalleto.android.core.gps.IExtensionAddress;
import com.jalleto.android.core.gps.IExtensionLocation;
import com.jalleto.android.core.gps.api.GpsApiUtils;
import com.jalleto.android.core.gps.bean.AddressInfo;
import com.jalleto.android.core.gps.listener.OnOnceLocationListener;
import com.jalleto.android.core.gps.original.GpsOriginalLocation;
import com.jalleto.android.core.network.exception.CoreNetworkException;
import com.jalleto.android.core.service.ITimer;
import com.jalleto.android.core.service.WorkTimerService;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * GPS定位后台服务
 */
public class GpsLocationService extends WorkTimerService {
    /**
     * Manifest meta-data keys; startGps only checks that each value is non-null, and when both are
     * present the first key decides which provider class is loaded.
     */
    private static final String META_DATA_GAO_DE = "com.amap.api.v2.apikey";// 高德应用配置标识
    private static final String META_DATA_BAI_DU = "com.baidu.lbsapi.API_KEY";// 百度应用配置标识

    /**
     * Provider classes loaded by name; if a class is absent, startGps prints the
     * ClassNotFoundException and falls back to GpsOriginalLocation.
     */
    private static final String EXTENSION_LOCATION_GAO_DE = "com.jalleto.android.core.gaode.gps.GaodeContinuousLocation";// 高德连续定位扩展类
    private static final String EXTENSION_LOCATION_BAI_DU = "com.jalleto.android.core.baidu.gps.BaiduContinuousLocation";// 百度连续定位扩展类

    private GpsOriginalLocation originalLocation;// GPS原始定位
    private GpsLocationOptions options;// GPS定位参数
    /**
     * Last accepted fix, null until a provider reports or a last-known location is seeded; the
     * filters and distance checks always compare against it.
     */
    private Location gpsPoint;// 当前位置
    /**
     * True when longitude or latitude differs from the previous fix; sent as the "isChanged"
     * extra.
     */
    private boolean isChanged;// GPS位置是否变化
    private AddressInfo address;// 当前位置地址信息
    /**
     * Keeps at most two decimals, e.g. 3.14159 becomes "3.14"; US symbols keep the decimal
     * separator a period on any device locale before the text is converted back.
     */
    private final DecimalFormat speedDF = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));// 速度格式
    /**
     * Set in the constructor to at most 8 fraction digits with no grouping, so 116.123456789
     * formats as "116.12345679" and an altitude of 1234.5 never becomes "1,234.5".
     */
    private final NumberFormat lonLatNF = NumberFormat.getNumberInstance(Locale.US);// 经纬度格式
    /**
     * Metres compared in checkNeedChangeAddress: a 3 m move keeps the address, a 5 m move flags a
     * new lookup.
     */
    private static final int ADDRESS_REFRESH_DISTANCE = 4;// GPS点位移距离大于4米时，刷新地址信息
    private static final int DRIFT_DISTANCE = 30;// GPS漂移距离
    /**
     * Location speed is in m/s, so 100 means 360 km/h.
     */
    private static final int MAX_SPEED = 100;// 最大速度
    /**
     * Acceleration limit in m/s², checked in callbackContinueLocation.
     */
    private static final int MAX_ACCELERATED_SPEED = 10;// 最大加速度

    /**
     * Null means the fallback GpsOriginalLocation is used.
     */
    private IExtensionLocation extensionLocation = null;// GPS扩展定位

    /**
     * Set only through the binder's setOptions; while null, reverseGeocoding uses GpsApiUtils
     * instead.
     */
    private IExtensionAddress extensionAddress = null;// 地址信息扩展

    public GpsLocationService() {
        lonLatNF.setMaximumFractionDigits(8);
        lonLatNF.setGroupingUsed(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The fallback provider is created for every service, so startGps and stopGps can rely on
        // it when no extension is in use.
        originalLocation = new GpsOriginalLocation(mContext);// 原始定位
        originalLocation.setService(this);
    }

    /**
     * 获取当前位置
     */
    public Location getGpsPoint() {
        return gpsPoint;
    }

    /**
     * 获取当前位置地址信息
     */
    public AddressInfo getAddress() {
        return address;
    }

    /**
     * 获取GPS定位参数
     */
    public GpsLocationOptions getOptions() {
        return options;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Each bind gets a new binder, but every one reads and changes this same service instance.
        return new GpsLocationBinder();// 绑定接口
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        super.startWork(intent, flags, startId);
        // The inherited isNormal flag is handed on to any provider created by reflection.
        startGps(isNormal);
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        super.stopWork(intent, flags, startId);
        stopGps();
    }

    // 更新位置地址信息任务
    @Override
    public List<ITimer> initTimerList() {
        // One timer only; it drives the periodic broadcasts and the address lookups.
        List<ITimer> timerList = new ArrayList<ITimer>();
        timerList.add(new GpsLocationWorkTimer(this));
        return timerList;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes null to each provider's setService so none keeps calling back into the destroyed
        // service.
        if (extensionLocation != null) {
            ((ExtensionLocation) extensionLocation).setService(null);
        }
        if (extensionAddress != null) {
            ((ExtensionAddress) extensionAddress).setService(null);
        }
        if (originalLocation != null) {
            originalLocation.setService(null);
        }
        extensionLocation = null;
        extensionAddress = null;
        originalLocation = null;
    }

    // 是否已开启定位
    private boolean isStarted = false;
    // 是否已经刷新过位置
    private boolean isNotFirst = false;

    /**
     * 开启GPS定位
     */
    private void startGps(boolean isNormal) {
        // 验证扩展定位属性
        if (options != null && options.getExtensionLocation() != null) {
            // A provider given in the options takes precedence over the meta-data lookup.
            extensionLocation = options.getExtensionLocation();
        } else {
            boolean isHasGDApiKey = AppUtils.getMetaDataString(mContext, META_DATA_GAO_DE, null) != null;
            boolean isHasBDApiKey = AppUtils.getMetaDataString(mContext, META_DATA_BAI_DU, null) != null;
            if (isHasGDApiKey || isHasBDApiKey) {
                final Class<?> clazz;
                try {
                    if (isHasGDApiKey) {
                        clazz = Class.forName(EXTENSION_LOCATION_GAO_DE);
                    } else {
                        clazz = Class.forName(EXTENSION_LOCATION_BAI_DU);
                    }
                    // Returns null when the class lacks a public Context constructor or fails to
                    // instantiate, which leads to the fallback branch below.
                    extensionLocation = getExtensionLocation((Class<? extends ExtensionLocation>) clazz, isNormal);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Even a resolved provider is bypassed while GpsLocation.isIsExtensionLocation() is false.
        if (extensionLocation != null && GpsLocation.isIsExtensionLocation()) {
            if (extensionLocation instanceof ExtensionLocation) {
                ((ExtensionLocation) extensionLocation).setService(this);
            }
            // Seeds location and address from the provider's last known values so clients get data
            // before the first new fix.
            gpsPoint = extensionLocation.getLastKnownLocation();
            address = extensionLocation.getLastKnownAddress();
            isNotFirst = false;
            extensionLocation.start();
        } else {
            // The fallback only seeds the location; address keeps whatever value it had.
            originalLocation.setService(this);
            originalLocation.start();
            gpsPoint = originalLocation.getLastKnownLocation();
            isNotFirst = false;
        }
        // Each send skips itself when its value is still null.
        sendLocationChanged();
        sendAddressChanged();
        isStarted = true;
    }

    /**
     * 刷新当前定位
     */
    private void refreshGps(final String key) {
        // The key travels back in the broadcast so the requester can match the reply to its
        // request.
        if (extensionLocation != null && GpsLocation.isIsExtensionLocation()) {
            extensionLocation.once(new OnOnceLocationListener() {
                @Override
                public void locationChanged(Location gpsPoint, AddressInfo address) {
                    callbackOnceLocation(gpsPoint, address, key);
                }
            });
        } else {
            originalLocation.once(new OnOnceLocationListener() {
                @Override
                public void locationChanged(Location gpsPoint, AddressInfo address) {
                    callbackOnceLocation(gpsPoint, address, key);
                }
            });
        }
    }

    /**
     * 停止GPS
     */
    private void stopGps() {
        isStarted = false;
        isNotFirst = false;
        if (extensionLocation != null && GpsLocation.isIsExtensionLocation()) {
            extensionLocation.stop();
            // Clearing it makes the next startGps resolve the provider again from options or
            // meta-data.
            extensionLocation = null;
        } else {
            originalLocation.stop();
        }
    }

    /**
     * 单次定位回调位置信息
     *
     * @param gpsPoint   位置信息
     * @param address    地址信息
     * @param refreshKey 刷新标识
     */
    private void callbackOnceLocation(Location gpsPoint, AddressInfo address, String refreshKey) {
        if (gpsPoint == null) {
            return;
        } else {
            // Computed before rounding and before gpsPoint is replaced, so it compares with the
            // previous fix.
            isChanged = checkLocationChanged(gpsPoint);
            gpsPoint.setSpeed(ConvertUtils.objectToFloat(speedDF.format(gpsPoint.getSpeed())));// 格式化速度
            gpsPoint.setLongitude(ConvertUtils.objectToDouble(lonLatNF.format(gpsPoint.getLongitude())));// 格式化经度
            gpsPoint.setLatitude(ConvertUtils.objectToDouble(lonLatNF.format(gpsPoint.getLatitude())));// 格式化纬度
            gpsPoint.setAltitude(ConvertUtils.objectToDouble(lonLatNF.format(gpsPoint.getAltitude())));// 格式化海拔
            // && binds before ||: a lookup is flagged when no address came with the fix and it
            // moved over 4 m, or when none is stored yet; otherwise the passed address replaces
            // the stored one.
            if (address == null && checkNeedChangeAddress(gpsPoint) || this.address == null) {
                synchronized (GpsLocationService.class) {
                    isNeedReverseGeocoding = true;// 需要反地址解析
                }
            } else {
                this.address = address;
            }
            // Unlike continuous fixes, one-shot fixes skip the speed and acceleration filters.
            this.gpsPoint = gpsPoint;
        }
        // Tagged with the refresh key; isNotFirst is left unchanged.
        sendLocationChanged(refreshKey);
    }

    /**
     * 连续定位回调位置
     *
     * @param gpsPoint 位置信息
     * @param address  地址信息，若只取位置信息此参数传NULL
     */
    public void callbackContinueLocation(Location gpsPoint, AddressInfo address) {
        if (gpsPoint == null) {
            return;
        } else {
            // The first fix after start is accepted unfiltered because there is nothing to compare
            // it with.
            if (this.gpsPoint != null) {
                // 判断速度，如果大于最大速度则返回
                if (gpsPoint.getSpeed() > MAX_SPEED) {
                    return;
                }
                // 判断加速度，速度单位是m/s，时间单位是毫秒
                float accelerate = Math.abs((gpsPoint.getSpeed() - this.gpsPoint.getSpeed()) * 1000 / (gpsPoint.getTime() - this.gpsPoint.getTime()));
                if (accelerate > MAX_ACCELERATED_SPEED) {
                    return;
                }
                // 计算两点距离与时间差，时间差不大于0则返回
                double distance = CalculateUtils.getLonLatDistance(gpsPoint.getLongitude(), gpsPoint.getLatitude(), this.gpsPoint.getLongitude(), this.gpsPoint.getLatitude());
                // Milliseconds to seconds; fixes with the same or an earlier timestamp are
                // dropped.
                double time = (gpsPoint.getTime() - this.gpsPoint.getTime()) / 1000.0;
                if (time <= 0) {
                    return;
                }
                // 距离小于5米但速度大于5时丢弃
                if (distance < 5 && gpsPoint.getSpeed() > 5) {
                    return;
                }
            }
            isChanged = checkLocationChanged(gpsPoint);
            gpsPoint.setSpeed(ConvertUtils.objectToFloat(speedDF.format(gpsPoint.getSpeed())));// 格式化速度
            gpsPoint.setLongitude(ConvertUtils.objectToDouble(lonLatNF.format(gpsPoint.getLongitude())));// 格式化经度
            gpsPoint.setLatitude(ConvertUtils.objectToDouble(lonLatNF.format(gpsPoint.getLatitude())));// 格式化纬度
            gpsPoint.setAltitude(ConvertUtils.objectToDouble(lonLatNF.format(gpsPoint.getAltitude())));// 格式化海拔
            if (address == null && checkNeedChangeAddress(gpsPoint) || this.address == null) {
                synchronized (GpsLocationService.class) {
                    isNeedReverseGeocoding = true;// 需要反地址解析
                }
            } else {
                this.address = address;
            }
            // Recomputed on the rounded coordinates, still against the previous fix, since
            // gpsPoint is replaced only on the next line.
            isChanged = checkLocationChanged(gpsPoint);
            this.gpsPoint = gpsPoint;
        }
        // Continuous fixes are not broadcast here; the work timer broadcasts gpsPoint on its next
        // tick.
        isNotFirst = true;
    }

    /**
     * 刷新位置地址信息
     *
     * @param address 地址信息
     */
    public void refreshAddress(AddressInfo address) {
        // Lets a provider deliver an address itself; clearing the flag stops the timer from
        // looking one up, and the broadcast is posted to the handler.
        synchronized (GpsLocationService.class) {
            this.address = address;
            isNeedReverseGeocoding = false;
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    sendAddressChanged();
                }
            });
        }
    }

    /**
     * 是否需要反地址解析
     */
    private volatile boolean isNeedReverseGeocoding = false;

    /**
     * 反地址解析
     */
    public void reverseGeocoding() throws IOException, CoreNetworkException, JSONException {
        if (gpsPoint == null) {
            return;
        }
        synchronized (GpsLocationService.class) {
            // The lock covers only the check, so the network lookup below runs without holding it.
            if (!isNeedReverseGeocoding) {// 不需要反地址解析
                return;
            }
        }
        // 验证地址解析扩展属性
        if (extensionAddress != null) {// 有扩展类直接使用扩展类获取地址
            AddressInfo address = extensionAddress.getAddress(gpsPoint);
            // A null result leaves the flag set, so the lookup is tried again on the next tick.
            if (address != null) {
                synchronized (GpsLocationService.class) {
                    this.address = address;
                    isNeedReverseGeocoding = false;
                }
            }
        } else {
            // The result is stored and the flag cleared whatever this returns; if it throws, the
            // flag stays set and the timer logs the exception.
            AddressInfo address = GpsApiUtils.geocodeToAddress(gpsPoint);
            synchronized (GpsLocationService.class) {
                this.address = address;
                isNeedReverseGeocoding = false;
            }
        }
    }

    /**
     * 发送广播通知位置变化
     */
    public void sendLocationChanged() {
        if (gpsPoint == null) {
            return;
        }
        // setPackage limits delivery to receivers in this app's own package.
        Intent intent = new Intent("jalleto.android.location.GPS_CHANGED");
        intent.putExtra("gpsPoint", gpsPoint);
        intent.putExtra("isChanged", isChanged);
        intent.setPackage(AppUtils.getAppPackageName(mContext));
        sendBroadcast(intent);
    }

    /**
     * 发送广播通知位置变化
     */
    public void sendLocationChanged(String refreshKey) {
        // Same broadcast as the overload above, plus the "refreshKey" extra for single-fix
        // requests.
        if (gpsPoint == null) {
            return;
        }
        Intent intent = new Intent("jalleto.android.location.GPS_CHANGED");
        intent.putExtra("gpsPoint", gpsPoint);
        intent.putExtra("isChanged", isChanged);
        intent.putExtra("refreshKey", refreshKey);
        intent.setPackage(AppUtils.getAppPackageName(mContext));
        sendBroadcast(intent);
    }

    /**
     * 发送广播通知地址变化
     */
    public void sendAddressChanged() {
        // Nothing is sent until an address is known.
        if (address == null) {
            return;
        }
        Intent intent = new Intent("jalleto.android.location.ADDRESS_CHANGED");
        intent.putExtra("address", address);
        intent.setPackage(AppUtils.getAppPackageName(mContext));
        sendBroadcast(intent);
    }

    /**
     * 判断GPS位置是否变化
     *
     * @param newGpsPoint 新位置
     */
    private boolean checkLocationChanged(Location newGpsPoint) {
        if (newGpsPoint == null) {
            return false;
        }
        if (gpsPoint == null) {
            return true;
        }
        // Exact double comparison: any change in either coordinate counts, and altitude is
        // ignored.
        return gpsPoint.getLongitude() != newGpsPoint.getLongitude() || gpsPoint.getLatitude() != newGpsPoint.getLatitude();
    }

    /**
     * 判断GPS位置是否位移大于4米
     *
     * @param newGpsPoint 新位置
     */
    private boolean checkNeedChangeAddress(Location newGpsPoint) {
        if (newGpsPoint == null) {
            return false;
        }
        if (gpsPoint == null) {
            return true;
        }
        // 计算两点间的直线距离数值(单位：米)
        double distance = CalculateUtils.getLonLatDistance(gpsPoint.getLongitude(), gpsPoint.getLatitude(), newGpsPoint.getLongitude(), newGpsPoint.getLatitude());
        return distance > ADDRESS_REFRESH_DISTANCE;
    }

    /**
     * 获取扩展定位类
     */
    private ExtensionLocation getExtensionLocation(Class<? extends ExtensionLocation> clazz, boolean isNormal) {
        if (clazz == null) {
            return null;
        }
        try {
            // The provider class must have a public constructor that takes a Context.
            Constructor<? extends ExtensionLocation> _constructor = clazz.getConstructor(Context.class);
            Object obj = _constructor.newInstance(AppData.getContext());
            if (obj instanceof ExtensionLocation) {
                ExtensionLocation eLocation = (ExtensionLocation) obj;
                eLocation.setNormal(isNormal);
                return eLocation;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 定位Binder类
     */
    class GpsLocationBinder extends IGpsLocationBinder.Stub {

        @Override
        public boolean isStarted() throws RemoteException {
            return isStarted;
        }

        @Override
        public boolean isNotFirst() throws RemoteException {
            return isNotFirst;
        }

        @Override
        public void setOptions(final GpsLocationOptions options) throws RemoteException {
            // Stored at once, so the timer's getTimeInterval picks up the new refresh interval on
            // its next read.
            GpsLocationService.this.options = options;
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ExtensionLocation eLocation = options.getExtensionLocation();
                    // A restart is needed when a provider is given and none is running, or when
                    // its class differs from the running one.
                    boolean isRestart = eLocation != null && (extensionLocation == null || extensionLocation.getClass() != eLocation.getClass());
                    if (options.getExtensionAddress() != null) {// 地址解析扩展
                        GpsLocationService.this.extensionAddress = options.getExtensionAddress();
                        ((ExtensionAddress) GpsLocationService.this.extensionAddress).setService(GpsLocationService.this);
                    }
                    // Any non-zero location interval also forces a stop and start so the providers
                    // pick up the new options.
                    if (isRestart || options.getLocationTimeInterval() != 0) {// 改变扩展类或定位间隔时重新启动
                        stopGps();
                        startGps(isNormal);
                    }
                }
            });
        }

        @Override
        public void refreshLocation(String key) throws RemoteException {
            // Runs on the binder thread; the fix arrives later through callbackOnceLocation.
            refreshGps(key);
        }
    }
}
