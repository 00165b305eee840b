// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * Ready-made spatial references.
 */
public final class SpatialReferences {
    private SpatialReferences() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * @return WGS 84 longitude/latitude (wkid 4326)
     */
    public static SpatialReference getWgs84() {
        return SpatialReference.create(4326);
    }

    /**
     * @return Web Mercator auxiliary sphere (wkid 3857)
     */
    public static SpatialReference getWebMercator() {
        return SpatialReference.create(3857);
    }
}
