/*
 * Base for a long-running Android service: a subclass supplies startWork, stopWork and
 * onServiceKilled, and both onStartCommand and onBind lead into onStart. Unless the start intent
 * sets the "isNormal" extra, onStart starts WatchDogService, binds to it, and puts the service in
 * the foreground with either the shared DaemonUtils notification or one built here. onStart then
 * asks shouldStopService whether to run or stop the work, and isWorkRunning records the outcome.
 * onEnd, called on destroy or task removal, uses isWorkRunning to choose between asking the
 * watchdog to restart the service and stopping the work. A receiver registered in onCreate lets
 * broadcasts stop the service or replace its foreground notification.
 */
package com.jalleto.android.core.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.NotificationUtils;

/**
 * 工作Service（前台运行，由守护Service监护）
 *
 * 继承该Service，重写startWork、stopWork，调用startService、bindService启动，需要在manifast中注册
 *
 */
public abstract class WorkService extends Service {

    /**
     * The receiver reacts to this action by putting the service in the foreground again with a new
     * notification under the same id.
     */
    static final String ACTION_CHANGE_NOTIFICATION = "com.jalleto.android.core.service.CHANGE_NOTIFICATION";

    protected Context mContext;
    /**
     * Cleared only on the first start where shouldStopService returns false, so WatchDogService is
     * enabled as a component once per service instance.
     */
    private boolean isFirstStarted = true;//首次startService
    private ServiceConnection serviceConn;
    /**
     * Set when the watchdog binding connects and cleared on disconnect, so it may be null whenever
     * the receiver or anything else reads it.
     */
    private IWatchDogAidl watchDogAidl;
    private WorkServiceReceiver workServiceReceiver;

    /**
     * Set to true once onStart hands over to startService, and to false on the stop paths;
     * startService, stopService and onEnd read it to avoid starting or stopping twice and to
     * decide on a restart.
     */
    private boolean isWorkRunning = false; //是否打开了工作内容
    /**
     * Recomputed on every onStartCommand; a null intent, as on a sticky restart, gives false, and
     * onBind leaves the previous value.
     */
    protected boolean isNormal = false;//是否正常Service，false为单独启动进程Service

    /**
     * Fallback notification id, used whenever getNotificationHashCode returns -1 and also by
     * WorkNotificationService, so both post under the same id.
     */
    private static final int HASH_CODE = 0x9001;

    /**
     * Messages sent through getHandler() reach handleMessage on the main thread; onDestroy drops
     * any still pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WorkService.this.handleMessage(msg);
        }
    };

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        if (workServiceReceiver == null) {
            workServiceReceiver = new WorkServiceReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jalleto.android.core.service.CANCEL_JOB_ALARM_SUB");
            intentFilter.addAction(WorkService.ACTION_CHANGE_NOTIFICATION);
            // From Android 13 the export flag is passed, so the receiver gets broadcasts only from
            // this app and the system.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(workServiceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(workServiceReceiver, intentFilter);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        isNormal = intent != null && intent.getBooleanExtra("isNormal", false);
        if (!isNormal) {
            // Each non-normal start binds to WatchDogService; once connected, the service
            // registers its class name for watching and passes on its hide-notification setting.
            serviceConn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    try {
                        watchDogAidl = IWatchDogAidl.Stub.asInterface(iBinder);
                        watchDogAidl.addWatch(WorkService.this.getClass().getName());
                        watchDogAidl.setHideNotification(isHideNotification());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // 断开连接
                    watchDogAidl = null;
                }
            };
            bindService(new Intent(mContext, WatchDogService.class), serviceConn, Context.BIND_AUTO_CREATE);
        }
        // The result is always START_STICKY.
        return onStart(intent, flag, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding runs the same start logic with flag and startId 0, and the start result is
        // ignored.
        onStart(intent, 0, 0);
        return new WorkBinder(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Task removal passes the non-null root intent through to onServiceKilled, while
        // destruction passes null.
        onEnd(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; that is swallowed so the
        // rest of the teardown still runs.
        try {
            if (workServiceReceiver != null) {
                unregisterReceiver(workServiceReceiver);
                workServiceReceiver = null;
            }
        } catch (Exception ignored) {
        }
        onEnd(null);
        // Only a non-normal start creates the connection, so a normal service skips the unbind.
        if (serviceConn != null) {
            unbindService(serviceConn);
            serviceConn = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private int onStart(Intent intent, int flag, int startId) {
        if (!isNormal) {//启动守护
            DaemonUtils.startService(getApplicationContext(), WatchDogService.class);
            // With the default -1 the id becomes 0x9001; a subclass returning 0x9000 posts under
            // 0x9000 instead.
            int hashCode = getNotificationHashCode();
            if (hashCode == -1) {
                hashCode = HASH_CODE;
            }
            // A shared notification in DaemonUtils takes priority over the one built here; below
            // Lollipop, with no shared one, no foreground notification is posted.
            if (DaemonUtils.sNotification == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startForeground(hashCode, buildNotification());
                    if (isHideNotification()) {//通知栏隐藏
                        // The helper service posts under the same fallback id, stops itself after
                        // 2000 ms, and removes its notification on destroy.
                        Intent hideNotificationIntent = new Intent(getApplicationContext(), WorkNotificationService.class);
                        DaemonUtils.startServiceSafely(getApplicationContext(), hideNotificationIntent);
                    }
                }
            } else {
                startForeground(hashCode, DaemonUtils.sNotification);
            }
        }

        // Three-way result: true stops the work and the service, false starts the work, and null
        // changes nothing beyond the foreground step above.
        Boolean stop = shouldStopService();
        if (stop != null) {
            if (stop) {  // stop == true，关闭当前的工作线程
                stopService(intent, flag, startId);
                isWorkRunning = false;
                if (!isNormal) {
                    stopForeground(true);
                }
                stopSelf();
            } else {
                if (isFirstStarted) {//stop == false，工作线程开始工作
                    isFirstStarted = false;
                    // DONT_KILL_APP keeps the app process running while the watchdog component is
                    // switched on.
                    getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(),
                            WatchDogService.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
                startService(intent, flag, startId);
                isWorkRunning = true;
            }
        }
        // After a kill the system may recreate the service with a null intent, which makes it
        // start as non-normal.
        return START_STICKY; //允许service重新创建的flag
    }

    private void onEnd(Intent rootIntent) {
        onServiceKilled(rootIntent);
        if (!isNormal) {
            // A non-normal service that never started its work drops its foreground state and
            // calls stopWork instead of asking for a restart.
            if (isWorkRunning) {//仅当启动了工作，才重启服务
                WatchDogService.restart(getApplicationContext());
            } else {//未启动工作
                stopForeground(true);
                stopWork(rootIntent, 0, 0);
            }
        } else {
            stopWork(rootIntent, 0, 0);
        }
    }

    /**
     * 是否停止服务，null、true、false
     */
    public Boolean shouldStopService() {
        // A normal service never asks the daemon and always reports that it should run.
        if (isNormal) {
            return false;
        }
        // The decision is looked up per concrete class and may be null.
        return DaemonUtils.shouldStopService(getClass());
    }

    /**
     * 隐藏通知栏，默认为false
     */
    public boolean isHideNotification() {
        return false;
    }

    /**
     * Skipped when stopping is requested or the work already runs, so repeated starts call
     * startWork at most once until the work is stopped.
     */
    void startService(Intent intent, int flag, int startId) {
        Boolean stop = shouldStopService();
        if (stop != null && stop.booleanValue()) {
            return;
        }
        if (isWorkRunning) return;
        startWork(intent, flag, startId);//开始工作
    }

    /**
     * stopSelf and the stop broadcast naming this class happen even when no work is running;
     * stopWork is called only when it is.
     */
    void stopService(Intent intent, int flag, int startId) {
        stopSelf();
        DaemonUtils.sendStopBroadcast(getApplicationContext(), getClass().getName());
        if (!isWorkRunning) return;
        stopWork(intent, flag, startId);//关闭工作线程
    }

    /**
     * <p>开始工作</p>
     */
    public abstract void startWork(Intent intent, int flag, int startId);

    /**
     * <p>结束工作</p>
     */
    public abstract void stopWork(Intent intent, int flag, int startId);

    /**
     * <p>Work Service 结束（rootIntent=null）或者任务被移除（rootIntent != null），子类的资源回收在这里处理</p>
     */
    public abstract void onServiceKilled(Intent rootIntent);

    /**
     * <p>获取前台Service通知栏hashCode，自定义时使用(范例：return 0x9000)</p>
     *
     * @return 如果使用自定义hashCode，重写该方法，返回自定义hashCode，否则可以不重写该方法，并返回-1
     */
    public int getNotificationHashCode() {
        // -1 means no custom id, and callers then fall back to HASH_CODE.
        return -1;
    }

    /**
     * <p>构建前台Service通知栏</p>
     */
    private Notification buildNotification() {
        Context context = getApplicationContext();
        // The channel is keyed on the package name, labelled with the app name, and created at low
        // importance.
        NotificationChannel channel = NotificationUtils.createOrFindChannel(context, context.getPackageName(), AppUtils.getAppName(context), NotificationManager.IMPORTANCE_LOW);
        // Channels exist only from Android O, so sound, vibration and lights are switched off only
        // there.
        if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel.enableVibration(false);//设置是否应在显示此频道的通知时产生震动。
            channel.enableLights(false);//是否在显示此频道的通知时显示指示灯。
            channel.setSound(null, null);//设置通知发布时播放的声音。
        }
        Notification.Builder builder = NotificationUtils.getNotificationBuilder(context, channel);
        // From Android 7 the app icon becomes the small icon; a non-bitmap drawable is drawn at
        // its intrinsic size onto a new bitmap, using ARGB_8888 unless it is opaque, in which case
        // RGB_565 is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // android 7.0 以上
            Drawable appDrawable = AppUtils.getAppIcon(context);
            Bitmap bitmap;
            if (appDrawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) appDrawable).getBitmap();
            } else {
                int width = appDrawable.getIntrinsicWidth();
                int height = appDrawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(width, height, appDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                appDrawable.setBounds(0, 0, width, height);
                appDrawable.draw(canvas);
            }
            builder.setSmallIcon(Icon.createWithBitmap(bitmap))
                    .setContentTitle(AppUtils.getAppName(context))
                    .setContentText(context.getString(R.string.core_service_notification_working))
                    .setOnlyAlertOnce(true)// 只提醒一次
                    .setVisibility(Notification.VISIBILITY_SECRET)// 锁屏不显示通知
                    .setWhen(System.currentTimeMillis());// 通知流程开始的时间
        } else {
            // This older branch sets no small icon itself.
            builder.setContentTitle(AppUtils.getAppName(context))
                    .setContentText(context.getString(R.string.core_service_notification_working))
                    .setOnlyAlertOnce(true)// 只提醒一次
                    .setWhen(System.currentTimeMillis());// 通知流程开始的时间
        }
        return builder.build();
    }

    /**
     * Empty hook, overridden by subclasses to handle messages posted through getHandler().
     */
    public void handleMessage(Message msg) {
    }

    /**
     * 工作启动广播接收器
     */
    public class WorkServiceReceiver extends BroadcastReceiver {

        /**
         * The service whose fields this receiver reads and changes, including its watchdog link
         * and isWorkRunning.
         */
        private WorkService service;

        public WorkServiceReceiver(WorkService service) {
            this.service = service;
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            // Acts only when the "service_name" extra equals this service's full class name; a
            // failure to remove the watch is ignored.
            if ("com.jalleto.android.core.service.CANCEL_JOB_ALARM_SUB".equals(action)) {
                final String serviceName = intent.getStringExtra("service_name");
                if (service.getClass().getName().equals(serviceName)) {
                    try {
                        if (service.watchDogAidl != null) {
                            service.watchDogAidl.removeWatch(serviceName);
                        }
                    } catch (RemoteException ignored) {
                    }
                    // Clearing the flag before stopSelf makes the later onEnd take the no-restart
                    // path: on a non-normal service it drops the foreground state and calls
                    // stopWork.
                    if (service.isWorkRunning) service.isWorkRunning = false;
                    service.stopSelf();
                }
            } else if (WorkService.ACTION_CHANGE_NOTIFICATION.equals(action)) {
                // The shared DaemonUtils notification wins over the "notification" extra; with
                // neither present the broadcast is ignored.
                Notification notification = DaemonUtils.sNotification;
                if (notification == null) {
                    notification = intent.getParcelableExtra("notification");
                }
                if (notification == null) {
                    return;
                }
                // The same id as at start, so the new notification replaces the current foreground
                // one.
                int hashCode = getNotificationHashCode();
                if (hashCode == -1) {
                    hashCode = HASH_CODE;
                }
                service.startForeground(hashCode, notification);
            }
        }
    }

    /**
     * <p>工作线程隐藏通知栏辅助Service</p>
     */
    public static class WorkNotificationService extends Service {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Goes to the foreground under the fallback id, then stops itself 2000 ms later.
            startForeground(HASH_CODE, buildNotification());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, 2000);
            return START_STICKY;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // On Android 7 and later it deletes the channel keyed on the package name, the same
            // key the outer buildNotification uses; older versions just cancel the notification
            // id.
            stopForeground(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// android 7.0 以上
                NotificationUtils.deleteChannel(getApplicationContext(), getApplicationContext().getPackageName());
            } else {
                NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(HASH_CODE);
                }
            }
        }

        /**
         * <p>构建前台Service通知栏</p>
         */
        private Notification buildNotification() {
            Context context = getApplicationContext();
            return NotificationUtils.getNormalNotification(context, context.getString(R.string.core_service_notification_working));
        }

    }

}
