/*
 * Base ITimer whose onWorking runs directly on the calling thread, followed by the finish
 * callback. By default the first run is delayed by a random amount and later runs are 5000 ms
 * apart; subclasses change this by overriding the interval methods. handlerWhat starts at -1 until
 * it is set.
 */
package com.jalleto.android.core.service;

import java.util.Random;

/**
 * <p>@文件描述：定时任务</p>
 */
public abstract class UiWorkTimer implements ITimer {
    private static final int MINIMAL_START_INTERVAL = 0; // 最小第一次启动间隔时间，单位：毫秒
    private static final int MINIMAL_TIME_INTERVAL = 5000; // 最小时间间隔，单位：毫秒

    private int handlerWhat = -1;

    void setHandlerWhat(int handlerWhat) {
        this.handlerWhat = handlerWhat;
    }

    int getHandlerWhat() {
        return handlerWhat;
    }

    // 启动后多长时间再运行
    @Override
    public long getStartInterval() {
        // nextInt(5000) gives 0 to 4999, plus 0, so first runs are spread over about five seconds
        // instead of all firing together.
        return MINIMAL_START_INTERVAL + new Random().nextInt(MINIMAL_TIME_INTERVAL);
    }

    @Override
    public void onCreate() {
        // 默认空实现
    }

    @Override
    public abstract void onWorking();

    void onWorking(Runnable finishCallback) {
        onWorking();
        // The callback runs only after onWorking returns; if onWorking throws, the callback is
        // skipped.
        finishCallback.run();
    }

    // 每次执行多长时间间隔
    @Override
    public long getTimeInterval() {
        return MINIMAL_TIME_INTERVAL;
    }

    @Override
    public void onDestroy() {
        // 默认空实现
    }
}
