/*
 * Forwards the system's once-a-minute time tick broadcast to an OnTimeChangeListener while
 * watching is on. startWatch registers the single receiver built in the constructor and stopWatch
 * unregisters it, so the two calls pair up.
 */
package com.jalleto.android.core.base.broadcast.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TimeChangeBroadcast implements IObserver {
    private Context mContext;
    private OnTimeChangeListener mOnTimeChangeListener;
    private TimeReceiver mReceiver;

    public TimeChangeBroadcast(final Context mContext, final OnTimeChangeListener mOnTimeChangeListener) {
        this.mContext = mContext;
        this.mOnTimeChangeListener = mOnTimeChangeListener;
        this.mReceiver = new TimeReceiver();
    }

    @Override
    public void startWatch() {
        if (mReceiver!=null) {
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    @Override
    public void stopWatch() {
        //注销监听
        if (mReceiver!=null) {
            try {
                // Any exception, such as one from unregistering a receiver that was never
                // registered, is swallowed, so stopWatch may be called without a prior startWatch.
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
    }

    class TimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())){
                if (mOnTimeChangeListener!=null) {
                    mOnTimeChangeListener.timeChanged();
                }
            }
        }
    }

    public interface OnTimeChangeListener {
        void timeChanged();
    }
}
