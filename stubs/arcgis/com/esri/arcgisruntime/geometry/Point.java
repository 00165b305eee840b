// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.Collections;
import java.util.List;

/**
 * A point; z and m are NaN when absent.
 */
public final class Point extends Geometry {
    private final double mX;
    private final double mY;
    private final double mZ;
    private final double mM;

    public Point(double x, double y) {
        this(x, y, Double.NaN, Double.NaN, null);
    }

    public Point(double x, double y, SpatialReference spatialReference) {
        this(x, y, Double.NaN, Double.NaN, spatialReference);
    }

    public Point(double x, double y, double z) {
        this(x, y, z, Double.NaN, null);
    }

    public Point(double x, double y, double z, SpatialReference spatialReference) {
        this(x, y, z, Double.NaN, spatialReference);
    }

    private Point(double x, double y, double z, double m, SpatialReference spatialReference) {
        super(spatialReference);
        mX = x;
        mY = y;
        mZ = z;
        mM = m;
    }

    /**
     * @return a point with x, y, z and a measure m
     */
    public static Point createWithM(double x, double y, double z, double m) {
        return new Point(x, y, z, m, null);
    }

    /**
     * @return a point with x, y, z, a measure m and a spatial reference
     */
    public static Point createWithM(double x, double y, double z, double m, SpatialReference spatialReference) {
        return new Point(x, y, z, m, spatialReference);
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public double getZ() {
        return mZ;
    }

    public double getM() {
        return mM;
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POINT;
    }

    @Override
    public boolean isEmpty() {
        return Double.isNaN(mX) || Double.isNaN(mY);
    }

    @Override
    public boolean hasZ() {
        return !Double.isNaN(mZ);
    }

    boolean sameXY(Point p) {
        return mX == p.mX && mY == p.mY;
    }

    /**
     * This point in the given spatial reference (same coordinates), or itself when it has it.
     */
    Point withSpatialReference(SpatialReference spatialReference) {
        return spatialReference == mSpatialReference ? this : new Point(mX, mY, mZ, mM, spatialReference);
    }

    @Override
    List<Point> allPoints() {
        return isEmpty() ? Collections.<Point>emptyList() : Collections.singletonList(this);
    }

    @Override
    Geometry map(PointMapper mapper, SpatialReference spatialReference) {
        return isEmpty() ? new Point(mX, mY, mZ, mM, spatialReference) : mapper.map(this).withSpatialReference(spatialReference);
    }

    @Override
    void writeJsonBody(StringBuilder sb) {
        // The measure m is never written here, even when set, while ArcGIS Runtime's JSON includes
        // it.
        sb.append("\"x\":").append(num(mX)).append(",\"y\":").append(num(mY));
        if (hasZ()) {
            sb.append(",\"z\":").append(num(mZ));
        }
    }
}
