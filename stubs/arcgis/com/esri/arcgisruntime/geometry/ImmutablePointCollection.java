// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A read-only list of the points of a geometry or part.
 */
public final class ImmutablePointCollection extends AbstractList<Point> {
    private final List<Point> mPoints;
    private final SpatialReference mSpatialReference;

    ImmutablePointCollection(List<Point> points, SpatialReference spatialReference) {
        mPoints = Collections.unmodifiableList(new ArrayList<>(points));
        mSpatialReference = spatialReference;
    }

    @Override
    public Point get(int index) {
        return mPoints.get(index);
    }

    @Override
    public int size() {
        return mPoints.size();
    }

    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }
}
