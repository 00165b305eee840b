// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A mutable part (path or ring) being built: its vertices in order; size() counts vertices.
 */
public final class Part extends AbstractList<Point> {
    private final List<Point> mPoints = new ArrayList<>();
    private final SpatialReference mSpatialReference;

    public Part(SpatialReference spatialReference) {
        mSpatialReference = spatialReference;
    }

    /**
     * A mutable copy of a part of an existing geometry.
     */
    public Part(ImmutablePart part) {
        this(part.getSpatialReference());
        addAll(part);
    }

    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }

    public ImmutablePointCollection getPoints() {
        return new ImmutablePointCollection(mPoints, mSpatialReference);
    }

    public int getPointCount() {
        return mPoints.size();
    }

    public Point getPoint(int index) {
        return mPoints.get(index);
    }

    public void addPoint(Point point) {
        add(point);
    }

    public void addPoint(double x, double y) {
        add(new Point(x, y, mSpatialReference));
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
