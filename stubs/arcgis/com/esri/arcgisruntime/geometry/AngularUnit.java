// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * An angular unit, the unit of azimuths in a geodetic distance (no caller reads those azimuths).
 */
public final class AngularUnit {
    private final AngularUnitId mId;

    public AngularUnit(AngularUnitId id) {
        mId = id;
    }
}
