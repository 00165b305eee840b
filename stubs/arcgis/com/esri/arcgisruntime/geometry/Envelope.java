// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis-aligned rectangle; the corners are ordered on creation.
 */
public final class Envelope extends Geometry {
    private final double mXMin;
    private final double mYMin;
    private final double mXMax;
    private final double mYMax;

    public Envelope(double x1, double y1, double x2, double y2, SpatialReference spatialReference) {
        super(spatialReference);
        mXMin = Math.min(x1, x2);
        mYMin = Math.min(y1, y2);
        mXMax = Math.max(x1, x2);
        mYMax = Math.max(y1, y2);
    }

    public double getXMin() {
        return mXMin;
    }

    public double getYMin() {
        return mYMin;
    }

    public double getXMax() {
        return mXMax;
    }

    public double getYMax() {
        return mYMax;
    }

    public double getWidth() {
        return mXMax - mXMin;
    }

    public double getHeight() {
        return mYMax - mYMin;
    }

    public Point getCenter() {
        return new Point((mXMin + mXMax) / 2, (mYMin + mYMax) / 2, mSpatialReference);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.ENVELOPE;
    }

    @Override
    public boolean isEmpty() {
        return Double.isNaN(mXMin) || Double.isNaN(mYMin) || Double.isNaN(mXMax) || Double.isNaN(mYMax);
    }

    @Override
    public boolean hasZ() {
        return false;
    }

    @Override
    public Envelope getExtent() {
        return this;
    }

    /**
     * The four corners, counter-clockwise from the lower left.
     */
    @Override
    List<Point> allPoints() {
        List<Point> list = new ArrayList<>();
        if (!isEmpty()) {
            list.add(new Point(mXMin, mYMin, mSpatialReference));
            list.add(new Point(mXMax, mYMin, mSpatialReference));
            list.add(new Point(mXMax, mYMax, mSpatialReference));
            list.add(new Point(mXMin, mYMax, mSpatialReference));
        }
        return list;
    }

    /**
     * The rectangle as a polygon ring, clockwise as ArcGIS keeps outer rings.
     */
    Polygon toPolygon() {
        PolygonBuilder builder = new PolygonBuilder(mSpatialReference);
        if (!isEmpty()) {
            builder.addPoint(mXMin, mYMin);
            builder.addPoint(mXMin, mYMax);
            builder.addPoint(mXMax, mYMax);
            builder.addPoint(mXMax, mYMin);
        }
        return builder.toGeometry();
    }

    @Override
    Geometry map(PointMapper mapper, SpatialReference spatialReference) {
        if (isEmpty()) {
            return new Envelope(mXMin, mYMin, mXMax, mYMax, spatialReference);
        }
        // The edges are densified so a projection that bends them still gives the full extent.
        PolygonBuilder builder = new PolygonBuilder(mSpatialReference);
        int steps = 16;
        for (int i = 0; i < steps; i++) builder.addPoint(mXMin + getWidth() * i / steps, mYMin);
        for (int i = 0; i < steps; i++) builder.addPoint(mXMax, mYMin + getHeight() * i / steps);
        for (int i = 0; i < steps; i++) builder.addPoint(mXMax - getWidth() * i / steps, mYMax);
        for (int i = 0; i < steps; i++) builder.addPoint(mXMin, mYMax - getHeight() * i / steps);
        return builder.toGeometry().map(mapper, spatialReference).getExtent();
    }

    @Override
    void writeJsonBody(StringBuilder sb) {
        sb.append("\"xmin\":").append(num(mXMin)).append(",\"ymin\":").append(num(mYMin))
                .append(",\"xmax\":").append(num(mXMax)).append(",\"ymax\":").append(num(mYMax));
    }
}
