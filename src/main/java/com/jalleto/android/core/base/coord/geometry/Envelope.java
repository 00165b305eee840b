/*
 * An axis-aligned rectangle stored as min/max x and y. It can be built from its corners or from a
 * center point with width and height. It serves as its own bounding box and gives its midpoint as
 * the label center. It can grow in place to cover another rectangle. Exporting it to GeoJSON or
 * WKT always throws CoreBaseException.
 */
package com.jalleto.android.core.base.coord.geometry;

import com.jalleto.android.core.base.exception.CoreBaseException;

/**
 * 边框对象
 */

public class Envelope extends Geometry {
    private double minx;
    private double miny;
    private double maxx;
    private double maxy;

    /**
     * Values are stored exactly as given, with no check that min <= max, so passing a reversed
     * pair produces an inverted box.
     */
    public Envelope(double minx, double miny, double maxx, double maxy) {
        this.minx = minx;
        this.miny = miny;
        this.maxx = maxx;
        this.maxy = maxy;
    }

    /**
     * 通过中心点和宽高创建边框，单位为实际坐标距离,坐标点的类型务必与目标地图匹配
     *
     * @param centerPoint
     * @param width
     * @param height
     */
    public Envelope(Point centerPoint, double width, double height) {
        // Negative sizes are treated as positive: center (10,20) with width -4 and height 6 gives
        // x 8..12 and y 17..23.
        double uWidth = Math.abs(width);
        double uHeight = Math.abs(height);
        minx = centerPoint.getX() - uWidth / 2;
        maxx = centerPoint.getX() + uWidth / 2;
        miny = centerPoint.getY() - uHeight / 2;
        maxy = centerPoint.getY() + uHeight / 2;
    }

    public double getMinx() {
        return minx;
    }

    public double getMiny() {
        return miny;
    }

    public double getMaxx() {
        return maxx;
    }

    public double getMaxy() {
        return maxy;
    }

    public void setMinx(double minx) {
        this.minx = minx;
    }

    public void setMiny(double miny) {
        this.miny = miny;
    }

    public void setMaxx(double maxx) {
        this.maxx = maxx;
    }

    public void setMaxy(double maxy) {
        this.maxy = maxy;
    }

    /**
     * 与另外一个矩形合并，坐标系需一致
     *
     * @param envelope
     */
    public void mergeEnvelope(Envelope envelope) {
        // Modifies this envelope in place, unlike Geometry.appendEnvelope, which returns a new
        // Envelope; a null argument throws NullPointerException.
        minx = Math.min(this.minx, envelope.minx);
        maxx = Math.max(this.maxx, envelope.maxx);
        miny = Math.min(this.miny, envelope.miny);
        maxy = Math.max(this.maxy, envelope.maxy);
    }

    @Override
    public Type getType() {
        return Type.ENVELOPE;
    }

    @Override
    public Point getLabelCenter() {
        double x = (minx + maxx) / 2;
        double y = (miny + maxy) / 2;
        return new Point(x, y);
    }

    @Override
    public String toGeoJson() {
        throw new CoreBaseException("Envelope can't to geoJson!");
    }

    @Override
    public String toWKT() {
        throw new CoreBaseException("Envelope can't to WKT!");
    }

    @Override
    public Envelope getEnvelope() {
        // Returns this same instance, so a caller that changes the result through setters or
        // mergeEnvelope changes this envelope too.
        return this;
    }
}
