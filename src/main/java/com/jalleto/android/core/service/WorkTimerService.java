/*
 * Runs a list of timers for a WorkService subclass on one main-looper handler, with every timer
 * required to be a UiWorkTimer. Each timer added gets a unique message "what" from a counter, is
 * created, and has its first message sent after its start interval. When the message arrives and
 * the timer is still listed, onWorking is called with a callback that schedules the next message
 * one time interval later, so a timer ticks again only after it runs that callback. SubWorkTimer
 * instances receive one fixed pool of 16 threads. startWork loads timers from initTimerList, while
 * stopWork, clearTimer and removeTimer destroy timers and cancel their pending messages.
 */
package com.jalleto.android.core.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.thread.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多定时器Service（多个定时器基于一个线程）
 *
 * 继承该Service，重写initTimerList，调用startService、bindService启动，需要在manifast中注册
 *
 */
public abstract class WorkTimerService extends WorkService {

    private static final int POOL_SIZE_TASK = 16;
    /**
     * Static, so every instance and subclass shares the same 16 threads.
     */
    private static final ThreadPoolUtils pool = new ThreadPoolUtils(ThreadPoolUtils.TYPE_FIXED, POOL_SIZE_TASK);
    private List<ITimer> timerList = null;
    /**
     * Source of message ids; the first id handed out is 1.
     */
    private AtomicInteger atomicInteger = new AtomicInteger();

    /**
     * A separate handler from the superclass one, so these timer messages never reach
     * handleMessage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ITimer iTimer = (ITimer) msg.obj;
            // Messages for timers already removed from the list are dropped. Example: with a 1000
            // ms interval, the next tick fires 1000 ms after the timer runs the callback, so any
            // time spent working adds to the gap between ticks.
            if (timerList.contains(iTimer) && iTimer instanceof UiWorkTimer) {
                ((UiWorkTimer) iTimer).onWorking(new Runnable() {
                    @Override
                    public void run() {
                        Message durationMsg = handler.obtainMessage(((UiWorkTimer) iTimer).getHandlerWhat());
                        durationMsg.obj = iTimer;
                        handler.sendMessageDelayed(durationMsg, iTimer.getTimeInterval());
                    }
                });
            }
        }
    };

    public void clearTimer() {
        if (timerList == null) return;
        for (ITimer timer : timerList) {
            timer.onDestroy();
            // Removing by the timer's id cancels both its first tick and any rescheduled tick.
            handler.removeMessages(((UiWorkTimer) timer).getHandlerWhat());
        }
        timerList.clear();
    }

    public void addTimer(ITimer timer) {
        if (timerList == null) {
            timerList = new ArrayList<ITimer>();
        }
        timerList.add(timer);
        ((UiWorkTimer) timer).setHandlerWhat(atomicInteger.incrementAndGet());
        if (timer instanceof SubWorkTimer) {
            ((SubWorkTimer) timer).setThreadPool(pool);
        }
        timer.onCreate();
        Message msg = handler.obtainMessage(((UiWorkTimer) timer).getHandlerWhat());
        msg.obj = timer;
        handler.sendMessageDelayed(msg, timer.getStartInterval());
    }

    public void removeTimer(ITimer timer) {
        if (timerList == null) return;
        // The timer is destroyed and its messages cancelled even when it was not in the list.
        timerList.remove(timer);
        timer.onDestroy();
        handler.removeMessages(((UiWorkTimer) timer).getHandlerWhat());
    }

    public abstract List<ITimer> initTimerList();

    @Override
    public void startWork(Intent intent, int flag, int startId) {
        // The counter restarts the ids at 1 only when no timers are held.
        if (timerList == null || timerList.isEmpty()) {
            atomicInteger = new AtomicInteger();
        }
        if (timerList == null) {
            timerList = new ArrayList<ITimer>();
        }
        // initTimerList runs on every start, and its timers are appended to any still held.
        // Example: with two timers left at ids 1 and 2 and three new ones, the new ones get ids 3,
        // 4 and 5.
        List<ITimer> list = initTimerList();
        if (list != null && !list.isEmpty()) {
            for (ITimer timer : list) {
                if (timer instanceof SubWorkTimer) {
                    ((SubWorkTimer) timer).setThreadPool(pool);
                }
                timerList.add(timer);
                ((UiWorkTimer) timer).setHandlerWhat(atomicInteger.incrementAndGet());
                timer.onCreate();
                Message msg = handler.obtainMessage(((UiWorkTimer) timer).getHandlerWhat());
                msg.obj = timer;
                handler.sendMessageDelayed(msg, timer.getStartInterval());
            }
        }
        LogUtils.d("工作开始：" + getClass().getName());
    }

    @Override
    public void stopWork(Intent intent, int flag, int startId) {
        // Timers are destroyed, their messages removed, and the list is cleared.
        if (timerList == null) return;
        for (ITimer timer : timerList) {
            timer.onDestroy();
            handler.removeMessages(((UiWorkTimer) timer).getHandlerWhat());
        }
        timerList.clear();
        LogUtils.d("工作结束：" + getClass().getName());
    }

}
