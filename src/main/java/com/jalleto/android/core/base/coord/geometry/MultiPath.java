/*
 * Shared base for multi-path shapes: a list of paths, each a MultiPoint, plus a cached bounding
 * box kept in step with edits. Adding a path or point extends the cached box through
 * Geometry.appendEnvelope. Removing a point rebuilds the box from every path, because it may
 * shrink. A new point type is passed down to each path.
 */
package com.jalleto.android.core.base.coord.geometry;

import com.jalleto.android.core.base.coord.PointType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多组点集合的对象（线、面）
 */
public abstract class MultiPath extends Geometry implements Serializable {
    /**
     * Null until a path or point that has a box is added; getEnvelope returns this object as is.
     */
    private Envelope envelope;
    private List<MultiPoint> multiPointList = new ArrayList<>();

    MultiPath() {
    }

    /**
     * Copies the list's references; a null list leaves the geometry empty with no box.
     */
    MultiPath(List<MultiPoint> multiPointList) {
        if (multiPointList != null) {
            this.multiPointList.addAll(multiPointList);
            initEnvelope();
        }
    }

    private void initEnvelope() {
        envelope = null;
        for (MultiPoint multiPoint : this.multiPointList) {
            addToEnvelope(multiPoint);
        }
    }

    private void addToEnvelope(MultiPoint multiPoint) {
        if (envelope == null) {
            // Adopts the path's own Envelope object (possibly null for an empty path) until a
            // later union replaces it with a new one.
            envelope = multiPoint.getEnvelope();
        } else {
            Envelope tempEnvelope = multiPoint.getEnvelope();
            if (tempEnvelope != null) {
                // appendEnvelope reads this.getEnvelope(), so this unions the cached box with the
                // new path's box.
                envelope = appendEnvelope(tempEnvelope);
            }
        }
    }

    private void addToEnvelope(Point p) {
        if (envelope == null) {
            envelope = p.getEnvelope();
        } else {
            envelope = appendEnvelope(p);
        }
    }

    public boolean isEmpty() {
        return getPointCount() == 0;
    }

    /**
     * Returns the live list; paths added or changed directly through it do not update the cached
     * box.
     */
    public List<MultiPoint> getMultiPointList() {
        return multiPointList;
    }

    /**
     * An invalid pathIndex makes ArrayList.get throw; the point goes into the path and the cached
     * box is extended by that point.
     */
    public void addPoint(int pathIndex, Point p) {
        MultiPoint path = multiPointList.get(pathIndex);
        path.addPoint(p);
        addToEnvelope(p);
    }

    public void addMultiPoint(MultiPoint multiPoint) {
        multiPointList.add(multiPoint);
        addToEnvelope(multiPoint);
    }

    public int getPathCount() {
        return multiPointList.size();
    }

    public int getPointCount() {
        int pointCount = 0;
        for (MultiPoint multiPoint : multiPointList) {
            pointCount += multiPoint.getPointCount();
        }
        return pointCount;
    }

    public int getPointCount(int pathIndex) {
        MultiPoint path = multiPointList.get(pathIndex);
        return path.getPointCount();
    }

    public Point getPoint(int pathIndex, int pointIndex) {
        // Out-of-range indexes return null instead of throwing, unlike addPoint and
        // getPointCount(int).
        if (pathIndex < 0 || pathIndex >= getPathCount() || pointIndex < 0 || pointIndex >= getPointCount(pathIndex)) {
            return null;
        }
        return multiPointList.get(pathIndex).getPoint(pointIndex);
    }

    public Point removePoint(int pathIndex, int pointIndex) {
        Point point = null;
        if (pathIndex >= 0 && pathIndex < getPathCount() && pointIndex >= 0 && pointIndex < getPointCount(pathIndex)) {
            MultiPoint multiPoint = multiPointList.get(pathIndex);
            point = multiPoint.getPoint(pointIndex);
            multiPoint.removePoint(pointIndex);
            // Removing a point can shrink the box, so the box is rebuilt from scratch rather than
            // adjusted.
            initEnvelope();
        }
        return point;
    }

    @Override
    public Envelope getEnvelope() {
        return this.envelope;
    }

    @Override
    public void setPointType(PointType type) {
        super.setPointType(type);
        for (MultiPoint multiPoint : multiPointList) {
            multiPoint.setPointType(type);
        }
    }
}
