// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * The result of {@link GeometryEngine#distanceGeodetic}.
 */
public final class GeodeticDistanceResult {
    /**
     * Only distance here; ArcGIS Runtime also returns azimuths.
     */
    private final double mDistance;

    GeodeticDistanceResult(double distance) {
        mDistance = distance;
    }

    /**
     * @return the geodetic distance, in the linear unit asked for
     */
    public double getDistance() {
        return mDistance;
    }
}
