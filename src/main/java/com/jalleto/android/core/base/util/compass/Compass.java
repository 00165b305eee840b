/*
 * Defines the compass API: starting and stopping sensor listening, registering listeners, and
 * reading raw and smoothed orientation angles. createCompass returns the single sensor-backed
 * implementation.
 */
package com.jalleto.android.core.base.util.compass;

import android.content.Context;

/**对设备方向传感器进行一次平滑处理
 */
public abstract class Compass {
    /**创建一个罗盘实例*/
    public static Compass createCompass(Context context){
        // Each call creates an independent instance with its own sensor registration and listener
        // list.
        return new CompassMain(context);
    }

    /**是否启用了传感器*/
    public abstract boolean isCanCompass();
    /**开始获取传感器监听*/
    public abstract void onResume();
    /**停止获取传感器监听*/
    public abstract void onPause();
    /**是否已被停止了传感器监听了*/
    public abstract boolean isPause();
    /**添加一个返回罗盘值的回调*/
    public abstract void addOnCompassChangedListener(OnCompassChangedListener listener);
    /**移除一个返回罗盘值的回调*/
    public abstract void removeOnCompassChangedListener(OnCompassChangedListener listener);
    /**获取罗盘的数值，values[0]:z轴方向（与X轴方向的夹角）即手机头部朝向，values[1]:x轴方向即水平方向，values[2]:y轴方向（与地面的夹角）即手机头部平布角度*/
    public abstract float[] getValues();
    /**获取平滑处理后的数值，values[0]:z轴方向（与X轴方向的夹角）即手机头部朝向，values[1]:x轴方向即水平方向，values[2]:y轴方向（与地面的夹角）即手机头部平布角度*/
    public abstract float[] getSmoothValues();
}
