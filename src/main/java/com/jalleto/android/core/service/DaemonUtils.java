/*
 * Static helpers that start, bind and stop services and keep them running by rebinding.
 * startService records the class in SERVICE_STATE_MAP, starts it (as a foreground service from
 * Android O on) and binds it. When that binding drops, the connection starts and rebinds the
 * service again for as long as the class is still in the map. stopService and stopAllService clear
 * the maps first so these callbacks stop relaunching, then unbind. They then either stop
 * WatchDogService directly or broadcast a cancel action that WakeUpReceiver turns into
 * WatchDogService.removeWatch. The notification and the wake-up interval are held as
 * package-visible static state.
 */
package com.jalleto.android.core.service;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.SPUtils;
import com.jalleto.android.core.base.util.ServiceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>@文件描述：Daemon工具类</p>
 */
public final class DaemonUtils {
    // 默认唤醒间隔时间（间隔6分钟）
    private static final int DEFAULT_WAKE_UP_INTERVAL = 1000 * 60 * 6;
    // 最小唤醒间隔时间（至少2分钟）
    private static final int MINIMAL_WAKE_UP_INTERVAL = 1000 * 60 * 2;

    /**
     * Extra key for a service class name in both the stop and work-process broadcasts;
     * WakeUpReceiver reads it back under the same key.
     */
    static final String INTENT_KEY_SERVICE_NAME = "service_name";
    static final String INTENT_KEY_NOTIFICATION = "notification";
    /**
     * Preference flag written once the whitelist prompt has run, so whiteListMatters shows it at
     * most once until the preference is cleared.
     */
    private static final String SP_KEY_WHITE_LIST_MATTERS = "is_white_list_matters"; // 已经在白名单

    /**
     * Milliseconds. It may be set below the minimum because getWakeUpInterval clamps it to at
     * least two minutes when it is read.
     */
    private static int sWakeUpInterval = DEFAULT_WAKE_UP_INTERVAL;// 唤醒间隔时间
    // 服务绑定状态Map
    private static final Map<Class<? extends Service>, ServiceConnection> BIND_STATE_MAP = new HashMap<>();
    // 服务状态Map
    private static final Map<Class<? extends Service>, Boolean> SERVICE_STATE_MAP = new HashMap<>();

    // 通知栏显示对象
    static Notification sNotification = null;

    /**
     * Throwing here also blocks creation through reflection, keeping the class purely static.
     */
    private DaemonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 设置唤醒时间间隔
     *
     * @param interval
     */
    public static void setWakeUpInterval(Integer interval) {
        // Null keeps the current value; no lower bound is applied here because getWakeUpInterval
        // applies it.
        if (interval != null) {
            sWakeUpInterval = interval;
        }
    }

    public static void setNotification(Context context, Notification notification) {
        // A null notification changes nothing: the previous one is kept and no broadcast is sent.
        if (notification == null) {
            return;
        }
        sNotification = notification;
        // 发送更新通知栏的广播
        Intent intent = new Intent("com.jalleto.android.core.service.CHANGE_NOTIFICATION");
        // The notification travels as a Parcelable extra, and the package restriction keeps the
        // broadcast inside this app.
        intent.putExtra(INTENT_KEY_NOTIFICATION, notification);
        intent.setPackage(AppUtils.getAppPackageName(context));
        // As an ordered broadcast, it reaches matching receivers one at a time in priority order.
        context.sendOrderedBroadcast(intent, null);
    }

    /**
     * 加入白名单，只弹出一次
     *
     * @param activity
     */
    public static void whiteListMatters(Activity activity) {
        boolean hasShowAlready = SPUtils.getPrefBoolean(activity.getApplicationContext(), SP_KEY_WHITE_LIST_MATTERS, false);
        if (hasShowAlready) return;
        DaemonIntent.whiteListMatters(activity, null);
        // The flag is written only after the prompt call returns, so if
        // DaemonIntent.whiteListMatters throws, the prompt can appear again on the next call.
        SPUtils.setPrefBoolean(activity.getApplicationContext(), SP_KEY_WHITE_LIST_MATTERS, true);
    }

    /**
     * 正常启动服务
     *
     * @param context
     * @param serviceClass
     */
    public static void startNormalService(Context context, Class<? extends Service> serviceClass) {
        try {
            Intent intent = new Intent(context, serviceClass);
            intent.setPackage(AppUtils.getAppPackageName(context));
            intent.putExtra("isNormal", true);
            String serviceName = null;
            // An Intent built from a class always has a component, so serviceName is normally the
            // class's full name; the null check guards the lookup anyway.
            if (intent.getComponent() != null) {
                serviceName = intent.getComponent().getClassName();
            }
            // 不启动已在运行的服务
            if (!TextUtils.isEmpty(serviceName) && ServiceUtils.isServiceRunning(context, serviceName)) {
                return;
            }
            // Started through the application context so the start is not tied to the caller. Any
            // failure, such as Android O's refusal of background starts, is caught and only
            // printed.
            context.getApplicationContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务是否在运行
     *
     * @param context
     * @param serviceClass
     * @return
     */
    public static boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
        // Unlike the check in startNormalService, this passes this app's package name along with
        // the class name.
        return ServiceUtils.isServiceRunning(context, AppUtils.getAppPackageName(context), serviceClass.getName());
    }

    /**
     * 正常关闭服务
     *
     * @param context
     * @param serviceClass
     */
    public static void stopNormalService(Context context, Class<? extends Service> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        intent.setPackage(AppUtils.getAppPackageName(context));
        String serviceName = null;
        if (intent.getComponent() != null) {
            serviceName = intent.getComponent().getClassName();
        }
        // 只停止正在运行的服务
        if (!TextUtils.isEmpty(serviceName) && !ServiceUtils.isServiceRunning(context, serviceName)) {
            return;
        }
        // This does not touch SERVICE_STATE_MAP or BIND_STATE_MAP, so a service started through
        // startService stays registered and bound.
        context.getApplicationContext().stopService(intent);
    }

    /**
     * 开启服务
     *
     * @param context
     * @param serviceClass
     */
    public static void startService(final Context context, final Class<? extends Service> serviceClass) {
        // Each class is started at most once until stopService or stopAllService removes it;
        // repeat calls return here.
        if (SERVICE_STATE_MAP.containsKey(serviceClass)) return;
        // Recorded before binding so the disconnect callback sees the class as still wanted and
        // relaunches it.
        SERVICE_STATE_MAP.put(serviceClass, true);
        final Intent intent = new Intent(context, serviceClass);
        intent.setPackage(AppUtils.getAppPackageName(context));
        startServiceSafely(context, intent);
        final ServiceConnection serviceConnection = BIND_STATE_MAP.get(serviceClass);
        // The map gets its entry only in onServiceConnected, so until the first connection arrives
        // this check does not see a bind that is still pending.
        if (null == serviceConnection) {
            context.getApplicationContext().bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Stored on connect so stopService and stopAllService can later unbind this
                    // exact connection.
                    BIND_STATE_MAP.put(serviceClass, this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // The stale entry is dropped. If the class is still wanted, it is started
                    // again and rebound with this same connection, which adds the entry back on
                    // the next connect. After stopService the class is gone from the map, so the
                    // cycle ends.
                    BIND_STATE_MAP.remove(serviceClass);
                    if (SERVICE_STATE_MAP.containsKey(serviceClass)) {
                        startServiceSafely(context, intent);
                        context.getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
                    }
                }

                @Override
                public void onBindingDied(ComponentName name) {
                    // A dead binding does not reconnect by itself, so it is handled like a
                    // disconnect and rebuilt.
                    onServiceDisconnected(name);
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 关闭服务
     *
     * @param context
     * @param serviceClass
     */
    public static void stopService(Context context, Class<? extends Service> serviceClass) {
        // Removed first so that the disconnect callback, which fires as the service goes away,
        // does not relaunch it.
        SERVICE_STATE_MAP.remove(serviceClass);
        ServiceConnection serviceConnection = BIND_STATE_MAP.remove(serviceClass);
        if (null != serviceConnection) {
            try {
                // Unbinding a connection the system no longer holds throws
                // IllegalArgumentException, which is ignored here.
                context.getApplicationContext().unbindService(serviceConnection);
            } catch (Exception e) {
                // Ignore
            }
        }
        // WatchDogService is stopped directly. Any other class is stopped by a broadcast that
        // WakeUpReceiver passes on to WatchDogService.removeWatch.
        if (serviceClass.getName().equals(WatchDogService.class.getName())) {
            Intent intent = new Intent(context, WatchDogService.class);
            intent.setPackage(AppUtils.getAppPackageName(context));
            context.stopService(intent);
        } else {
            sendStopBroadcast(context, serviceClass.getName());
        }
    }

    /**
     * 关闭所有服务
     *
     * @param context
     */
    public static void stopAllService(Context context) {
        // Cleared before the loop so that no disconnect callback relaunches a service while it is
        // being torn down.
        SERVICE_STATE_MAP.clear();
        // Only classes with a stored connection get the stop broadcast. A class that was started
        // but has not yet connected is only dropped from SERVICE_STATE_MAP.
        for (Map.Entry<Class<? extends Service>, ServiceConnection> entry : BIND_STATE_MAP.entrySet()) {
            Class<? extends Service> serviceClass = entry.getKey();
            ServiceConnection serviceConnection = entry.getValue();
            try {
                sendStopBroadcast(context, serviceClass.getName());
                context.getApplicationContext().unbindService(serviceConnection);
            } catch (Exception e) {
                // The catch is per entry, so one failed unbind does not stop the rest of the loop.
                e.printStackTrace();
            }
        }
        BIND_STATE_MAP.clear();
        // WatchDogService is stopped last, after every other service has been told to stop.
        Intent intent = new Intent(context, WatchDogService.class);
        intent.setPackage(AppUtils.getAppPackageName(context));
        context.stopService(intent);
    }

    /**
     * Moves the user to the home screen instead of finishing the activity, so the activity is left
     * in place behind it.
     */
    public static void onBackPressed(Activity activity) {
        Intent home_intent = new Intent(Intent.ACTION_MAIN);
        home_intent.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(home_intent);
    }

    /**
     * 发送结束服务的广播
     *
     * @param context
     */
    static void sendStopBroadcast(Context context, String serviceName) {
        // Ordered broadcast restricted to this app's package; WakeUpReceiver handles this action
        // by removing the named service from the watch.
        Intent wake = new Intent(WakeUpReceiver.ACTION_CANCEL_JOB_ALARM_SUB);
        wake.putExtra(DaemonUtils.INTENT_KEY_SERVICE_NAME, serviceName);
        wake.setPackage(AppUtils.getAppPackageName(context));
        context.sendOrderedBroadcast(wake, null);
    }

    /**
     * 开启工作进程的广播
     *
     * @param context
     */
    static void sendWorkProcessBroadcast(Context context, String serviceName) {
        // Asks a receiver of this action in this app to start the named service; RemoteService
        // sends it with WatchDogService's class name.
        Intent wake = new Intent("com.jalleto.android.core.service.WORK_PROCESS_START_SERVICE");
        wake.putExtra(DaemonUtils.INTENT_KEY_SERVICE_NAME, serviceName);
        wake.setPackage(AppUtils.getAppPackageName(context));
        context.sendOrderedBroadcast(wake, null);
    }

    /**
     * 安全的启动服务，不会打断已启动的服务
     *
     * @param context
     * @param intent
     */
    static void startServiceSafely(Context context, Intent intent) {
        try {
            String serviceName = null;
            if (intent.getComponent() != null) {
                serviceName = intent.getComponent().getClassName();
            }
            // Only WatchDogService is skipped when already running. Any other class is started
            // again, which delivers another onStartCommand to a running service.
            if (WatchDogService.class.getName().equals(serviceName)
                    && !TextUtils.isEmpty(serviceName)
                    && ServiceUtils.isServiceRunning(context, serviceName)) {
                // 如果是WatchDog服务，且已启动，则不启动
                return;
            }
            // From Android O on, a background app must use startForegroundService, and the service
            // must then call startForeground soon after starting or the system raises an error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getApplicationContext().startForegroundService(intent);
            } else {
                context.getApplicationContext().startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要关闭服务
     *
     * @return
     */
    static Boolean shouldStopService(Class<? extends Service> serviceClass) {
        // True when the class was never started through startService or has since been stopped. A
        // stored false would also count, but startService only ever stores true.
        return !SERVICE_STATE_MAP.containsKey(serviceClass) || !SERVICE_STATE_MAP.get(serviceClass);
    }

    /**
     * 唤醒间隔时间
     *
     * @return
     */
    static int getWakeUpInterval() {
        // Example: after setWakeUpInterval(60000) this returns 120000, while the default returns
        // 360000.
        return Math.max(sWakeUpInterval, MINIMAL_WAKE_UP_INTERVAL);
    }
}
