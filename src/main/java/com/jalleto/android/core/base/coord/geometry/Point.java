/*
 * Mutable point geometry whose dimension type is derived from which of z and m are NaN. Only x and
 * y have setters, so z and m are fixed after construction. The envelope, GeoJSON and WKT are built
 * from the current fields on each call, the last two by the coord utility classes.
 */
package com.jalleto.android.core.base.coord.geometry;

import com.jalleto.android.core.base.coord.GeometryJsonUtils;
import com.jalleto.android.core.base.coord.GeometryWKTUtils;
import com.jalleto.android.core.base.coord.PointType;

import java.io.Serializable;

/**
 * 点要素
 * <p>
 * Z、M未赋值时为NaN；坐标维度类型（{@link PointType}）由构造时给出的Z、M决定，可通过setPointType修改（决定WKT输出的维度）
 */
public class Point extends Geometry implements Serializable {
    private double x;
    private double y;
    private double z;
    private double m;
    private PointType pointType;

    public Point(double x, double y) {
        this(x, y, Double.NaN, Double.NaN);
    }

    /**
     * z为NaN时为二维点，否则为带Z的点
     */
    public Point(double x, double y, double z) {
        this(x, y, z, Double.NaN);
    }

    /**
     * z、m为NaN时表示不含该维度
     */
    public Point(double x, double y, double z, double m) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.m = m;
        boolean hasZ = !Double.isNaN(z);
        boolean hasM = !Double.isNaN(m);
        // For example, (1, 2, 3, NaN) gives Z and (1, 2, NaN, 4) gives M; later calls to setX or
        // setY never change the type.
        if (hasZ && hasM) {
            pointType = PointType.ZM;
        } else if (hasZ) {
            pointType = PointType.Z;
        } else if (hasM) {
            pointType = PointType.M;
        } else {
            pointType = PointType.NONE;
        }
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public double getM() {
        return m;
    }

    public PointType getPointType() {
        return pointType;
    }

    @Override
    public void setPointType(PointType type) {
        // The type is stored both in the base and here, so getPointType reflects the last
        // setPointType even when it disagrees with which of z and m are NaN.
        super.setPointType(type);
        this.pointType = type;
    }

    @Override
    public Type getType() {
        return Type.POINT;
    }

    @Override
    public Envelope getEnvelope() {
        // A new zero-size box each call, so callers growing it do not move the point.
        return new Envelope(x, y, x, y);
    }

    @Override
    public Point getLabelCenter() {
        // Returns this instance, not a copy, so moving the returned point with setX or setY moves
        // this one too.
        return this;
    }

    @Override
    public String toGeoJson() {
        return GeometryJsonUtils.point2GeoJson(this);
    }

    @Override
    public String toWKT() {
        return GeometryWKTUtils.point2WKT(this);
    }
}
