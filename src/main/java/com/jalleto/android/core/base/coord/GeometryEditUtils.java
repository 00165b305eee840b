package com.jalleto.android.core.base.coord;

import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.MultiPoint;
import com.jalleto.android.core.base.coord.geometry.MultiPolygon;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.base.coord.geometry.Polyline;

/**
 * 类描述：简单几何图形编辑工具类
 *
 */
public final class GeometryEditUtils {
    private GeometryEditUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 平移要素
     *
     * @param geometry 要素
     * @param offsetX  X方向偏移量
     * @param offsetY  Y方向偏移量
     * @return 平移后的新要素
     */
    public static Geometry move(Geometry geometry, double offsetX, double offsetY) {
        // Dispatches on getType() rather than instanceof, so the cast below relies on each
        // geometry reporting the type matching its class. Every branch builds a new geometry and
        // leaves the input untouched; any other type returns null.
        Geometry.Type type = geometry.getType();
        if (type == Geometry.Type.POINT) {
            return movePoint((Point) geometry, offsetX, offsetY);
        } else if (type == Geometry.Type.MULTI_POINT) {
            return moveMultiPoint((MultiPoint) geometry, offsetX, offsetY);
        } else if (type == Geometry.Type.POLYLINE) {
            return movePolyline((Polyline) geometry, offsetX, offsetY);
        } else if (type == Geometry.Type.POLYGON) {
            return movePolygon((Polygon) geometry, offsetX, offsetY);
        } else if (type == Geometry.Type.ENVELOPE) {
            return moveEnvelope((Envelope) geometry, offsetX, offsetY);
        } else if (type == Geometry.Type.MULTI_POLYGON) {
            return moveMultiPolygon((MultiPolygon) geometry, offsetX, offsetY);
        }
        return null;
    }

    /**
     * 旋转要素
     *
     * @param geometry    要素
     * @param center      旋转中心
     * @param angle 角度
     */
    public static Geometry rotate(Geometry geometry, Point center, double angle) {
        // Same dispatch as move; an unhandled type returns null. The angle is in degrees, and
        // positive values turn counter-clockwise in a Y-up plane.
        Geometry.Type type = geometry.getType();
        if (type == Geometry.Type.POINT) {
            return rotatePoint((Point) geometry, center, angle);
        } else if (type == Geometry.Type.MULTI_POINT) {
            return rotateMultiPoint((MultiPoint) geometry, center, angle);
        } else if (type == Geometry.Type.POLYLINE) {
            return rotatePolyline((Polyline) geometry, center, angle);
        } else if (type == Geometry.Type.POLYGON) {
            return rotatePolygon((Polygon) geometry, center, angle);
        } else if (type == Geometry.Type.ENVELOPE) {
            return rotateEnvelope((Envelope) geometry, center, angle);
        } else if (type == Geometry.Type.MULTI_POLYGON) {
            return rotateMultiPolygon((MultiPolygon) geometry, center, angle);
        }
        return null;
    }

    /**
     * 平移点
     *
     * @param point   点
     * @param offSetX X方向偏移量
     * @param offSetY Y方向偏移量
     * @return 平移后的点
     */
    private static Point movePoint(Point point, double offSetX, double offSetY) {
        // Z is kept as it is; only X and Y shift.
        return new Point(point.getX() + offSetX, point.getY() + offSetY, point.getZ());
    }

    /**
     * 平移点集合
     *
     * @param multiPoint 点集合
     * @param offSetX    X方向偏移量
     * @param offSetY    Y方向偏移量
     * @return 平移后的点集合
     */
    private static MultiPoint moveMultiPoint(MultiPoint multiPoint, double offSetX, double offSetY) {
        // Builds a new collection so the source geometry is never modified.
        MultiPoint moved = new MultiPoint();
        for (Point point : multiPoint.getPointList()) {
            moved.addPoint(movePoint(point, offSetX, offSetY));
        }
        return moved;
    }

    /**
     * 平移线
     *
     * @param polyline 线
     * @param offSetX  X方向偏移量
     * @param offSetY  Y方向偏移量
     * @return 平移后的线
     */
    private static Polyline movePolyline(Polyline polyline, double offSetX, double offSetY) {
        Polyline moved = new Polyline();
        for (MultiPoint multiPoint : polyline.getMultiPointList()) {
            moved.addMultiPoint(moveMultiPoint(multiPoint, offSetX, offSetY));
        }
        return moved;
    }

    /**
     * 平移面
     *
     * @param polygon 面
     * @param offSetX X方向偏移量
     * @param offSetY Y方向偏移量
     * @return 平移后的面
     */
    private static Polygon movePolygon(Polygon polygon, double offSetX, double offSetY) {
        Polygon moved = new Polygon();
        for (MultiPoint multiPoint : polygon.getMultiPointList()) {
            moved.addMultiPoint(moveMultiPoint(multiPoint, offSetX, offSetY));
        }
        return moved;
    }

    /**
     * 平移范围
     *
     * @param envelope 范围
     * @param offSetX  X方向偏移量
     * @param offSetY  Y方向偏移量
     * @return 平移后的范围
     */
    private static Envelope moveEnvelope(Envelope envelope, double offSetX, double offSetY) {
        // Both corners shift by the same amount, so width, height and min/max order are preserved.
        return new Envelope(envelope.getMinx() + offSetX, envelope.getMiny() + offSetY, envelope.getMaxx() + offSetX, envelope.getMaxy() + offSetY);
    }

    /**
     * 平移复面
     *
     * @param multiPolygon 复面
     * @param offSetX      X方向偏移量
     * @param offSetY      Y方向偏移量
     * @return 平移后的复面
     */
    private static MultiPolygon moveMultiPolygon(MultiPolygon multiPolygon, double offSetX, double offSetY) {
        MultiPolygon moved = new MultiPolygon();
        for (Polygon polygon : multiPolygon.getPolygonList()) {
            moved.addPolygon(movePolygon(polygon, offSetX, offSetY));
        }
        return moved;
    }

    /**
     * 获取两点之间连线的角度
     *
     * @param point1 点1
     * @param point2 点2
     * @return 角度
     */
    private static double getPointsKAngle(Point point1, Point point2) {
        // Converts the radian result to degrees; for example, pi/2 gives 90.
        return getPointsKRadian(point1, point2) / Math.PI * 180;
    }

    /**
     * 获取两点之间连线的弧度
     *
     * @param point1 点1
     * @param point2 点2
     * @return 两点之间连线的弧度
     */
    private static double getPointsKRadian(Point point1, Point point2) {
        // The direction runs from point2 toward point1; atan2 takes Y first. Identical points give
        // 0.
        return Math.atan2(point1.getY() - point2.getY(), point1.getX() - point2.getX());
    }

    /**
     * 旋转点
     *
     * @param point       点
     * @param center      旋转中心
     * @param angle 旋转角度
     * @return 旋转后的点
     */
    private static Point rotatePoint(Point point, Point center, double angle) {
        // Works in degrees: the current bearing of the point from the center (from atan2, range
        // -180 to 180) plus the turn. For example, a point at (1,0) around (0,0) with a turn of 90
        // has bearing 0 and a new angle of 90, so it lands at (0,1).
        double newAngle = getPointsKAngle(point, center) + angle;
        // Distance from the center. The sign of each difference is irrelevant because both are
        // squared, so the mixed order of subtraction does not matter.
        double radius = Math.sqrt((point.getX() - center.getX()) * (point.getX() - center.getX())
                + (center.getY() - point.getY()) * (center.getY() - point.getY()));
        // Z is carried through unchanged; rotation happens only in the XY plane. When the point
        // equals the center, the radius is 0 and the point comes back where it started.
        double x = center.getX() + Math.cos(Math.toRadians(newAngle)) * radius;
        double y = center.getY() + Math.sin(Math.toRadians(newAngle)) * radius;
        return new Point(x, y, point.getZ());
    }

    /**
     * 旋转点集合
     *
     * @param multiPoint  点集合
     * @param center      旋转中心
     * @param angle 旋转角度
     * @return 旋转后的点集合
     */
    private static MultiPoint rotateMultiPoint(MultiPoint multiPoint, Point center, double angle) {
        MultiPoint rotated = new MultiPoint();
        for (Point point : multiPoint.getPointList()) {
            rotated.addPoint(rotatePoint(point, center, angle));
        }
        return rotated;
    }

    /**
     * 旋转线
     *
     * @param polyline    线
     * @param center      旋转中心
     * @param angle 旋转角度
     * @return 旋转后的线
     */
    private static Polyline rotatePolyline(Polyline polyline, Point center, double angle) {
        Polyline rotated = new Polyline();
        for (MultiPoint multiPoint : polyline.getMultiPointList()) {
            rotated.addMultiPoint(rotateMultiPoint(multiPoint, center, angle));
        }
        return rotated;
    }

    /**
     * 旋转面
     *
     * @param polygon     面
     * @param center      旋转中心
     * @param angle 旋转角度
     * @return 旋转后的面
     */
    private static Polygon rotatePolygon(Polygon polygon, Point center, double angle) {
        Polygon rotated = new Polygon();
        for (MultiPoint multiPoint : polygon.getMultiPointList()) {
            rotated.addMultiPoint(rotateMultiPoint(multiPoint, center, angle));
        }
        return rotated;
    }

    /**
     * 旋转范围
     *
     * @param envelope    范围
     * @param center      旋转中心
     * @param angle 旋转角度
     * @return 旋转后的范围
     */
    private static Envelope rotateEnvelope(Envelope envelope, Point center, double angle) {
        // All four corners are rotated, and the new min and max are taken from them, so the result
        // is the bounding box of the turned rectangle.
        Point point1 = new Point(envelope.getMinx(), envelope.getMiny());
        Point point2 = new Point(envelope.getMaxx(), envelope.getMaxy());
        Point point3 = rotatePoint(point1, center, angle);
        Point point4 = rotatePoint(point2, center, angle);
        Point point5 = rotatePoint(new Point(envelope.getMinx(), envelope.getMaxy()), center, angle);
        Point point6 = rotatePoint(new Point(envelope.getMaxx(), envelope.getMiny()), center, angle);
        return new Envelope(Math.min(Math.min(point3.getX(), point4.getX()), Math.min(point5.getX(), point6.getX())),
                Math.min(Math.min(point3.getY(), point4.getY()), Math.min(point5.getY(), point6.getY())),
                Math.max(Math.max(point3.getX(), point4.getX()), Math.max(point5.getX(), point6.getX())),
                Math.max(Math.max(point3.getY(), point4.getY()), Math.max(point5.getY(), point6.getY())));
    }

    /**
     * 旋转复面
     *
     * @param multiPolygon 复面
     * @param center       旋转中心
     * @param angle  旋转角度
     * @return 旋转后的复面
     */
    private static MultiPolygon rotateMultiPolygon(MultiPolygon multiPolygon, Point center, double angle) {
        MultiPolygon rotated = new MultiPolygon();
        for (Polygon polygon : multiPolygon.getPolygonList()) {
            rotated.addPolygon(rotatePolygon(polygon, center, angle));
        }
        return rotated;
    }
}
