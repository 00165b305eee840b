// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * The result of {@link GeometryEngine#nearestCoordinate}.
 */
public final class ProximityResult {
    /**
     * Only the nearest coordinate is kept here; ArcGIS Runtime's ProximityResult also gives the
     * distance, part index and point index.
     */
    private final Point mCoordinate;

    ProximityResult(Point coordinate) {
        mCoordinate = coordinate;
    }

    /**
     * @return the point of the geometry nearest to the given point (the point itself when it lies
     * inside a polygon)
     */
    public Point getCoordinate() {
        return mCoordinate;
    }
}
