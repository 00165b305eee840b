package com.jalleto.android.core.service;

/**
 * <p>@文件描述：定时任务接口</p>
 */
public interface ITimer {
    // 启动后多长时间再运行
    public abstract long getStartInterval();

    // 每次执行多长时间间隔
    public abstract long getTimeInterval();

    // 启动执行的任务
    public abstract void onCreate();

    // 执行的主要任务
    public abstract void onWorking();

    // 结束执行的任务
    public abstract void onDestroy();
}
