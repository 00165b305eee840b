// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * A linear unit, in which geodetic lengths and distances are given.
 */
public final class LinearUnit {
    private final LinearUnitId mId;

    public LinearUnit(LinearUnitId id) {
        mId = id;
    }

    /**
     * @param meters a length in metres
     * @return the same length in this unit
     */
    public double fromMeters(double meters) {
        return meters / mId.getMeters();
    }

    /**
     * @param value a length in this unit
     * @return the same length in metres
     */
    public double toMeters(double value) {
        return value * mId.getMeters();
    }
}
