// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * Base of the builders that gather vertices and make an immutable geometry.
 *
 * @param <T> the geometry built
 */
public abstract class GeometryBuilder<T extends Geometry> {
    final SpatialReference mSpatialReference;

    /**
     * Unlike the ArcGIS Runtime builders, this base has no isEmpty, isSketchValid or
     * replaceGeometry.
     */
    GeometryBuilder(SpatialReference spatialReference) {
        mSpatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }

    /**
     * @return a new geometry of what has been built so far (never null; empty when nothing was added)
     */
    public abstract T toGeometry();
}
