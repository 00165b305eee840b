/*
 * Receiver that, for the cancel action, removes the named service from WatchDogService's watch,
 * and for any other broadcast restarts WatchDogService. The nested receiver restarts it whatever
 * it receives.
 */
package com.jalleto.android.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>@文件描述：启动器广播</p>
 */
public class WakeUpReceiver extends BroadcastReceiver {
    protected static final String ACTION_CANCEL_JOB_ALARM_SUB = "com.jalleto.android.core.service.CANCEL_JOB_ALARM_SUB";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action falls through to the restart.
        if (intent != null && ACTION_CANCEL_JOB_ALARM_SUB.equals(intent.getAction())) {
            WatchDogService.removeWatch(context, intent.getStringExtra(DaemonUtils.INTENT_KEY_SERVICE_NAME));
            return;
        }
        WatchDogService.restart(context);
    }

    /**
     * 开机广播
     */
    public static class WakeUpAutoStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarts on any broadcast delivered here, without checking its action.
            WatchDogService.restart(context);
        }
    }
}
