/*
 * Listens for connectivity-change broadcasts and maps the current active network to one of three
 * listener calls. The receiver is built once in the constructor, registered on the stored Context
 * by startWatch and removed by stopWatch.
 */
package com.jalleto.android.core.base.broadcast.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接变化的监听：连上移动网络、连上WIFI、断开网络
 */
public class NetworkStatusBroadcast implements IObserver {
    private Context mContext;
    private OnNetworkStatusListener mOnNetworkStatusListener;
    private NetworkStatusReceiver mReceiver;

    public NetworkStatusBroadcast(Context context, OnNetworkStatusListener onNetworkStatusListener) {
        this.mContext = context;
        this.mOnNetworkStatusListener = onNetworkStatusListener;
        this.mReceiver = new NetworkStatusReceiver();
    }

    @Override
    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void stopWatch() {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || mOnNetworkStatusListener == null) {
                return;
            }
            // The broadcast only says something changed; the current state is read from the manager.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated like having no active network, so the
            // listener hears unConnNetwork.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Every broadcast re-reads the state, so the same callback can arrive several times in
            // a row even when the network type did not change.
            if (info == null || !info.isConnected()) {
                mOnNetworkStatusListener.unConnNetwork();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                mOnNetworkStatusListener.connToWifi();
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                mOnNetworkStatusListener.connToMobile();
            }
        }
    }

    public interface OnNetworkStatusListener {
        void connToMobile();

        void connToWifi();

        void unConnNetwork();
    }
}
