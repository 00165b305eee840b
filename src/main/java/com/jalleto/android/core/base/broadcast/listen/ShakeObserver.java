/*
 * Detects shakes from the default accelerometer. startWatch registers this object with the sensor
 * manager, each reading becomes a total acceleration in multiples of gravity, and a reading above
 * the threshold calls the listener unless the previous call was too recent. stopWatch unregisters
 * only if startWatch obtained a manager.
 */
package com.jalleto.android.core.base.broadcast.listen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇监听：加速度超过重力的 SHAKE_THRESHOLD_GRAVITY 倍时回调，两次回调至少间隔 SHAKE_INTERVAL 毫秒
 */
public class ShakeObserver implements IObserver, SensorEventListener {
    // 触发摇一摇的加速度（重力加速度的倍数）
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;
    // 两次摇一摇的最小间隔（毫秒）
    private static final long SHAKE_INTERVAL = 2000;

    private Context mContext;
    private OnShakeListener mOnShakeListener;
    private SensorManager mSensorManager;
    /**
     * Starting at minus the interval lets the first shake pass the gap check even when
     * elapsedRealtime is near 0: at now=500, 500-(-2000)=2500, which is not below 2000.
     */
    private long mLastShakeTime = -SHAKE_INTERVAL;

    public ShakeObserver(Context context, OnShakeListener onShakeListener) {
        this.mContext = context;
        this.mOnShakeListener = onShakeListener;
    }

    @Override
    public void startWatch() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A device without an accelerometer simply never reports a shake.
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void stopWatch() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // About 1 at rest whatever the orientation.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        // For example, (24.5, 0, 9.81) m/s² gives about 2.69 g and passes; the components are
        // squared, so direction does not matter.
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = SystemClock.elapsedRealtime();
            // Shakes inside the window return before mLastShakeTime is updated, so the 2 s gap
            // counts from the last reported shake, not from the latest movement.
            if (now - mLastShakeTime < SHAKE_INTERVAL) {
                return;
            }
            mLastShakeTime = now;
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
