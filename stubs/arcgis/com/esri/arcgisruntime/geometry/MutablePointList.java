// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Not an ArcGIS class: the mutable point list that {@link Part} and {@link PointCollection} share;
 * points added take the list's spatial reference.
 */
abstract class MutablePointList extends AbstractList<Point> {
    final List<Point> mPoints = new ArrayList<>();
    final SpatialReference mSpatialReference;

    MutablePointList(SpatialReference spatialReference) {
        mSpatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }

    @Override
    public Point get(int index) {
        return mPoints.get(index);
    }

    @Override
    public int size() {
        return mPoints.size();
    }

    @Override
    public void add(int index, Point point) {
        mPoints.add(index, point.withSpatialReference(mSpatialReference));
    }

    @Override
    public Point set(int index, Point point) {
        return mPoints.set(index, point.withSpatialReference(mSpatialReference));
    }

    @Override
    public Point remove(int index) {
        return mPoints.remove(index);
    }

    @Override
    public void clear() {
        mPoints.clear();
    }
}
