/*
 * Connects app code to GpsLocationService through the IGpsLocationBinder interface, and passes
 * results from GpsLocationChangedBroadcast on to the user's listeners. start launches the service,
 * binds to it, watches the broadcast and registers a satellite-status listener; stop undoes these
 * steps. refresh asks for one fix under a random key, and the key stays in
 * refreshLocationListenerMap until locationOnce delivers that fix. Requests made before binding
 * completes are sent by onServiceConnected. While the client is started, a main-looper handler
 * rebinds after the service disconnects.
 */
package com.jalleto.android.core.gps;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.core.app.ActivityCompat;

import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.VersionUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.gps.bean.AddressInfo;
import com.jalleto.android.core.gps.broadcast.GpsLocationChangedBroadcast;
import com.jalleto.android.core.gps.listener.OnAddressChangedListener;
import com.jalleto.android.core.gps.listener.OnGnssStatusChangedListener;
import com.jalleto.android.core.gps.listener.OnLocationChangedListener;
import com.jalleto.android.core.gps.listener.OnRefreshLocationListener;
import com.jalleto.android.core.gps.original.GnssStatusListener;
import com.jalleto.android.core.gps.original.GpsStatusListener;
import com.jalleto.android.core.gps.service.GpsLocationService;
import com.jalleto.android.core.gps.service.IGpsLocationBinder;
import com.jalleto.android.core.service.DaemonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GpsLocationClient implements GpsLocationChangedBroadcast.OnGpsLocationChangedListener {
    /**
     * Used to start, stop and bind the service, to get the LocationManager and to build the
     * broadcast receiver.
     */
    private Context context;
    private OnLocationChangedListener locationChangedListener;
    /**
     * One-shot refresh callbacks, keyed by the id from AppUtils.getUUid(). refresh adds an entry,
     * and locationOnce or a RemoteException removes it. Insertion order means onServiceConnected
     * sends pending requests in the order they were made.
     */
    private final Map<String, OnRefreshLocationListener> refreshLocationListenerMap = new LinkedHashMap<>();
    private OnAddressChangedListener addressChangedListener;
    private OnGnssStatusChangedListener gnssStatusChangedListener;
    private GpsLocationOptions options;
    private GnssStatusListener gnssStatusListener;
    private GpsStatusListener gpsStatusListener;
    private LocationManager locationManager;
    // 定位变化广播
    private GpsLocationChangedBroadcast changedBroadcast;

    /**
     * Set at the start of start and cleared at the end of stop; it gates the automatic rebind and
     * both isStarted and isNotFirst.
     */
    private boolean isStarted = false;
    /**
     * Any message on this main-looper handler triggers a bind attempt; stop removes messages still
     * queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bindGpsService();
        }
    };

    // 定位服务绑定接口
    private IGpsLocationBinder locationBinder;
    /**
     * Binding completes asynchronously here, so options and refresh requests made before the bind
     * are replayed once the binder exists.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locationBinder = IGpsLocationBinder.Stub.asInterface(service);
            // 设置配置信息
            if (options != null) {
                try {
                    locationBinder.setOptions(options);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // 发送绑定完成前登记的刷新请求
            for (String key : new ArrayList<>(refreshLocationListenerMap.keySet())) {
                // The loop walks a copy of the keys because failed requests are removed from the
                // map inside it; a failed key gets a null callback at once. Keys that succeed stay
                // until locationOnce, so a later reconnect sends them again.
                try {
                    locationBinder.refreshLocation(key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    OnRefreshLocationListener pending = refreshLocationListenerMap.remove(key);
                    if (pending != null) {
                        pending.locationChanged(null);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder lets bindGpsService get past its early return; after stop,
            // isStarted is false and no rebind is queued.
            locationBinder = null;
            if (isStarted) {
                // 服务断开后通过消息重新绑定
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // A dead binding gets the same clear-and-rebind handling as a disconnect.
            onServiceDisconnected(name);
        }
    };

    public GpsLocationClient(Context context) {
        this.context = context;
        // The broadcast calls back into locationChanged, locationOnce and addressChanged below.
        changedBroadcast = new GpsLocationChangedBroadcast(context, this);
    }

    /**
     * 用户获取到反向编码地址位置的回调监听
     *
     * @param addressChangedListener
     */
    public void setOnAddressChangedListener(OnAddressChangedListener addressChangedListener) {
        this.addressChangedListener = addressChangedListener;
    }

    /**
     * 用户获取到位置的回调监听地图坐标位置
     *
     * @param locationChangedListener
     */
    public void setOnLocationChangedListener(OnLocationChangedListener locationChangedListener) {
        this.locationChangedListener = locationChangedListener;
    }

    /**
     * 卫星信号监听
     *
     * @param gnssStatusChangedListener
     */
    public void setOnGnssStatusChangedListener(OnGnssStatusChangedListener gnssStatusChangedListener) {
        this.gnssStatusChangedListener = gnssStatusChangedListener;
    }

    /**
     * 用户定制的定位参数
     *
     * @param options
     */
    public void setOptions(GpsLocationOptions options) {
        // The options are kept even when unbound, so onServiceConnected can push them once a
        // binder arrives.
        this.options = options;
        if (locationBinder != null) {
            try {
                locationBinder.setOptions(options);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取用户当前定位的参数设置
     *
     * @return
     */
    public GpsLocationOptions getOptions() {
        return this.options;
    }

    /**
     * 开启定位服务
     *
     * @param coordinateTransform 坐标转换处理类
     * @param isNormalService     是否以普通服务方式启动
     */
    public void start(ICoordinateTransform coordinateTransform, boolean isNormalService) {
        isStarted = true;
        // The transform is set before startWatch so that the first broadcast is already converted
        // with it.
        changedBroadcast.setCoordinateTransform(coordinateTransform);
        // 初始化广播
        changedBroadcast.startWatch();
        // 启动定位服务
        if (isNormalService) {
            DaemonUtils.startNormalService(context, GpsLocationService.class);
        } else {
            DaemonUtils.startService(context, GpsLocationService.class);
        }
        // 绑定定位服务
        bindGpsService();
        // Without fine location permission this returns after the service is started and bound, so
        // location keeps running but no satellite-status listener is registered.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The null check stops a second start from registering a second listener. The listener
        // captures gnssStatusChangedListener as it is at this moment, so set that listener before
        // calling start.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 卫星状态监听
            if (VersionUtils.hasNougat()) {
                gnssStatusListener = new GnssStatusListener(gnssStatusChangedListener);
                locationManager.registerGnssStatusCallback(gnssStatusListener);
            } else {
                gpsStatusListener = new GpsStatusListener(context, locationManager, gnssStatusChangedListener);
                locationManager.addGpsStatusListener(gpsStatusListener);
            }
        }
    }

    /**
     * 关闭定位服务
     *
     * @param isNormalService 定位服务是否以普通服务方式启动
     */
    public void stop(boolean isNormalService) {
        // Removes the listener that start registered and drops the manager, so the next start
        // registers again.
        if (locationManager != null) {
            if (VersionUtils.hasNougat() && this.gnssStatusListener != null) {
                locationManager.unregisterGnssStatusCallback(gnssStatusListener);
                gnssStatusListener = null;
            } else if (gpsStatusListener != null) {
                locationManager.removeGpsStatusListener(gpsStatusListener);
                gpsStatusListener = null;
            }
            locationManager = null;
        }
        changedBroadcast.stopWatch();
        // 停止定位服务
        if (isNormalService) {
            DaemonUtils.stopNormalService(context, GpsLocationService.class);
        } else {
            DaemonUtils.stopService(context, GpsLocationService.class);
        }
        // After unbinding, rebind messages queued by onServiceDisconnected are cleared, so a
        // stopped client does not bind again.
        unbindGpsService();
        // 停止重启命令
        handler.removeCallbacksAndMessages(null);
        isStarted = false;
    }

    /**
     * 刷新获取当前位置
     *
     * @param listener 刷新获取位置回调
     */
    public void refresh(OnRefreshLocationListener listener) {
        // The entry is stored before the binder check, so a request made while unbound is kept for
        // onServiceConnected.
        String key = AppUtils.getUUid();
        refreshLocationListenerMap.put(key, listener);
        // When not yet bound the listener stays in the map; onServiceConnected sends its request
        // once binding completes.
        if (locationBinder == null) {
            return;
        }
        try {
            // 通过key获取本次定位结果
            locationBinder.refreshLocation(key);
        } catch (RemoteException e) {
            e.printStackTrace();
            // On failure the caller gets null synchronously and its entry is removed, so
            // locationOnce ignores that key.
            listener.locationChanged(null);
            // 出现异常,手动从map中移除回调
            refreshLocationListenerMap.remove(key);
        }
    }

    private void bindGpsService() {
        // Returns early when already bound; otherwise the binder arrives later through
        // connection.onServiceConnected.
        if (locationBinder != null) {
            return;
        }
        Intent intent = new Intent(context, GpsLocationService.class);
        // Limiting the intent to the app's own package keeps the bind inside this app.
        intent.setPackage(AppUtils.getAppPackageName(context));
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void unbindGpsService() {
        // 直接移除对象
        locationBinder = null;
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isStarted() {
        try {
            // True only when the local flag is set, a binder exists and the service reports itself
            // started; a RemoteException yields false.
            return isStarted && locationBinder != null && locationBinder.isStarted();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isNotFirst() {
        try {
            // Uses the same three-part check as isStarted, with isNotFirst asked of the service.
            return isStarted && locationBinder != null && locationBinder.isNotFirst();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void locationChanged(final Location gpsPoint, Point point, boolean isGpsSwitch) {
        if (locationChangedListener != null) {
            // Continuous updates go straight through with the broadcast's own point and
            // isGpsSwitch flag.
            locationChangedListener.locationChanged(gpsPoint, point, isGpsSwitch);
        }
    }

    @Override
    public void locationOnce(String key, final Location gpsPoint) {
        // Removing by key makes each refresh listener run at most once; results for unknown or
        // already-served keys are dropped.
        final OnRefreshLocationListener remove = refreshLocationListenerMap.remove(key);
        if (remove == null) {
            return;
        }
        // 获取到了一次定位,去执行剩余的操作,将地图坐标返回去
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Point>() {
            @Override
            public Point doInBackground(Void... voids) throws Exception {
                return remove.locationChanged(gpsPoint);
            }
        }, new ThreadRunUtils.OnResultOK<Point>() {
            @Override
            public void onResultOK(Point point) {
                // 回传地图坐标
                if (locationChangedListener != null) {
                    locationChangedListener.locationChanged(gpsPoint, point, true);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void addressChanged(AddressInfo addressInfo) {
        // Address results have no per-request key and go only to the single address listener.
        if (addressChangedListener != null) {
            addressChangedListener.addressChanged(addressInfo);
        }
    }
}
