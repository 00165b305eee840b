// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * Builds multipoints.
 */
public final class MultipointBuilder extends GeometryBuilder<Multipoint> {
    private final PointCollection mPoints;

    public MultipointBuilder(SpatialReference spatialReference) {
        super(spatialReference);
        mPoints = new PointCollection(spatialReference);
    }

    /**
     * @return the live points: changes to them change what is built
     */
    public PointCollection getPoints() {
        return mPoints;
    }

    @Override
    public Multipoint toGeometry() {
        return new Multipoint(mPoints, mSpatialReference);
    }
}
