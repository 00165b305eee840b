package com.jalleto.android.core.base.coord;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.latlng.LatLngInfo;
import com.jalleto.android.core.base.coord.transform.GeoTransforms;
import com.jalleto.android.core.base.coord.transform.IGeoTransform;
import com.jalleto.android.core.gps.transform.CoordSystem;
import com.jalleto.android.gt.base.system.config.TransformParams7;
import com.jalleto.android.gt.base.system.transform.CoordinateTransform7First;

import org.junit.Test;

/**
 * Web Mercator and CGCS2000 Gauss-Krüger against known values, and back
 */
public class GeoTransformsTest {

    @Test
    public void webMercatorMatchesKnownValuesAndRoundTrips() {
        IGeoTransform transform = GeoTransforms.getWebMercator();
        Point edge = transform.wgs84ToXY(new LatLngInfo(0, 180));
        assertEquals(20037508.342789244, edge.getX(), 1e-6);
        assertEquals(0, edge.getY(), 1e-6);
        Point p = transform.wgs84ToXY(new LatLngInfo(30.25, 120.5));
        assertEquals(13413998.640589466, p.getX(), 1e-6);
        assertEquals(3535725.659799159, p.getY(), 1e-6);
        LatLngInfo back = transform.xyToWgs84(p);
        assertEquals(30.25, back.getLatitude(), 1e-9);
        assertEquals(120.5, back.getLongitude(), 1e-9);
    }

    @Test
    public void cgcs2000GaussKrugerUsesZonePrefixedEastingAndRoundTrips() {
        IGeoTransform transform = GeoTransforms.getCgcs2000();
        // On the central meridian of zone 40 (120°E) northing is the meridian arc length.
        Point onMeridian = transform.wgs84ToXY(new LatLngInfo(30, 120));
        assertEquals(40500000, onMeridian.getX(), 1e-6);
        assertEquals(3320113.397845, onMeridian.getY(), 1e-3);
        LatLngInfo back = transform.xyToWgs84(transform.wgs84ToXY(new LatLngInfo(30.2, 121.3)));
        assertEquals(30.2, back.getLatitude(), 1e-8);
        assertEquals(121.3, back.getLongitude(), 1e-8);
    }

    @Test
    public void sevenParameterGaussWithoutMeridianRoundTrips() {
        CoordinateTransform7First transform = new CoordinateTransform7First(new TransformParams7(
                CoordSystem.XIAN80, false, Double.NaN, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0));
        double[] xy = transform.WGS84ToXian80(121.3, 30.2, 0);
        double[] back = transform.XIAN80ToWGS84(xy[0], xy[1], xy[2]);
        assertEquals(121.3, back[0], 1e-6);
        assertEquals(30.2, back[1], 1e-6);
    }

    @Test
    public void sevenParameterMapPointWithSwappedAxesRoundTrips() {
        CoordinateTransform7First transform = new CoordinateTransform7First(new TransformParams7(
                CoordSystem.XIAN80, true, 120, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0));
        Location gps = new Location("");
        gps.setLongitude(121.3);
        gps.setLatitude(30.2);
        Location back = transform.mapPoint2GpsPoint(transform.gpsPoint2MapPoint(gps));
        assertEquals(121.3, back.getLongitude(), 1e-6);
        assertEquals(30.2, back.getLatitude(), 1e-6);
    }
}
