/*
 * Static plane-geometry helpers on points with float coordinates. They cover distances, shoelace
 * areas, centroids, orientation signs and intersection or containment tests. Every segment test
 * goes through isLinesIntersect, which combines the cross-product sign from direction with the
 * bounding-box check in isInArea. The polyline, polygon and envelope tests run that check over
 * every pair of consecutive points in every part. IsPointInPolygon uses ray casting built on
 * isLinesIntersect and IsSameSide, and no state is kept between calls.
 */
package com.jalleto.android.utility;

import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polygon;
import com.jalleto.android.geometry.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GeoUtil {

    /**
     * Calculates distance between two points in Cartesian coordinate system (plain)
     *
     * @param p1 point 1
     * @param p2 point 2
     * @return Cartesian distance between the two points
     */
    public static float getDistance(Point p1, Point p2) {
        // The square root is computed in double and narrowed to float; for example, (0,0) to (3,4)
        // gives 5.
        return (float) Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
    }

    /**
     * Calculates area surrounded by a polygon in Cartesian coordinate system (plain).
     *
     * @return absolute area, or 0 if fewer than 4 points are given
     */
    public static float getArea(Point[] points) {
        // Only the array itself is checked; a null element fails later with a NullPointerException
        // from field access.
        Objects.requireNonNull(points, "The points is  null!");

        // The loop below never adds the edge from the last point back to the first, so the result
        // is the full area only when the ring repeats its first point at the end; a closed
        // triangle needs 4 points, hence the cutoff.
        if (points.length < 4) {
            return 0.0f;
        }

        float area = 0;
        // For example, the square (0,0),(1,0),(1,1),(0,1),(0,0) adds 0 + 1 + 1 + 0 = 2, giving an
        // area of 1.
        for (int i = 0; i < points.length - 1; i++) {
            area += points[i].x*points[(i + 1) % points.length].y - points[i].y*points[(i + 1) % points.length].x;
        }

        // Clockwise rings produce a negative sum, so the absolute value makes the result
        // independent of orientation.
        return Math.abs(area / 2);
    }

    public static float getArea(Polygon polygon) {
        return getArea(polygon.getPoints().toArray(new Point[0]));
    }

    //计算点p2相对于k、p1构成的直线的位置关系
    public static int direction(Point k, Point p1, Point p2) {
        // This is the sign of the cross product of (p2-k) and (p1-k); for example, k=(0,0),
        // p1=(1,0), p2=(0,1) gives 0*0 - 1*1 = -1, so a point counterclockwise of k→p1 yields -1,
        // a point clockwise yields 1, and a collinear point yields 0.
        double direct = (p2.x - k.x) * (p1.y - k.y) - (p1.x - k.x) * (p2.y - k.y);
        if (direct < 0) return -1;
        else if (direct > 0) return 1;
        else return 0;
    }

    // 判断点p是否在矩形k1k2中(假定点p与已经矩形在同一直线上)
    private static boolean isInArea(Point p, Point k1, Point k2) {
        // All bounds are inclusive, so endpoints count as inside; the test says nothing about
        // position along the segment unless p is already known to be collinear.
        double minx = Math.min(k1.x, k2.x);
        double maxx = Math.max(k1.x, k2.x);
        double miny = Math.min(k1.y, k2.y);
        double maxy = Math.max(k1.y, k2.y);
        return minx <= p.x && p.x <= maxx && miny <= p.y && p.y <= maxy;
    }

    // 直线求交算法 - 直线与直线
    public static boolean isLinesIntersect(Point p1, Point p2, Point q1, Point q2) {
        // d1 and d2 place p1 and p2 relative to line q1q2; d3 and d4 place q1 and q2 relative to
        // line p1p2.
        int d1 = direction(q1, q2, p1);
        int d2 = direction(q1, q2, p2);
        int d3 = direction(p1, p2, q1);
        int d4 = direction(p1, p2, q2);

        // The first branch is a proper crossing, where each segment's endpoints lie strictly on
        // opposite sides of the other's line; the later branches accept an endpoint that is
        // collinear with, and within the bounding box of, the other segment, so touching and
        // overlapping segments also count.
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0)))
            return true;
        else if (d1 == 0 && isInArea(p1, q1, q2))
            return true;
        else if (d2 == 0 && isInArea(p2, q1, q2))
            return true;
        else if (d3 == 0 && isInArea(q1, p1, p2))
            return true;
        else if (d4 == 0 && isInArea(q2, p1, p2))
            return true;
        return false;
    }

    //Polyline-polygon
    public static boolean isPolylineIntersect(Polyline polyline, Polygon polygon) {
        // Only edges are compared, so a polyline lying wholly inside the polygon without touching
        // any edge returns false.
        ArrayList<ArrayList<Point>> Aparts = polyline.getParts();
        ArrayList<ArrayList<Point>> Bparts = polygon.getParts();

        for (ArrayList<Point> Apart : Aparts) {
            int nA = Apart.size();
            // The loop stops at nA-1 because each segment needs a following point; a part with
            // fewer than 2 points contributes no segment.
            for (int i = 0; i < nA - 1; i++) {
                for (ArrayList<Point> Bpart : Bparts) {
                    int nB = Bpart.size();
                    for (int j = 0; j < nB - 1; j++) {
                        Point p1 = Apart.get(i);
                        Point p2 = Apart.get(i + 1);
                        Point q1 = Bpart.get(j);
                        Point q2 = Bpart.get(j + 1);
                        if (isLinesIntersect(p1, p2, q1, q2)) return true;
                    }
                }
            }
        }
        return false;
    }

    //Polyline-envelope
    public static boolean isPolylineIntersect(Polyline polyline, Envelope envelope) {
        ArrayList<ArrayList<Point>> parts = polyline.getParts();
        // The corners form a closed ring, with index 4 repeating index 0, so the four edges are
        // read as envelopePt[j] to envelopePt[j+1].
        Point[] envelopePt = new Point[5];
        envelopePt[0] = new Point((float) envelope.getMinX(), (float) envelope.getMaxY()); //Top Left
        envelopePt[1] = new Point((float) envelope.getMaxX(), (float) envelope.getMaxY());//Top Right
        envelopePt[2] = new Point((float) envelope.getMaxX(), (float) envelope.getMinY()); //Bottom Right
        envelopePt[3] = new Point((float) envelope.getMinX(), (float) envelope.getMinY()); //Bottom Left
        envelopePt[4] = new Point((float) envelope.getMinX(), (float) envelope.getMaxY()); //Top Left

        //注意forRectangular的范围需要特别注意
        for (ArrayList<Point> part : parts) {
            int n = part.size();
            for (int i = 0; i < n - 1; i++) {
                // j stops at 3, so j+1 reaches the repeated corner at index 4 without going past
                // the end of the array.
                for (int j = 0; j < 4; j++) {
                    Point p1 = part.get(i);
                    Point p2 = part.get(i + 1);
                    Point q1 = envelopePt[j];
                    Point q2 = envelopePt[j + 1];
                    if (isLinesIntersect(p1, p2, q1, q2)) return true;
                }
            }
        }
        return false;
    }

    // 两个多边形之间的求交
    public static boolean isPolygonIntersect(Polygon polygon1, Polygon polygon2) {
        // This is an edge-crossing test only: one polygon nested inside the other without any
        // shared edge point returns false.
        ArrayList<ArrayList<Point>> Aparts = polygon1.getParts();
        ArrayList<ArrayList<Point>> Bparts = polygon2.getParts();

        //注意forRectangular的范围需要特别注意
        for (ArrayList<Point> Apart : Aparts) {
            int nA = Apart.size();
            for (int i = 0; i < nA - 1; i++) {
                for (ArrayList<Point> Bpart : Bparts) {
                    int nB = Bpart.size();
                    for (int j = 0; j < nB - 1; j++) {
                        Point p1 = Apart.get(i);
                        Point p2 = Apart.get(i + 1);
                        Point q1 = Bpart.get(j);
                        Point q2 = Bpart.get(j + 1);
                        if (isLinesIntersect(p1, p2, q1, q2)) return true;
                    }
                }
            }
        }
        return false;
    }

    //polygon-envelope
    public static boolean isPolygonIntersect(Polygon polygon, Envelope envelope) {
        ArrayList<ArrayList<Point>> parts = polygon.getParts();
        Point[] envelopePt = new Point[5];
        envelopePt[0] = new Point((float) envelope.getMinX(), (float) envelope.getMaxY()); //Top Left
        envelopePt[1] = new Point((float) envelope.getMaxX(), (float) envelope.getMaxY());//Top Right
        envelopePt[2] = new Point((float) envelope.getMaxX(), (float) envelope.getMinY()); //Bottom Right
        envelopePt[3] = new Point((float) envelope.getMinX(), (float) envelope.getMinY()); //Bottom Left
        envelopePt[4] = new Point((float) envelope.getMinX(), (float) envelope.getMaxY()); //Top Left

        //注意forRectangular的范围需要特别注意
        for (ArrayList<Point> part : parts) {
            int n = part.size();
            for (int i = 0; i < n - 1; i++) {
                for (int j = 0; j < 4; j++) {
                    Point p1 = part.get(i);
                    Point p2 = part.get(i + 1);
                    Point q1 = envelopePt[j];
                    Point q2 = envelopePt[j + 1];
                    if (isLinesIntersect(p1, p2, q1, q2)) return true;
                }
            }
        }
        return false;
    }

    //计算点乘的符号
    public static int dotProduct(Point p1, Point p2, Point k1, Point k2) {
        // This is the sign of the dot product of p1→p2 and k1→k2: 1 for an angle under 90°, 0 for
        // perpendicular directions, -1 for an angle over 90°.
        double s = (p2.x - p1.x) * (k2.x - k1.x) + (p2.y - p1.y) * (k2.y - k1.y);
        if (s < 0) return -1;
        else if (s > 0) return 1;
        else return 0;
    }

    //计算点p到线段k1k2的最短距离
    public static float distancePointLine(Point p, Point k1, Point k2) {
        float pointLineDist;//s
        // A zero-length segment degenerates to a point, so the plain point distance is returned.
        float lineLen = getDistance(k1, k2);
        if (lineLen == 0.0) {
            pointLineDist = getDistance(k1, p);
            return pointLineDist;
        } else {
            // r is (p-k1)·(k2-k1)/L², the position of p's projection along the segment, where 0 is
            // at k1 and 1 is at k2.
            float r = ((k1.y - p.y) * (k1.y - k2.y) - (k1.x - p.x) * (k2.x - k1.x)) / (lineLen * lineLen);
            // When the projection falls outside the segment, the nearer endpoint is used; for
            // example, k1=(0,0), k2=(10,0), p=(12,5) gives r=1.2 and distance √29 ≈ 5.39.
            if (r > 1 || r < 0) {
                pointLineDist = Math.min(getDistance(p, k2), getDistance(p, k1));
                return pointLineDist;
            } else {
                // This is |cross|/L, written as cross/L² times L; for k1=(0,0), k2=(10,0),
                // p=(3,4), r=0.3 and the cross product is -40, so the result is |-40/100*10| = 4.
                pointLineDist = Math.abs(((k1.y - p.y) * (k2.x - k1.x) - (k1.x - p.x) * (k2.y - k1.y)) / (lineLen * lineLen) * lineLen);
                return pointLineDist;
            }
        }
    }

    //计算点p到折线k的最短距离
    public static double distancePointLine(Point p, Polyline k) {
        // Starts from a large value so the first segment always replaces it; a polyline with no
        // segments returns 100000000.
        double d = 100000000;
        double t;
        ArrayList<ArrayList<Point>> parts = k.getParts();
        Point k1;
        Point k2;

        for (ArrayList<Point> part : parts) {
            int len = part.size();
            for (int i = 0; i < len - 1; i++) {
                k1 = part.get(i);
                k2 = part.get(i + 1);
                t = distancePointLine(p, k1, k2);
                if (t < d) d = t;
            }
        }
        return d;
    }

    //判断一个点是否在线段/直线上
    public static boolean isPtOnline(Point p, Point k1, Point k2) {
        // Collinearity is tested with exact float equality on the cross product, so rounding in
        // the coordinates can make an on-line point test false.
        return isInArea(p, k1, k2) && ((p.x - k1.x) * (k2.y - k1.y) - (p.y - k1.y) * (k2.x - k1.x)) == 0;
    }

    /**
     * 计算3个点构成的三角形有向面积的两倍
     *
     * @return 三角形有向面积的两倍
     */
    public static double triangleArea(Point p0, Point p1, Point p2) {
        // This is the shoelace sum for three points, positive when they run counterclockwise; for
        // example, (0,0),(1,0),(0,1) gives 1, twice the area of 0.5.
        return p0.x * p1.y
                + p1.x * p2.y
                + p2.x * p0.y
                - p1.x * p0.y
                - p2.x * p1.y
                - p0.x * p2.y;
    }

    //计算多边形的质心/重心
    public static Point centerOfGravity(Polygon polygon) {
        float trueArea = 0.0f;
        Point centroid = new Point(0f, 0f);
        // All parts are flattened into one array by getPoints.
        Point[] pt = polygon.getPoints().toArray(new Point[0]);

        // c = p++ moves c to the old p and advances p, so the pairs visited are (0,1), (1,2) …
        // (len-2, len-1).
        for (int c = 0, p = 1, len = pt.length; c < len - 1; c = p++) {
            trueArea += (pt[c].x * pt[p].y - pt[p].x * pt[c].y) / 2;
            centroid.x += (pt[c].x * pt[p].y - pt[p].x * pt[c].y) * (pt[c].x + pt[p].x);
            centroid.y += (pt[c].x * pt[p].y - pt[p].x * pt[c].y) * (pt[c].y + pt[p].y);
        }
        // The closing edge from the last point to the first is added separately; for a ring that
        // repeats its first point, this term is 0.
        trueArea += (pt[pt.length - 1].x * pt[0].y - pt[0].x * pt[pt.length - 1].y) / 2;
        centroid.x += (pt[pt.length - 1].x * pt[0].y - pt[0].x * pt[pt.length - 1].y)
                * (pt[pt.length - 1].x + pt[0].x);
        centroid.y += (pt[pt.length - 1].x * pt[0].y - pt[0].x * pt[pt.length - 1].y)
                * (pt[pt.length - 1].y + pt[0].y);
        // The area is signed, so orientation cancels in the quotient; a zero-area polygon divides
        // by zero and yields NaN or infinity rather than throwing.
        centroid.x = centroid.x / (6 * trueArea);
        centroid.y = centroid.y / (6 * trueArea);
        return centroid;
    }

    //求线的中点
    public static Point CenterOfLine(Polyline polyline) {
        // Each segment's midpoint is weighted by the segment's length.
        Point sumLength = new Point(0f, 0f);
        Point centerLinePt = new Point(0f, 0f);
        float allLength = 0;
        Point[] pt = polyline.getPoints().toArray(new Point[0]);
        int length = pt.length;

        for (int p = 0; p < length - 1; p++) {
            float tempLen = getDistance(pt[p], pt[p + 1]);
            allLength += tempLen;

            float dx = (pt[p].x + pt[p + 1].x) / 2;
            sumLength.x += dx * tempLen;
            float dy = (pt[p].y + pt[p + 1].y) / 2;
            sumLength.y += dy * tempLen;
        }
        // The result is the length-weighted mean of the segment midpoints, which need not lie on
        // the line: (0,0),(2,0),(2,2) gives (6,2)/4 = (1.5,0.5); a zero total length gives NaN.
        centerLinePt.x = sumLength.x / allLength;
        centerLinePt.y = sumLength.y / allLength;
        return centerLinePt;
    }

    // 点与线段构成的直线的位置计算
    private static boolean IsSegmentIntersectLine(Point p1, Point p2, Point k1, Point k2) {
        boolean rc = false;
        float a1, a2, a3, a4;
        a1 = p1.x - k1.x;
        a2 = p1.y - k1.y;
        a3 = k2.x - k1.x;
        a4 = k2.y - k1.y;

        // The product is at least 0 when p1 and p2 lie on opposite sides of line k1k2 or either
        // lies on it.
        if ((a1 * a4 - a2 * a3) * (a3 * (p2.y - k1.y) - a4 * (p2.x - k1.x)) >= 0) {
            rc = true;
        }

        return rc;
    }

    // 判断两个点是否在一条直线的同侧
    private static boolean IsSameSide(Point p1, Point p2, Point k1, Point k2)
    {
        boolean bRet = false;
        float a1, a2, a3, a4;
        a1 = k2.x - k1.x;
        a2 = k2.y - k1.y;
        a3 = p1.x - k1.x;
        a4 = p1.y - k1.y;
        // The second factor is measured from k2, which lies on the same line as k1, so the signs
        // compare like-for-like; the result is true for the same side or when either point is on
        // the line.
        if ((a1 * a4 - a2 * a3) * (a1 * (p2.y - k2.y) - a2 * (p2.x - k2.x)) >= 0) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * 判断环境变量中是否包含点
     *
     * @return 若包含返回真
     */
    public static boolean contains(Envelope env, float x, float y) {
        // All bounds are inclusive, so a point on the envelope's border is contained.
        return x >= env.getMinX() && x <= env.getMaxX() && y >= env.getMinY() && y <= env.getMaxY();
    }

    //判断点是否在多边形内
    public static boolean IsPointInPolygon(Point point, Polygon polygon) {
        // The envelope test rejects far-away points before any edge is examined.
        if (!contains(polygon.getEnvelope(), point.x, point.y)) {
            return false;
        }

        Point k1 = new Point(point.x, point.y);
        // The ray runs from the point to the right, up to Float.MAX_VALUE, along the point's own
        // y.
        Point k2 = new Point(Float.MAX_VALUE, point.y);

        int partNum = polygon.getPartCount(); //获取多边形个数
        int count = 0;

        for (int i = 0; i < partNum; i++) {
            List<Point> ptPart = polygon.getParts().get(i);
            int ptNum = polygon.getParts().get(i).size();
            for (int j = 0; j < ptNum; j++) {
                // The modulo makes the last vertex pair with the first, and iPre wraps from 0 to
                // ptNum-1.
                int iNext = (j + 1) % ptNum;
                int iNextNext = (j + 2) % ptNum;
                int iPre = (ptNum + j - 1) % ptNum;

                boolean bIntersect = isLinesIntersect(k1, k2, ptPart.get(j), ptPart.get(iNext));
                // An edge counts once when it meets the ray and neither of its endpoints lies on
                // the ray's y.
                if (bIntersect && ptPart.get(j).y != point.y && ptPart.get(iNext).y != point.y) {
                    count++;
                } else if (ptPart.get(j).y == point.y && ptPart.get(iPre).y != point.y && ptPart.get(j).x >= point.x) {
                    // If the next vertex is off the ray, it counts as a crossing only when the
                    // previous and next vertices lie on different sides.
                    if (ptPart.get((j + 1) % ptNum).y != point.y)//真正是一个交点
                    {
                        if (!IsSameSide(ptPart.get(iPre), ptPart.get(iNext), k1, k2))//不同侧
                        {
                            count++;
                        }
                    } else {
                        // If the next vertex is also on the ray, the edge runs along the ray, so
                        // the vertex after it is compared with the previous one instead.
                        if (!IsSameSide(ptPart.get(iPre), ptPart.get(iNextNext), k1, k2))//不同侧
                        {
                            count++;
                        }
                    }
                }
            }
        }
        // Odd crossing counts mean inside; for example, one crossing returns true and two return
        // false.
        return count % 2 == 0 ? false : true;
    }

}
