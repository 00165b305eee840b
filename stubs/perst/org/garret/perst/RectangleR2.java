// Stand-in for Perst (org.garret.perst, not on Maven Central): a 2D rectangle (top <= bottom, left <= right).
package org.garret.perst;

import java.io.Serializable;

public class RectangleR2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private double top;
    private double left;
    private double bottom;
    private double right;

    public RectangleR2() {
    }

    public RectangleR2(RectangleR2 r) {
        this(r.top, r.left, r.bottom, r.right);
    }

    public RectangleR2(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public double getTop() {
        return top;
    }

    public double getLeft() {
        return left;
    }

    public double getBottom() {
        return bottom;
    }

    public double getRight() {
        return right;
    }

    /** True when the rectangles overlap or touch. */
    public boolean intersects(RectangleR2 r) {
        return left <= r.right && top <= r.bottom && r.left <= right && r.top <= bottom;
    }
}
