// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * Area units, each with its size in square metres.
 */
public enum AreaUnitId {
    /**
     * Only SQUARE_METERS here; ArcGIS Runtime defines more units.
     */
    SQUARE_METERS(1d);

    private final double mSquareMeters;

    AreaUnitId(double squareMeters) {
        mSquareMeters = squareMeters;
    }

    double getSquareMeters() {
        return mSquareMeters;
    }
}
