// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of polylines and polygons: an ordered list of parts, each a list of vertices.
 */
public abstract class Multipart extends Geometry {
    private final ImmutablePartCollection mParts;

    Multipart(Iterable<? extends List<Point>> parts, SpatialReference spatialReference) {
        super(spatialReference);
        List<ImmutablePart> list = new ArrayList<>();
        for (List<Point> part : parts) {
            List<Point> points = new ArrayList<>();
            for (Point p : part) {
                points.add(p.withSpatialReference(spatialReference));
            }
            list.add(new ImmutablePart(points, spatialReference));
        }
        mParts = new ImmutablePartCollection(list, spatialReference);
    }

    public ImmutablePartCollection getParts() {
        return mParts;
    }

    @Override
    public boolean isEmpty() {
        for (ImmutablePart part : mParts) {
            if (!part.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasZ() {
        for (Point p : allPoints()) {
            if (p.hasZ()) {
                return true;
            }
        }
        return false;
    }

    @Override
    List<Point> allPoints() {
        List<Point> list = new ArrayList<>();
        for (ImmutablePart part : mParts) {
            list.addAll(part);
        }
        return list;
    }

    List<List<Point>> mapParts(PointMapper mapper) {
        List<List<Point>> parts = new ArrayList<>();
        for (ImmutablePart part : mParts) {
            List<Point> points = new ArrayList<>();
            for (Point p : part) {
                points.add(mapper.map(p));
            }
            parts.add(points);
        }
        return parts;
    }

    /**
     * The JSON written here never carries measures: points with m lose them, while ArcGIS Runtime
     * writes "hasM" and the m values.
     */
    void writeParts(StringBuilder sb, String key, boolean close) {
        boolean hasZ = hasZ();
        if (hasZ) {
            sb.append("\"hasZ\":true,");
        }
        sb.append('"').append(key).append("\":[");
        for (int i = 0; i < mParts.size(); i++) {
            if (i > 0) sb.append(',');
            writePointArray(sb, mParts.get(i), hasZ, close);
        }
        sb.append(']');
    }
}
