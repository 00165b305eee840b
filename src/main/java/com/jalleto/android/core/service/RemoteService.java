/*
 * Service that binds to WatchDogService on every start command, and again when it is destroyed or
 * its task is removed. Whenever that binding drops, its connection broadcasts a request to start
 * WatchDogService and binds again. It offers no binder of its own. Subclasses can override onEnd
 * to change what happens when it ends.
 */
package com.jalleto.android.core.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class RemoteService extends NormalService {

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The start request goes out before rebinding, so the watchdog is asked to run again
            // even if the new bind does not bring it up.
            DaemonUtils.sendWorkProcessBroadcast(mContext, WatchDogService.class.getName()); //发送开启看门狗的广播
            bindDogService();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        bindDogService();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 当用户移除应用任务时调用
     *
     * @param rootIntent
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        onEnd(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes null because no task intent exists on this path.
        onEnd(null);
    }

    private void bindDogService() {
        try {
            Intent i = new Intent(mContext, WatchDogService.class);
            // BIND_IMPORTANT asks the system to give the watchdog a priority close to this
            // service's. A failure is caught and only printed, so ending still completes.
            bindService(i, mServiceConnection, Context.BIND_IMPORTANT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Service 被结束
     *
     * @param rootIntent
     */
    protected void onEnd(Intent rootIntent) {
        bindDogService();
    }
}
