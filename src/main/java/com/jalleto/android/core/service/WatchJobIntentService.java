package com.jalleto.android.core.service;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

/**
 * 任务调度工作类
 *
 */
public class WatchJobIntentService extends JobIntentService {

    private static boolean isStop;

    /**
     * 开启工作
     */
    static void enqueueWork(Context context) {
        isStop = false;
        enqueueWork(context, WatchJobIntentService.class, WatchDogService.HASH_CODE, new Intent());
    }

    /**
     * 停止工作
     */
    static void stopWork(Context context) {
        isStop = true;
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js == null) {
            return;
        }
        js.cancel(WatchDogService.HASH_CODE);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        WatchDogService.restart(getApplicationContext());
        try {
            Thread.sleep(DaemonUtils.getWakeUpInterval());
        } catch (InterruptedException ex) {
        }
        if (!isStop) {
            enqueueWork(getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 被销毁时重新加入工作队列
        if (!isStop) {
            enqueueWork(getApplicationContext());
        }
    }

}
