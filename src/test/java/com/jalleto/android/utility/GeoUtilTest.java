/*
 * Checks GeoUtil.IsPointInPolygon where a horizontal ray from the test point meets a vertex or
 * runs along an edge, the cases a crossing count can miscount.
 */
package com.jalleto.android.utility;

import static org.junit.Assert.assertTrue;

import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polygon;

import org.junit.Test;

import java.util.ArrayList;

public class GeoUtilTest {

    /**
     * Builds a closed ring from x,y pairs by repeating the first point at the end. An odd number
     * of values throws on xy[i + 1].
     */
    private static Polygon ring(float... xy) {
        ArrayList<Point> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            points.add(new Point(xy[i], xy[i + 1]));
        }
        points.add(new Point(xy[0], xy[1]));
        return new Polygon(points);
    }

    @Test
    public void pointAtTheHeightOfAVertexIsInside() {
        // the ray to the right passes through the triangle's apex (10,5)
        assertTrue(GeoUtil.IsPointInPolygon(new Point(2, 5), ring(0, 0, 10, 5, 0, 10)));
        // a vertex to the left (0,1) and one to the right (2,1)
        assertTrue(GeoUtil.IsPointInPolygon(new Point(1, 1), ring(0, 1, 1, 0, 2, 1, 1, 2)));
        // the ray runs along the horizontal edge (10,5)-(6,5)
        assertTrue(GeoUtil.IsPointInPolygon(new Point(2, 5), ring(0, 0, 10, 0, 10, 5, 6, 5, 6, 10, 0, 10)));
    }
}
