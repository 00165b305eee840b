/*
 * Ordered list of points with a cached bounding box, supporting add, get and remove by index.
 * Adding a point extends the box through Geometry.appendEnvelope; removing one rebuilds the box
 * from the remaining points. The label point is the center of that box, and export is handed to
 * the JSON and WKT utilities.
 */
package com.jalleto.android.core.base.coord.geometry;

import com.jalleto.android.core.base.coord.GeometryJsonUtils;
import com.jalleto.android.core.base.coord.GeometryWKTUtils;
import com.jalleto.android.core.base.coord.PointType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一组点集合的对象,支持对点的增删，不支持操作相关的空间分析
 */
public class MultiPoint extends Geometry implements Serializable {
    private List<Point> pointList = new ArrayList<>();
    private Envelope envelope;

    /**
     * A null list leaves it empty with a null envelope; otherwise references are copied and the
     * box built.
     */
    public MultiPoint(List<Point> pointList) {
        if (pointList != null) {
            this.pointList.addAll(pointList);
            initEnvelope();
        }
    }

    public MultiPoint() {
        this(null);
    }

    private void initEnvelope() {
        envelope = null;
        for (Point point : pointList) {
            addToEnvelope(point);
        }
    }

    /**
     * The first point's own envelope is adopted; each later point is unioned with the cached box.
     */
    private void addToEnvelope(Point point) {
        if (envelope == null) {
            envelope = point.getEnvelope();
        } else {
            envelope = appendEnvelope(point);
        }
    }

    public boolean isEmpty() {
        return getPointCount() == 0;
    }

    /**
     * Live list: points added or removed through it bypass the cached envelope.
     */
    public List<Point> getPointList() {
        return pointList;
    }

    public void addPoint(Point p) {
        pointList.add(p);
        addToEnvelope(p);
    }

    public int getPointCount() {
        return pointList.size();
    }

    public Point getPoint(int i) {
        // Out-of-range indexes return null rather than throwing.
        if (i < 0 || i >= getPointCount()) {
            return null;
        }
        return pointList.get(i);
    }

    public Point removePoint(int index) {
        if (index < 0 || index >= getPointCount()) {
            return null;
        }
        Point point = pointList.get(index);
        pointList.remove(index);
        // Rebuilt because the box may shrink; removing the last point leaves the envelope null.
        initEnvelope();
        return point;
    }

    @Override
    public Type getType() {
        return Type.MULTI_POINT;
    }

    @Override
    public Envelope getEnvelope() {
        return envelope;
    }

    @Override
    public void setPointType(PointType type) {
        super.setPointType(type);
        for (Point point : pointList) {
            point.setPointType(type);
        }
    }

    @Override
    public Point getLabelCenter() {
        // Center of the bounding box, not the mean of the points; null when there are no points.
        return getEnvelope() == null ? null : getEnvelope().getLabelCenter();
    }

    @Override
    public String toGeoJson() {
        return GeometryJsonUtils.multiPoint2GeoJson(this);
    }

    @Override
    public String toWKT() {
        return GeometryWKTUtils.multiPoint2WKT(this);
    }

}
