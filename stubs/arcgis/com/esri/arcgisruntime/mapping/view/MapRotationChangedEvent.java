/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.view.MapRotationChangedEvent,
 * written from its callers.
 */
package com.esri.arcgisruntime.mapping.view;

import java.util.EventObject;

/**
 * Raised when a map view's rotation changes.
 */
public final class MapRotationChangedEvent extends EventObject {

    public MapRotationChangedEvent(MapView source) {
        super(source);
    }
}
