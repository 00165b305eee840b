/*
 * Registers one receiver for the time-changed action in startWatch and removes it in stopWatch.
 * Each delivery is forwarded as a bare timeSet call with no new time attached, so the listener
 * reads the clock itself.
 */
package com.jalleto.android.core.base.broadcast.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 系统时间被修改（手动设置或网络校时）的监听
 */
public class TimeSetBroadcast implements IObserver {
    private Context mContext;
    private OnTimeSetListener mOnTimeSetListener;
    private TimeSetReceiver mReceiver;

    public TimeSetBroadcast(Context context, OnTimeSetListener onTimeSetListener) {
        this.mContext = context;
        this.mOnTimeSetListener = onTimeSetListener;
        this.mReceiver = new TimeSetReceiver();
    }

    @Override
    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_TIME_CHANGED));
    }

    @Override
    public void stopWatch() {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    class TimeSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Time-zone changes use a different action and are not reported here.
            if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) && mOnTimeSetListener != null) {
                mOnTimeSetListener.timeSet();
            }
        }
    }

    public interface OnTimeSetListener {
        void timeSet();
    }
}
