package com.jalleto.android.core.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

/**
 * 任务调度服务
 */
public class WatchJobService extends JobService {

    /**
     * 开启任务
     *
     * @param context 上下文
     */
    static void startJob(Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(WatchDogService.HASH_CODE, new ComponentName(context, WatchJobService.class));
        builder.setPeriodic(DaemonUtils.getWakeUpInterval());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
        }
        // 设备关机重启后保留任务
        builder.setPersisted(true);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.schedule(builder.build());
        }
    }

    /**
     * 停止任务
     *
     * @param context 上下文
     */
    static void stopJob(Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js == null) {
            return;
        }
        js.cancel(WatchDogService.HASH_CODE);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        WatchDogService.restart(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
