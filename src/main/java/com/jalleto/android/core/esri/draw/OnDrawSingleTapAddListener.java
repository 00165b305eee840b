package com.jalleto.android.core.esri.draw;

import com.esri.arcgisruntime.geometry.Point;

/**
 * Called only for points added by a single tap, not for drag inserts.
 */
public interface OnDrawSingleTapAddListener {
    /**
     * @MethodName: pointAdd
     * @MethodParam: [point]
     * @Description: 添加绘点
     */
    void pointAdd(Point point);
}
