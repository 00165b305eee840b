// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.List;

/**
 * A read-only part (path or ring) of a polyline or polygon: its vertices in order. A ring keeps its
 * closing segment implied (the first vertex is not repeated).
 */
public final class ImmutablePart extends AbstractList<Point> {
    private final ImmutablePointCollection mPoints;

    ImmutablePart(List<Point> points, SpatialReference spatialReference) {
        mPoints = new ImmutablePointCollection(points, spatialReference);
    }

    public ImmutablePointCollection getPoints() {
        return mPoints;
    }

    public int getPointCount() {
        return mPoints.size();
    }

    public Point getPoint(int index) {
        return mPoints.get(index);
    }

    public SpatialReference getSpatialReference() {
        return mPoints.getSpatialReference();
    }

    /**
     * Here get indexes vertices and returns a Point. In ArcGIS Runtime, ImmutablePart is a
     * collection of segments, and get returns a Segment.
     */
    @Override
    public Point get(int index) {
        return mPoints.get(index);
    }

    @Override
    public int size() {
        return mPoints.size();
    }
}
