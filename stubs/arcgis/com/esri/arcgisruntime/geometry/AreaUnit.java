// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * An area unit, in which geodetic areas are given.
 */
public final class AreaUnit {
    private final AreaUnitId mId;

    public AreaUnit(AreaUnitId id) {
        mId = id;
    }

    /**
     * @param squareMeters an area in square metres
     * @return the same area in this unit
     */
    public double fromSquareMeters(double squareMeters) {
        return squareMeters / mId.getSquareMeters();
    }
}
