/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.view.MapRotationChangedListener,
 * written from its callers.
 */
package com.esri.arcgisruntime.mapping.view;

/**
 * Told (on the main thread) when the map view's rotation changes.
 */
public interface MapRotationChangedListener {

    void mapRotationChanged(MapRotationChangedEvent mapRotationChangedEvent);
}
