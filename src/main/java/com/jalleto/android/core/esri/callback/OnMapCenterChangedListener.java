/*
 * Callback that receives a map Point through centerAt.
 */
package com.jalleto.android.core.esri.callback;

import com.esri.arcgisruntime.geometry.Point;

public interface OnMapCenterChangedListener {

    void centerAt(Point point);
}
