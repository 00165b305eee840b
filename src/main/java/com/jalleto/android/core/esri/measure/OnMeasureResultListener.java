/*
 * Callback contract through which measurement results (distances, perimeters, areas, per-vertex
 * angles, moved points) and a success/can-continue status are reported.
 */
package com.jalleto.android.core.esri.measure;

import com.esri.arcgisruntime.geometry.Point;

/**
 * 描述：测量监听
 */

public interface OnMeasureResultListener {
    void measureResult(double[] distance, double[] perimeter, double[] area, double[][] angle, Point[] movePoints);

    void measureStatus(boolean success,boolean canNext);
}
