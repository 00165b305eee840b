/*
 * Checks GisEsriGeometryUtils, which converts between the project's own geometry model, built here
 * from WKT, and ArcGIS geometries in both directions. A multipolygon must become one ArcGIS
 * polygon with one part per ring and come back as one polygon keeping both rings. Polylines must
 * round-trip to identical WKT, envelopes must keep their bounds, and a null point must give null.
 */
package com.jalleto.android.core.esri.utils;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Geometries of the project's own model (core.base.coord, read from WKT) to the ArcGIS ones and
 * back.
 */
public class GisEsriGeometryUtilsTest {
    /**
     * Web Mercator, so GeometryEngine.length below measures in coordinate units.
     */
    private static final SpatialReference SR = SpatialReference.create(3857);

    @Test
    public void multiPolygonBecomesOnePolygonWithOnePartPerRing() {
        com.jalleto.android.core.base.coord.geometry.Geometry gis = com.jalleto.android.core.base.coord.geometry.Geometry
                .fromWKT("MULTIPOLYGON(((0 0,10 0,10 10,0 10,0 0)),((20 0,30 0,30 10,20 10,20 0)))");
        // Each member polygon of the multipolygon becomes a part, tagged with the given spatial
        // reference.
        Polygon polygon = (Polygon) GisEsriGeometryUtils.gisGeometry2EsriGeometry(gis, SR);

        assertEquals(2, polygon.getParts().size());
        // The second part starts at (20, 0), the first vertex of the second ring.
        assertEquals(20, polygon.getParts().get(1).getPoint(0).getX(), 0);
        assertEquals(3857, polygon.getSpatialReference().getWkid());

        // back to the own model: one polygon keeping both rings
        com.jalleto.android.core.base.coord.geometry.Polygon back = GisEsriGeometryUtils.esriPolygon2GisPolygon(polygon);
        // Both rings come back as point lists. The second ring's second vertex is (30, 0).
        assertEquals(2, back.getMultiPointList().size());
        assertEquals(30, back.getMultiPointList().get(1).getPoint(1).getX(), 0);
    }

    @Test
    public void polylineAndEnvelopeRoundTrip() {
        com.jalleto.android.core.base.coord.geometry.Geometry gis = com.jalleto.android.core.base.coord.geometry.Geometry
                .fromWKT("MULTILINESTRING((0 0,3 4),(10 10,10 20))");
        Geometry esri = GisEsriGeometryUtils.gisGeometry2EsriGeometry(gis, SR);
        // Lengths 5 (the 3-4-5 segment) and 10 add up to 15.
        assertEquals(15, GeometryEngine.length((com.esri.arcgisruntime.geometry.Polyline) esri), 1e-9);
        // Comparing WKT text checks that part order and vertex order both survive the round trip.
        assertEquals(gis.toWKT(), GisEsriGeometryUtils.esriGeometry2GisGeometry(esri).toWKT());

        com.jalleto.android.core.base.coord.geometry.Envelope envelope = (com.jalleto.android.core.base.coord.geometry.Envelope)
                GisEsriGeometryUtils.esriGeometry2GisGeometry(GisEsriGeometryUtils.gisEnvelope2EsriEnvelope(
                        new com.jalleto.android.core.base.coord.geometry.Envelope(1, 2, 3, 4), SR));
        assertEquals(4, envelope.getMaxy(), 0);
        assertNull(GisEsriGeometryUtils.gisPoint2EsriPoint(null, SR));
    }
}
