/*
 * Wraps one BroadcastReceiver for battery-change broadcasts behind IObserver. startWatch registers
 * it on the stored Context, each delivery is turned into a BatteryInfo and handed to the listener,
 * and stopWatch removes it. The receiver is created once in the constructor, so stopWatch always
 * unregisters the same object that startWatch registered.
 */
package com.jalleto.android.core.base.broadcast.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalleto.android.core.base.broadcast.bean.BatteryInfo;

/**
 * 电池状态监听：注册后立即收到当前电池信息（粘性广播），之后每次电量/状态变化回调一次
 */
public class BatteryBroadcast implements IObserver {
    private Context mContext;
    private OnBatteryListener mOnBatteryListener;
    private BatteryReceiver mReceiver;

    public BatteryBroadcast(Context context, OnBatteryListener onBatteryListener) {
        this.mContext = context;
        this.mOnBatteryListener = onBatteryListener;
        this.mReceiver = new BatteryReceiver();
    }

    @Override
    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void stopWatch() {
        try {
            // Unregistering a receiver that is not registered throws; a stop without a start is ignored.
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With a null listener, deliveries are simply dropped; intents carrying any other
            // action are ignored.
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) && mOnBatteryListener != null) {
                mOnBatteryListener.onBatteryResult(new BatteryInfo(intent));
            }
        }
    }

    public interface OnBatteryListener {
        void onBatteryResult(BatteryInfo batteryInfo);
    }
}
