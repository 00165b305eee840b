// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * Angular units.
 */
public enum AngularUnitId {
    /**
     * Only MINUTES here; ArcGIS Runtime defines more units.
     */
    MINUTES
}
