/*
 * Watches screen broadcasts while the service is alive and tells KeepLiveManager to start the
 * one-pixel activity when the screen turns off and to finish it on screen-on or unlock. The
 * receiver is registered in onCreate and unregistered in onDestroy, which also finishes any open
 * activity so none outlives the service.
 */
package com.jalleto.android.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

/**
 * <p>@文件描述：保活Service，熄屏时打开1像素的KeepLiveActivity，亮屏时关闭（由WatchDogService启动并绑定）</p>
 */
public class KeepLiveService extends NormalService {

    private BroadcastReceiver mScreenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                KeepLiveManager keepLiveManager = KeepLiveManager.getInstance(mContext);
                // Any action other than SCREEN_OFF finishes the activity, which covers both
                // SCREEN_ON and USER_PRESENT from the filter below.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    keepLiveManager.startKeepLiveActivity();
                } else {
                    keepLiveManager.finishKeepLiveActivity();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        // Screen on and off broadcasts reach only receivers registered in code, which is why this
        // filter is registered at runtime.
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // 系统广播，Android 13起须声明导出标志
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mScreenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mScreenReceiver, intentFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the incoming
        // intent is not used.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // WatchDogService绑定本服务，断开时重新启动
        return new Binder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset make a repeated onDestroy harmless, since unregisterReceiver
        // throws for a receiver that is not registered.
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
        KeepLiveManager.getInstance(mContext).finishKeepLiveActivity();
    }
}
