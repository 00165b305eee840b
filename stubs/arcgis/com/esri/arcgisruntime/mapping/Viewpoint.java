/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.Viewpoint, written from its callers:
 * a target geometry (an extent to show, or a centre point) with a scale.
 */
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;

/**
 * Where a map view looks.
 */
public final class Viewpoint {

    /**
     * How a map view describes its current viewpoint.
     */
    public enum Type {
        CENTER_AND_SCALE,
        BOUNDING_GEOMETRY
    }

    private final Geometry mTargetGeometry;
    /**
     * Viewpoints in this stub carry no rotation; the runtime's Viewpoint also holds one, read with
     * getRotation.
     */
    private final double mTargetScale;

    /**
     * Shows the whole geometry.
     */
    public Viewpoint(Geometry targetExtent) {
        mTargetGeometry = targetExtent;
        mTargetScale = Double.NaN;
    }

    public Viewpoint(Point center, double scale) {
        mTargetGeometry = center;
        mTargetScale = scale;
    }

    public Geometry getTargetGeometry() {
        return mTargetGeometry;
    }

    /**
     * The scale, NaN for a viewpoint built on an extent.
     */
    public double getTargetScale() {
        return mTargetScale;
    }
}
