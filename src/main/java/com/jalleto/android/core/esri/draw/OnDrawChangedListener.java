package com.jalleto.android.core.esri.draw;

import com.esri.arcgisruntime.geometry.Geometry;

/**
 * Callbacks fired after each edit, carrying the new geometry and the undo/redo availability.
 */
public interface OnDrawChangedListener {
    /**
     * @MethodName: refreshGeometry
     * @MethodParam: [geometry, drawType]
     * @Description: 图形实时改变通知
     */
    void refreshGeometry(Geometry geometry, int drawType);

    /**
     * @MethodName: drawStatus
     * @MethodParam: [canBack, canNext]
     * @Description: 绘制状态
     */
    void drawStatus(boolean canBack, boolean canNext);
}
