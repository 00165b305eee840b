// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * A mutable list of points in one spatial reference; points added take the collection's
 * spatial reference.
 */
public final class PointCollection extends MutablePointList {

    public PointCollection(SpatialReference spatialReference) {
        super(spatialReference);
    }
}
