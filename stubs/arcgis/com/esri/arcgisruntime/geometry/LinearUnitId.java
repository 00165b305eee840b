// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * Linear units, each with its size in metres.
 */
public enum LinearUnitId {
    /**
     * Only metres are listed here, whereas ArcGIS Runtime's LinearUnitId also has feet,
     * kilometres, miles and others.
     */
    METERS(1d);

    private final double mMeters;

    LinearUnitId(double meters) {
        mMeters = meters;
    }

    double getMeters() {
        return mMeters;
    }
}
