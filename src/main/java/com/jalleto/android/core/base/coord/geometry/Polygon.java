/*
 * Polygon built on MultiPath, whose paths are treated as open rings. Its label point is found in
 * two passes. First the area-weighted centroid of each ring is computed. Then those centroids are
 * fed back in as a new ring.
 */
package com.jalleto.android.core.base.coord.geometry;

import com.jalleto.android.core.base.coord.GeometryJsonUtils;
import com.jalleto.android.core.base.coord.GeometryWKTUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 面要素
 */
public class Polygon extends MultiPath implements Serializable {

    public Polygon() {
        super();
    }

    public Polygon(List<MultiPoint> multiPointList) {
        super(multiPointList);
    }

    @Override
    public Type getType() {
        return Type.POLYGON;
    }

    @Override
    public Point getLabelCenter() {
        List<Point> points = new ArrayList<>();
        for (MultiPoint multiPoint : getMultiPointList()) {
            // Empty rings give a null centroid and are skipped.
            Point p = getGonCenter(multiPoint.getPointList());
            if (p != null) {
                points.add(p);
            }
        }
        // With one centroid it comes back unchanged, with two their midpoint (zero area falls back
        // to the average), and with three or more the centroid of the shape they form.
        return getGonCenter(points);
    }

    @Override
    public String toGeoJson() {
        return GeometryJsonUtils.polygon2GeoJson(this);
    }

    @Override
    public String toWKT() {
        return GeometryWKTUtils.polygon2WKT(this);
    }
}
