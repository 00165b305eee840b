/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.view.MapScaleChangedEvent, written
 * from its callers.
 */
package com.esri.arcgisruntime.mapping.view;

import java.util.EventObject;

/**
 * Raised when a map view's scale changes.
 */
public final class MapScaleChangedEvent extends EventObject {

    public MapScaleChangedEvent(MapView source) {
        super(source);
    }
}
