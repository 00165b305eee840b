/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.loadable.LoadStatusChangedListener, written
 * from its callers.
 */
package com.esri.arcgisruntime.loadable;

/**
 * Told of every load status change, on the thread that changes it.
 */
public interface LoadStatusChangedListener {

    void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent);
}
