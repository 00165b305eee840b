/*
 * Line geometry built on MultiPath, with a flag for whether several paths are allowed. Adding a
 * second path through addMultiPoint always sets that flag back to true. The label point is the
 * length-halfway point of the middle path.
 */
package com.jalleto.android.core.base.coord.geometry;

import com.jalleto.android.core.base.coord.GeometryJsonUtils;
import com.jalleto.android.core.base.coord.GeometryWKTUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 线要素
 */
public class Polyline extends MultiPath implements Serializable {
    /**
     * 是否允许多路径,默认允许
     */
    private boolean isMulti = true;

    public Polyline() {
    }

    public Polyline(List<MultiPoint> pointList) {
        super(pointList);
    }

    public boolean isMulti() {
        return isMulti;
    }

    /**
     * 设置是否允许多路径
     *
     * @param multi
     */
    public void setMulti(boolean multi) {
        isMulti = multi;
    }


    @Override
    public Type getType() {
        return Type.POLYLINE;
    }

    @Override
    public void addMultiPoint(MultiPoint multiPoint) {
        // Only this method forces the flag: once there are two or more paths it overrides
        // setMulti(false), while paths passed to the constructor do not touch it.
        super.addMultiPoint(multiPoint);
        if (getPathCount() > 1) {
            this.isMulti = true;
        }
    }

    @Override
    public Point getLabelCenter() {
        List<Point> points = new ArrayList<>();
        for (MultiPoint multiPoint : getMultiPointList()) {
            // Each non-empty path gives its point at half its length; of those, the one at index
            // count/2 is returned, or null when none exist.
            Point p = getLineCenter(multiPoint.getPointList(), false);
            if (p != null) {
                points.add(p);
            }
        }
        return getLineCenter(points, true);
    }

    @Override
    public String toGeoJson() {
        return GeometryJsonUtils.polyline2GeoJson(this);
    }

    @Override
    public String toWKT() {
        return GeometryWKTUtils.polyline2WKT(this);
    }
}
