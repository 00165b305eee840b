// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * Base of the polyline and polygon builders: points are added to the last part, which is made
 * when there is none.
 *
 * @param <T> the geometry built
 */
public abstract class MultipartBuilder<T extends Multipart> extends GeometryBuilder<T> {
    final PartCollection mParts;

    MultipartBuilder(SpatialReference spatialReference) {
        super(spatialReference);
        mParts = new PartCollection(spatialReference);
    }

    /**
     * @return the live parts: changes to them change what is built
     */
    public PartCollection getParts() {
        return mParts;
    }

    /**
     * Starts a new, empty part; the next points go into it.
     */
    public void addPart() {
        mParts.add(new Part(mSpatialReference));
    }

    public void addPart(Part part) {
        mParts.add(part);
    }

    public void addParts(Iterable<Part> parts) {
        for (Part part : parts) {
            mParts.add(part);
        }
    }

    public void addPoint(Point point) {
        lastPart().add(point);
    }

    public void addPoint(double x, double y) {
        lastPart().add(new Point(x, y, mSpatialReference));
    }

    public void addPoints(Iterable<Point> points) {
        Part part = lastPart();
        for (Point point : points) {
            part.add(point);
        }
    }

    public boolean isEmpty() {
        for (Part part : mParts) {
            if (!part.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private Part lastPart() {
        if (mParts.isEmpty()) {
            addPart();
        }
        return mParts.get(mParts.size() - 1);
    }
}
