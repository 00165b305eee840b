// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * Builds polygons; rings need not repeat their first vertex.
 */
public final class PolygonBuilder extends MultipartBuilder<Polygon> {

    public PolygonBuilder(SpatialReference spatialReference) {
        super(spatialReference);
    }

    @Override
    public Polygon toGeometry() {
        return new Polygon(mParts, mSpatialReference);
    }
}
