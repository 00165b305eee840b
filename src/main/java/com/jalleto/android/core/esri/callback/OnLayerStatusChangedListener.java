/*
 * Callback told a layer together with its new ArcGIS Runtime load status.
 */
package com.jalleto.android.core.esri.callback;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;

public interface OnLayerStatusChangedListener {

    void statusChanged(Layer layer, LoadStatus status);
}
