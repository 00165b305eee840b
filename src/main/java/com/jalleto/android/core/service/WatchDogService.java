package com.jalleto.android.core.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.NotificationUtils;
import com.jalleto.android.core.base.util.SPUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

/**
 * 守护服务
 *
 */
public class WatchDogService extends NormalService {
    /**
     * 服务唯一标识
     */
    protected static final int HASH_CODE = 36865;

    private static Disposable disposable;
    private static PendingIntent pendingIntent;
    private static List<String> serviceList = new ArrayList<>();

    private static final int MESSAGE_CODE = 257;

    private MediaPlayer mediaPlayer;

    private static final String SP_KEY_SERVICES = "core_service_s";

    @Override
    public void onCreate() {
        super.onCreate();
        // 播放静音音乐
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.core_service_silent);

        // 初始化
        initSp(getApplicationContext());
        restart(getApplicationContext());

        bindAndStartRemoteService();
        bindAndStartKeepLiveService();

        // 定时播放静音音乐
        handler.sendEmptyMessage(MESSAGE_CODE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStart(intent, 0, 0);
        return new IWatchDogAidlStub(this);
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        onEnd(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onEnd(null);
        handler.removeCallbacksAndMessages(null);
        try {
            unbindService(connectionKeepLive);
            unbindService(connectionRemote);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * 定时播放静音音乐
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startPlayMusic();
            //每5分钟执行一次
            handler.sendEmptyMessageDelayed(MESSAGE_CODE, 5 * 60 * 1000);
        }
    };

    /**
     * 开始播放音乐
     */
    private synchronized void startPlayMusic() {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) throws Exception {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                return null;
            }
        });
    }

    /**
     * 停止播放音乐
     */
    private synchronized void stopPlayMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    private ServiceConnection connectionRemote = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bindAndStartRemoteService();
        }
    };

    private ServiceConnection connectionKeepLive = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bindAndStartKeepLiveService();
        }
    };

    /**
     * 启动绑定守护Service
     */
    private void bindAndStartRemoteService() {
        try {
            Intent intent = new Intent(mContext, RemoteService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent);
            bindService(intent, connectionRemote, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启保活Service
     */
    private void bindAndStartKeepLiveService() {
        // 开启保活Service
        DaemonUtils.startNormalService(mContext, KeepLiveService.class);

        Intent intent = new Intent(mContext, KeepLiveService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bindService(intent, connectionKeepLive, Context.BIND_AUTO_CREATE);
    }

    /**
     * 服务启动方法
     */
    private int onStart(Intent intent, int flags, int startId) {
        if (disposable != null && !disposable.isDisposed()) {
            return START_STICKY;
        }
        // Android 5.0及以上设为前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startForeground(HASH_CODE, buildNotification());
        }
        // 开启定时任务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WatchJobIntentService.enqueueWork(getApplicationContext());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WatchJobService.startJob(getApplicationContext());
        } else {
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarm != null) {
                Intent alarmIntent = new Intent(getApplicationContext(), WatchDogService.class);
                pendingIntent = PendingIntent.getService(getApplicationContext(), HASH_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DaemonUtils.getWakeUpInterval(), DaemonUtils.getWakeUpInterval(), pendingIntent);
            }
        }
        // 定时重启被守护的服务
        disposable = Observable.interval(DaemonUtils.getWakeUpInterval(), TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long aLong) throws Exception {
                                   restart(getApplicationContext());
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
        // 确保本服务组件处于启用状态
        getPackageManager().setComponentEnabledSetting(
                new ComponentName(getPackageName(), WatchDogService.class.getName()),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        return START_STICKY;
    }

    /**
     * 服务被销毁时调用
     * 被移除时重启service
     */
    protected void onEnd(Intent rootIntent) {
        if (serviceList.isEmpty()) {
            // 全部移除不重启
            stopForeground(true);
            hideNotification();
            stopSelf();
        } else {
            // 否则重启service
            handler.sendEmptyMessage(MESSAGE_CODE);
            bindAndStartRemoteService();
            bindAndStartKeepLiveService();
            saveSp(getApplicationContext());
            restart(getApplicationContext());
            DaemonUtils.startNormalService(mContext, KeepLiveService.class);
        }
    }

    // 隐藏notification
    private void hideNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationUtils.deleteChannel(getApplicationContext(), getApplicationContext().getPackageName());
        } else {
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(HASH_CODE);
            }
        }
    }

    /**
     * 重启已开启的Service
     *
     * @param context 上下文
     */
    static void restart(Context context) {
        if (serviceList.isEmpty())
            return;
        try {
            ListIterator<String> it = serviceList.listIterator();
            String name;
            while (it.hasNext()) {
                name = it.next();
                try {
                    // 避免service不存在的异常
                    Class.forName(name);
                    DaemonUtils.sendWorkProcessBroadcast(context, name);
                } catch (ClassNotFoundException e) {
                    it.remove();
                    saveSp(context);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        DaemonUtils.sendWorkProcessBroadcast(context, WatchDogService.class.getName());
    }

    /**
     * 取消定时任务、闹钟及定时订阅
     *
     * @param context 上下文
     */
    static void cancelJobAlarmSub(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WatchJobIntentService.stopWork(context.getApplicationContext());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WatchJobService.stopJob(context.getApplicationContext());
        } else {
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm != null && pendingIntent != null) {
                alarm.cancel(pendingIntent);
            }
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * 移除守望的Service
     *
     * @param context     上下文
     * @param serviceName service全路径名
     */
    static void removeWatch(Context context, String serviceName) {
        if (serviceName == null)
            return;
        synchronized (WatchDogService.class) {
            serviceList.remove(serviceName);
            saveSp(context);
            if (serviceList.isEmpty()) {
                cancelJobAlarmSub(context);
            }
        }
    }

    private static void initSp(Context context) {
        String string = SPUtils.getPrefString(context, SP_KEY_SERVICES, null);
        if (TextUtils.isEmpty(string)) {
            return;
        }
        String[] strings = string.split(";");
        for (String serviceName : strings) {
            if (!serviceList.contains(serviceName)) {
                serviceList.add(serviceName);
            }
        }
    }

    private static void saveSp(Context context) {
        String s = null;
        StringBuilder sb = null;
        for (String serviceName : serviceList) {
            if (sb == null) {
                sb = new StringBuilder(serviceName);
            } else {
                sb.append(";").append(serviceName);
            }
        }
        if (sb != null) {
            s = sb.toString();
        }
        SPUtils.setPrefString(context, SP_KEY_SERVICES, s);
    }

    /**
     * 构建notification
     */
    private Notification buildNotification() {
        Context context = getApplicationContext();
        NotificationChannel channel = NotificationUtils.createOrFindChannel(context, context.getPackageName(), AppUtils.getAppName(context), NotificationManager.IMPORTANCE_LOW);
        if (channel != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel.enableVibration(false);
                channel.enableLights(false);
                channel.setSound(null, null);
            }
        }
        Notification.Builder builder = NotificationUtils.getNotificationBuilder(context, channel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Drawable drawable = AppUtils.getAppIcon(context);
            // 非Bitmap图标转bitmap
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(width, height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
            builder.setSmallIcon(Icon.createWithBitmap(bitmap))
                    .setContentTitle(AppUtils.getAppName(context))
                    .setContentText(context.getString(R.string.core_service_notification_working))
                    .setOnlyAlertOnce(true)
                    .setVisibility(android.app.Notification.VISIBILITY_SECRET)
                    .setWhen(System.currentTimeMillis());
        } else {
            builder.setContentTitle(AppUtils.getAppName(context))
                    .setContentText(context.getString(R.string.core_service_notification_working))
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis());
        }
        return builder.build();
    }

    /**
     * 用来给外部提供方法的Binder
     */
    private class IWatchDogAidlStub extends IWatchDogAidl.Stub {
        private WatchDogService service;

        public IWatchDogAidlStub(WatchDogService service) {
            this.service = service;
        }

        @Override
        public void addWatch(String serviceName) throws RemoteException {
            synchronized (WatchDogService.class) {
                if (!serviceList.contains(serviceName)) {
                    serviceList.add(serviceName);
                }
                saveSp(getApplicationContext());
            }
        }

        @Override
        public void removeWatch(String serviceName) throws RemoteException {
            WatchDogService.removeWatch(getApplicationContext(), serviceName);
            if (serviceList.isEmpty()) {
                service.stopSelf();
                DaemonUtils.stopService(mContext, WatchDogService.class);
                hideNotification();
            }
        }

        @Override
        public void setHideNotification(boolean isHideNotification) throws RemoteException {
            if (isHideNotification) {
                DaemonUtils.startServiceSafely(getApplicationContext(), new Intent(getApplicationContext(), WatchDogNotificationService.class));
            } else {
                service.startForeground(HASH_CODE, buildNotification());
            }
        }
    }

    /**
     * 启动service显示通知
     */
    public static class WatchDogNotificationService extends Service {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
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
            stopForeground(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationUtils.deleteChannel(getApplicationContext(), getApplicationContext().getPackageName());
            } else {
                NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(HASH_CODE);
                }
            }
        }

        private Notification buildNotification() {
            Context context = getApplicationContext();
            return NotificationUtils.getNormalNotification(context, context.getString(R.string.core_service_notification_working));
        }
    }
}
