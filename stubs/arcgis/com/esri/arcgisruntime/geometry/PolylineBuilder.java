// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * Builds polylines.
 */
public final class PolylineBuilder extends MultipartBuilder<Polyline> {

    public PolylineBuilder(SpatialReference spatialReference) {
        super(spatialReference);
    }

    @Override
    public Polyline toGeometry() {
        return new Polyline(mParts, mSpatialReference);
    }
}
