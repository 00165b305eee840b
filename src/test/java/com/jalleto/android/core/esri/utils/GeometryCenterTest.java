/*
 * Checks the two EsriCalculateUtils helpers on planar Web Mercator geometries. getGeometryCenter
 * must place a polyline's centre halfway along its length and a concave polygon's point inside its
 * area. getCombineGeometry must merge several geometries into one envelope covering them all.
 */
package com.jalleto.android.core.esri.utils;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.PolygonBuilder;
import com.esri.arcgisruntime.geometry.PolylineBuilder;
import com.esri.arcgisruntime.geometry.SpatialReference;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Label positions and combined extents worked out by {@link EsriCalculateUtils} (measure results and
 * "zoom to all" use them).
 */
public class GeometryCenterTest {
    /**
     * WKID 3857 is projected, so lengths and positions here are plain coordinate arithmetic.
     */
    private static final SpatialReference SR = SpatialReference.create(3857);

    @Test
    public void polylineCenterLiesHalfwayAlongItsLength() {
        PolylineBuilder builder = new PolylineBuilder(SR);
        builder.addPoint(0, 0);
        builder.addPoint(4, 0);
        builder.addPoint(4, 2);

        // length 6, so the centre is 3 along the first segment, not the vertex average
        Point center = EsriCalculateUtils.getGeometryCenter(builder.toGeometry());
        // Segments (0,0)-(4,0) and (4,0)-(4,2) have lengths 4 and 2. Half of 6 is 3, which lies on
        // the first segment at (3, 0), whereas the vertex average would be (8/3, 2/3).
        assertEquals(3, center.getX(), 1e-9);
        assertEquals(0, center.getY(), 1e-9);
    }

    @Test
    public void polygonCenterStaysInsideAConcavePolygon() {
        // a U whose centroid (5, 4.1) falls in the gap between its arms
        PolygonBuilder builder = new PolygonBuilder(SR);
        // The ring is left open and closed by the builder. The arms span x 0..2 and 8..10 above y
        // = 2, and the base spans y 0..2.
        double[][] ring = {{0, 0}, {0, 10}, {2, 10}, {2, 2}, {8, 2}, {8, 10}, {10, 10}, {10, 0}};
        for (double[] xy : ring) {
            builder.addPoint(xy[0], xy[1]);
        }
        Polygon u = builder.toGeometry();

        Point center = EsriCalculateUtils.getGeometryCenter(u);
        // First the point must fall within the polygon's 10 by 10 bounding box.
        assertTrue(center.getX() > 0 && center.getX() < 10 && center.getY() > 0 && center.getY() < 10);
        // The gap is 2 ≤ x ≤ 8 with y ≥ 2, so the point must be left of it, right of it, or in the
        // base below it.
        assertTrue("label point " + center + " is in the gap",
                center.getX() < 2 || center.getX() > 8 || center.getY() < 2);
    }

    @Test
    public void severalGeometriesCombineIntoOneEnvelope() {
        PolygonBuilder builder = new PolygonBuilder(SR);
        builder.addPoint(0, 0);
        builder.addPoint(0, 5);
        builder.addPoint(5, 5);
        // The triangle's envelope (0,0)-(5,5) joined with the point (-3, 8) gives (-3, 0)-(5, 8).
        // The cast holds because the combined result is an envelope.
        Envelope envelope = (Envelope) EsriCalculateUtils.getCombineGeometry(builder.toGeometry(), new Point(-3, 8, SR));

        assertEquals(-3, envelope.getXMin(), 0);
        assertEquals(0, envelope.getYMin(), 0);
        assertEquals(5, envelope.getXMax(), 0);
        assertEquals(8, envelope.getYMax(), 0);
    }
}
