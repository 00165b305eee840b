/*
 * Registers one receiver for the location-providers-changed action in startWatch and removes it in
 * stopWatch. The callback carries no data: the listener is only told that something changed and
 * must ask LocationManager itself which providers are now enabled.
 */
package com.jalleto.android.core.base.broadcast.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * 定位开关（GPS/网络定位提供者）变化的监听
 */
public class GpsStatusBroadcast implements IObserver {
    private Context mContext;
    private OnGpsStatusListener mOnGpsStatusListener;
    private GpsStatusReceiver mReceiver;

    public GpsStatusBroadcast(Context context, OnGpsStatusListener onGpsStatusListener) {
        this.mContext = context;
        this.mOnGpsStatusListener = onGpsStatusListener;
        this.mReceiver = new GpsStatusReceiver();
    }

    @Override
    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void stopWatch() {
        try {
            // A second stopWatch, or one without a prior startWatch, makes unregisterReceiver
            // throw; the empty catch drops that, so repeated stops have no effect.
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    class GpsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()) && mOnGpsStatusListener != null) {
                mOnGpsStatusListener.gpsStateChanged();
            }
        }
    }

    public interface OnGpsStatusListener {
        void gpsStateChanged();
    }
}
