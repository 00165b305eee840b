// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * The curve that joins two vertices on the ellipsoid in geodetic measures. Great-elliptic curves are
 * measured here along the geodesic (they differ from it by far less than a millimetre over the
 * distances this app measures).
 */
public enum GeodeticCurveType {
    /**
     * Only GREAT_ELLIPTIC here; ArcGIS Runtime has more types.
     */
    GREAT_ELLIPTIC
}
