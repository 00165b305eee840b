// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * A mutable part (path or ring) being built: its vertices in order; size() counts vertices.
 */
public final class Part extends MutablePointList {

    /**
     * Elements here are vertices, so get and iteration yield Points; ArcGIS Runtime's Part is a
     * list of Segments and reaches its vertices only through getPoint and getPoints.
     */
    public Part(SpatialReference spatialReference) {
        super(spatialReference);
    }

    /**
     * A mutable copy of a part of an existing geometry.
     */
    public Part(ImmutablePart part) {
        this(part.getSpatialReference());
        addAll(part);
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
}
