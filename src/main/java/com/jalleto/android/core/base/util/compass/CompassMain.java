/*
 * Computes device orientation from the accelerometer and magnetic-field sensors and publishes
 * smoothed angles. onSensorChanged turns each reading into raw angles in degrees in values, plus a
 * camera azimuth from a remapped matrix. A Runnable on the main-looper Handler runs every 25 ms
 * and moves smoothValues and smoothCameraAzimuth toward those raw numbers. It then passes them to
 * every listener. onResume starts both the sensors and this loop, and onPause stops both. The raw,
 * smoothed and listener state is shared between the sensor callback and the loop.
 */
package com.jalleto.android.core.base.util.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**对设备方向传感器进行一次平滑处理
 */
class CompassMain extends Compass implements SensorEventListener {
    private SensorManager mSensorManager;
    /**
     * Starts true and becomes false if there is no SensorManager, or if onResume finds either
     * sensor missing. Nothing sets it back to true.
     */
    private boolean isCanCompass = true;

    CompassMain(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) isCanCompass = false;
    }

    @Override
    public boolean isCanCompass() {
        return isCanCompass;
    }

    @Override
    public void onResume() {
        isStop = false;
        // Both sensors are needed, because getRotationMatrix uses an acceleration reading and a
        // magnetic reading. If either is absent, nothing is registered and the smoothing loop is
        // not started.
        if (isCanCompass) {
            // 注册加速度传感器和地磁场传感器，并设定传感器向应用中输出的时间间隔类型是SensorManager.SENSOR_DELAY_UI
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null ||
                    mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) isCanCompass = false;
            else {
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_UI);
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                        SensorManager.SENSOR_DELAY_UI);
                // Each onResume posts another loop run, and onPause's
                // removeCallbacksAndMessages(null) cancels all of them.
                handler.postDelayed(compassDispose, TIME_INTERVAL);//每25毫秒进行一次平滑处理
            }
        }
    }

    @Override
    public void onPause() {
        isStop = true;
        if (isCanCompass) mSensorManager.unregisterListener(this);
        handler.removeCallbacksAndMessages(null);//移除所有事件
    }

    @Override
    public boolean isPause() {
        return isStop;
    }

    @Override
    public void addOnCompassChangedListener(OnCompassChangedListener listener) {
        compassChangedListenerList.add(listener);
    }

    @Override
    public void removeOnCompassChangedListener(OnCompassChangedListener listener) {
        compassChangedListenerList.remove(listener);
    }

    @Override
    public float[] getValues() {
        // Returns the live internal array, which later sensor events overwrite in place. It is the
        // same array that is passed to listeners.
        return values;
    }

    @Override
    public float[] getSmoothValues() {
        return smoothValues;
    }

    private static final float MAX_ROTATE_DEGREE = 1.0f;//旋转限制角度
    private static final long TIME_INTERVAL = 25;//刷新时间间距
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isStop = true;
    private float[] accelerometerValues = new float[3];//加速度传感器的值，拥有3个值一个对应一个轴
    private float[] magneticFieldValues = new float[3];//地磁场传感器的值
    private float[] rotationMatrix = new float[9];//最近计算的旋转数组
    private float[] smoothValues = new float[3];//旋转处理后的返回值,即是旋转的角度(z*,x*,y*)
    private float[] values = new float[3];//旋转角度(z,x,y)
    private float[] valuesRadian = new float[3];//旋转弧度(z,x,y)
    private float smoothCameraAzimuth = 0;//平滑处理后的相机焦距所正对的方向XXX文档的方向角度，与z*一致
    private float cameraAzimuth = 0;//相机焦距所正对的方向XXX文档的方向角度，与zRad一致
    private AccelerateInterpolator mInterpolator = new AccelerateInterpolator();//数值处理插值器
    /**角度平滑处理*/
    private Runnable compassDispose = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once onPause has set isStop, even if a post already ran.
            if (isStop) return;
            smoothValues[0]=getFlutterFreeValue(smoothValues[0],values[0],360);//z轴
            smoothValues[1]=getFlutterFreeValue(smoothValues[1],values[1],360);//x轴
            smoothValues[2]=getFlutterFreeValue(smoothValues[2],values[2],360);//y轴
            smoothCameraAzimuth = getFlutterFreeValue(smoothCameraAzimuth, cameraAzimuth, 360);
            // The next run is scheduled before listeners are called, so a listener exception
            // caught below does not stop the loop.
            handler.postDelayed(compassDispose, TIME_INTERVAL);
            for (OnCompassChangedListener listener : compassChangedListenerList) {
                try {
                    listener.compassValues(values, smoothValues, smoothCameraAzimuth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Moves value toward newValue along the shorter way around a circle of the given range. A
     * value of exactly 0 is treated as not yet set and jumps straight to newValue. For example,
     * with value 170 and newValue -170, the difference of -340 becomes 20 after wrapping. The
     * default AccelerateInterpolator maps 0.2 to 0.04, so the step is 0.8 and the result is 170.8.
     */
    private float getFlutterFreeValue(float value, float newValue, int range) {
        //仅当有方向变化时进行动画
        if (value == 0) return newValue;//初始值
        if (value != newValue) {
            //处理边界时的数据,如0-360
            if (newValue - value > range / 2) newValue -= range;
            else if (newValue - value < -range / 2) newValue += range;

            //调整方向矢量,获取限制在旋转限制角度内的变化方向
            float direction = newValue - value;
            float abs = Math.abs(direction);
            float limitedDirection = direction;
            // Keeps the sign of the difference but caps its size at MAX_ROTATE_DEGREE.
            if (abs > MAX_ROTATE_DEGREE) limitedDirection = direction / abs * MAX_ROTATE_DEGREE;

            //计算插值百分比, 获取变化速率
            abs = Math.abs(limitedDirection);
            float inputPercent = abs > MAX_ROTATE_DEGREE ? 0.3f : 0.2f;
            float outputPercent = mInterpolator.getInterpolation(inputPercent);
            // Adding range*2 keeps the operand of % positive for differences up to two ranges. The
            // next line then maps results of 180 or more down by 360, so the output stays in
            // [-180, 180).
            value = (value + direction * outputPercent + range * 2) % range;
            if (value >= range / 2) value -= range;
        }
        return value;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) accelerometerValues = event.values.clone();
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)  magneticFieldValues = event.values.clone();
        // Returns early until the two sensor readings produce a valid matrix. Before then values
        // keeps its last numbers, which start as zeros.
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticFieldValues)) return;
        // After the raw angles are read, the same matrix is remapped with AXIS_X and AXIS_Z and
        // read again. The azimuth taken from it becomes cameraAzimuth, the heading of the device's
        // back camera when the phone is held upright. If the remap fails, cameraAzimuth keeps its
        // previous value.
        SensorManager.getOrientation(rotationMatrix, valuesRadian);
        //获取以Z轴为方向的旋转角度
        values[0] = (float) Math.toDegrees(valuesRadian[0]);
        //获取以X轴为方向的旋转角度
        values[1] = (float) Math.toDegrees(valuesRadian[1]);
        //获取以Y轴为方向的旋转角度,即竖直角就是平布角(y*)=XXX文档的高度角，与y*一致
        values[2] = (float) Math.toDegrees(valuesRadian[2]);
        //通过重新设置矩阵坐标的X轴和Y轴或者说是通过XXX传感器的矩阵设置相机矩阵(注意xyz坐标系轴的概念)，360/90*90-360
        if (!SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, rotationMatrix))
            return;
        //获取指定XXX坐标系旋转角度的数组
        SensorManager.getOrientation(rotationMatrix, valuesRadian);
        //绕XXX文档的z轴朝向的旋转角度，即相机焦距所正对的方向XXX文档的方向角度，与zRad一致
        cameraAzimuth = (float) Math.toDegrees(valuesRadian[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private List<OnCompassChangedListener> compassChangedListenerList = new ArrayList<>();

}
