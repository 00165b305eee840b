/*
 * Receives in-app location broadcasts and turns them into calls on one
 * OnGpsLocationChangedListener. The constructor builds the receiver, startWatch registers it for
 * the GPS and address actions, and stopWatch unregisters it. Between those calls, onReceive
 * unpacks each matching broadcast. A GPS broadcast carries a Location, a reliability flag and an
 * optional refresh key, and the transform set through setCoordinateTransform decides how that
 * Location becomes a map Point.
 */
package com.jalleto.android.core.gps.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.jalleto.android.core.base.broadcast.listen.IObserver;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.gps.ICoordinateTransform;
import com.jalleto.android.core.gps.bean.AddressInfo;

/**
 * GPS状态变化监听广播
 */

public class GpsLocationChangedBroadcast implements IObserver {
    private Context mContext;
    private GpsLocationChangedReceiver mReceiver;
    private OnGpsLocationChangedListener mOnGpsLocationChangedListener;
    /**
     * These action names and extra keys are the contract with the sender. A broadcast using any
     * other string is never matched by the filter in startWatch or read in onReceive.
     */
    public final static String ACTION_NAME_GPS = "jalleto.android.location.GPS_CHANGED";
    public final static String ACTION_NAME_ADDRESS = "jalleto.android.location.ADDRESS_CHANGED";
    public final static String INTENT_KEY_GPS_POINT = "gpsPoint";
    public final static String INTENT_KEY_GPS_CHANGED = "isChanged";
    public final static String INTENT_KEY_ADDRESS = "address";
    public final static String INTENT_KEY_GPS_REFRESH_KEY = "refreshKey";
    /**
     * Stays null until setCoordinateTransform is called. It is read on every GPS broadcast, so
     * setting it later takes effect from the next broadcast.
     */
    private ICoordinateTransform coordinateTransform;

    public GpsLocationChangedBroadcast(Context mContext, OnGpsLocationChangedListener onGpsLocationChangedListener) {
        this.mContext = mContext;
        this.mOnGpsLocationChangedListener = onGpsLocationChangedListener;
        mReceiver = new GpsLocationChangedReceiver();
    }

    public void setCoordinateTransform(ICoordinateTransform coordinateTransform) {
        this.coordinateTransform = coordinateTransform;
    }

    class GpsLocationChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions other than these two fall through both branches and are ignored.
            if (ACTION_NAME_GPS.equals(action)) {
                // GPS状态改变
                Location gpsPoint = intent.getParcelableExtra(INTENT_KEY_GPS_POINT);
                // A missing flag reads as false, meaning not reliable.
                boolean isChanged = intent.getBooleanExtra(INTENT_KEY_GPS_CHANGED,false);
                String refreshKey = intent.getStringExtra(INTENT_KEY_GPS_REFRESH_KEY);
                if (mOnGpsLocationChangedListener != null) {
                    // A refresh key marks a one-shot request. It goes to locationOnce even when
                    // the Location extra is absent, so that callback can receive a null location.
                    if(refreshKey!=null) {
                        mOnGpsLocationChangedListener.locationOnce(refreshKey,gpsPoint);
                    }else {
                        // Without a refresh key, a broadcast with no Location is dropped before
                        // any conversion.
                        if(gpsPoint==null) return;
                        Point point = null;
                        if(coordinateTransform!=null){
                            point=coordinateTransform.gpsPoint2MapPoint(gpsPoint);
                        }else {
                            // With no transform, the raw values pass straight through as x =
                            // longitude, y = latitude, z = altitude. For example, 116.4, 39.9,
                            // 50.0 becomes Point(116.4, 39.9, 50.0).
                            point = new Point(gpsPoint.getLongitude(),gpsPoint.getLatitude(),gpsPoint.getAltitude());
                        }
                        mOnGpsLocationChangedListener.locationChanged(gpsPoint,point,isChanged);
                    }
                }
            } else if (ACTION_NAME_ADDRESS.equals(action)){
                // 解析地址改变
                AddressInfo addressInfo = intent.getParcelableExtra(INTENT_KEY_ADDRESS);
                if (mOnGpsLocationChangedListener != null)
                    mOnGpsLocationChangedListener.addressChanged(addressInfo);
            }
        }
    }

    /**
     * GPS状态监听
     */
    public interface OnGpsLocationChangedListener {
        /**
         * 地址改变事件
         */
        void addressChanged(AddressInfo addressInfo);
        /**
         * GPS信号改变
         * @param location gps定位数据
         * @param changed  是否可靠，可靠返回true
         */
        void locationChanged(Location location, Point point, boolean changed);

        /**
         * 刷新一次GPS信号
         */
        void locationOnce(String refreshKey,Location location);
    }

    @Override
    public void startWatch() {
        if (mReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_NAME_GPS);
            intentFilter.addAction(ACTION_NAME_ADDRESS);
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void stopWatch() {
        if (mReceiver != null) {
            try {
                // unregisterReceiver throws when the receiver is not registered. The exception is
                // swallowed so stopWatch can run before startWatch or more than once.
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
    }

}
