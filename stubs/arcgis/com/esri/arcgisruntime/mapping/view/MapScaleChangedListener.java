/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.view.MapScaleChangedListener,
 * written from its callers.
 */
package com.esri.arcgisruntime.mapping.view;

/**
 * Told (on the main thread) when the map view's scale changes.
 */
public interface MapScaleChangedListener {

    void mapScaleChanged(MapScaleChangedEvent mapScaleChangedEvent);
}
