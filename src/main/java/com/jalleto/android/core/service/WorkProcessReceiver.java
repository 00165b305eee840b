package com.jalleto.android.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 后台工作进程接收类
 *
 */
public class WorkProcessReceiver extends BroadcastReceiver {
    protected static final String ACTION_WORK_PROCESS_START_SERVICE = "com.jalleto.android.core.service.WORK_PROCESS_START_SERVICE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_WORK_PROCESS_START_SERVICE.equals(action)) {
                String serviceName = intent.getStringExtra("service_name");
                try {
                    DaemonUtils.startService(context, (Class) Class.forName(serviceName));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
