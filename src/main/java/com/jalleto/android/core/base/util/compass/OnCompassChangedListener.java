package com.jalleto.android.core.base.util.compass;

/**
 * Called every 25 ms on the main thread while the compass runs; the arrays passed in are the live
 * internal ones.
 */
public interface OnCompassChangedListener {
    /**罗盘回调
     * @param values 罗盘原始值
     * @param smoothValues 罗盘平滑处理后的值
     * @param cameraAzimuth 相机的方位角
     * */
    void compassValues(float[] values, float[] smoothValues, float cameraAzimuth);
}
