// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered set of points.
 */
public final class Multipoint extends Geometry {
    private final ImmutablePointCollection mPoints;

    /**
     * @param points           the points, copied
     * @param spatialReference the spatial reference of the multipoint
     */
    public Multipoint(Iterable<Point> points, SpatialReference spatialReference) {
        super(spatialReference);
        List<Point> list = new ArrayList<>();
        for (Point p : points) {
            list.add(p.withSpatialReference(spatialReference));
        }
        mPoints = new ImmutablePointCollection(list, spatialReference);
    }

    public ImmutablePointCollection getPoints() {
        return mPoints;
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.MULTIPOINT;
    }

    @Override
    public boolean isEmpty() {
        return mPoints.isEmpty();
    }

    @Override
    public boolean hasZ() {
        for (Point p : mPoints) {
            if (p.hasZ()) {
                return true;
            }
        }
        return false;
    }

    @Override
    List<Point> allPoints() {
        return mPoints;
    }

    @Override
    Geometry map(PointMapper mapper, SpatialReference spatialReference) {
        List<Point> list = new ArrayList<>();
        for (Point p : mPoints) {
            list.add(mapper.map(p));
        }
        return new Multipoint(list, spatialReference);
    }

    @Override
    void writeJsonBody(StringBuilder sb) {
        boolean hasZ = hasZ();
        if (hasZ) {
            sb.append("\"hasZ\":true,");
        }
        // As with polylines and polygons, any m values are left out of this JSON, unlike ArcGIS
        // Runtime.
        sb.append("\"points\":");
        writePointArray(sb, mPoints, hasZ, false);
    }
}
