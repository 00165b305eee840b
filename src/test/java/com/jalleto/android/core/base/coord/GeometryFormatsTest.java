/*
 * Tests Geometry's WKT and GeoJSON reading and writing against each other. Each WKT string must
 * come back identical both from toWKT and after a GeoJSON round trip, which pins down the exact
 * spacing the writer uses. Further tests cover closed polygon rings, Z and M dimensions, the
 * parenthesized MULTIPOINT form, EMPTY input and a degenerate label center.
 */
package com.jalleto.android.core.base.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * WKT and GeoJSON of the core geometries, both ways, through GeometryWKTUtils/GeometryJsonUtils
 */
@RunWith(RobolectricTestRunner.class)
public class GeometryFormatsTest {

    @Test
    public void everyTypeSurvivesWktAndGeoJsonRoundTrips() {
        // The spacing matters: POINT is written with no space before its parenthesis and the other
        // types with one, and each comparison is exact.
        String[] wkts = {
                "POINT(120.5 30.25)",
                "MULTIPOINT (1 2, 3.5 -4)",
                "LINESTRING (0 0, 1 1, 2 0)",
                "MULTILINESTRING ((0 0, 1 1), (2 2, 3 3))",
                "POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0), (2 2, 4 2, 4 4, 2 2))",
                "MULTIPOLYGON (((0 0, 1 0, 1 1, 0 0)), ((5 5, 6 5, 6 6, 5 5)))",
        };
        for (String wkt : wkts) {
            Geometry geometry = Geometry.fromWKT(wkt);
            assertEquals(wkt, geometry.toWKT());
            // All the samples are two-dimensional, so passing through GeoJSON can drop no
            // coordinate.
            assertEquals(wkt, Geometry.fromGeoJson(geometry.toGeoJson()).toWKT());
        }
        assertEquals("{\"type\":\"Point\",\"coordinates\":[120.5,30.25]}", new Point(120.5, 30.25).toGeoJson());
    }

    @Test
    public void polygonRingsAreOpenedOnReadAndTheHoleCountsInTheArea() {
        Polygon polygon = (Polygon) GeometryJsonUtils.geoJson2Geometry(
                "{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[10,0],[10,10],[0,10],[0,0]],[[2,2],[4,2],[4,4],[2,2]]]}");
        assertEquals(2, polygon.getPathCount());
        // Five GeoJSON positions are read as 4 points, because the closing point is dropped on
        // read.
        assertEquals(4, polygon.getPointCount(0));
        // The 10×10 square gives 100, minus the hole triangle (2,2),(4,2),(4,4) with area 2, which
        // leaves 98.
        assertEquals(98, GeometryTools.area(polygon, false), 1e-9);
        // The hole is written closed and read back as 3 points again.
        assertEquals(3, ((Polygon) Geometry.fromWKT(polygon.toWKT())).getPointCount(1));
    }

    @Test
    public void wktDimensionsAndJtsMultiPointFormAreRead() {
        Point z = (Point) Geometry.fromWKT("POINT Z (1 2 3)");
        assertEquals(PointType.Z, z.getPointType());
        assertEquals(3, z.getZ(), 0);
        assertEquals("POINT(1 2 3)", z.toWKT());
        assertEquals(PointType.Z, ((Point) Geometry.fromWKT(z.toWKT())).getPointType());
        Geometry m = Geometry.fromWKT("LINESTRING M (0 0 5, 1 1 6)");
        // M keeps its tag on write, so its third value is not taken as Z when read again.
        assertEquals("LINESTRING M(0 0 5, 1 1 6)", m.toWKT());
        // The JTS form, with each point in its own parentheses, is read and written back in the
        // plain form.
        assertEquals("MULTIPOINT (1 2, 3 4)", Geometry.fromWKT("MULTIPOINT ((1 2), (3 4))").toWKT());
        // Points built from a source without Z stay two-dimensional.
        assertTrue(Double.isNaN(new Point(1, 2, Double.NaN).getZ()));
        assertEquals("POINT(1 2)", new Point(1, 2, Double.NaN).toWKT());
    }

    @Test
    public void emptyWktGivesNullAndPointMKeepsItsM() {
        // EMPTY yields null rather than an empty geometry, so callers must check for null.
        assertNull(Geometry.fromWKT("POINT EMPTY"));
        Point m = (Point) Geometry.fromWKT("POINT M (1 2 5)");
        assertEquals(PointType.M, ((Point) Geometry.fromWKT(m.toWKT())).getPointType());
    }

    @Test
    public void labelCenterOfALineOfOneRepeatedPointIsThatPoint() {
        // A zero-length line must give its one point exactly, compared with no tolerance.
        Point center = Geometry.fromWKT("LINESTRING (1 1, 1 1)").getLabelCenter();
        assertEquals(1, center.getX(), 0);
        assertEquals(1, center.getY(), 0);
    }
}
