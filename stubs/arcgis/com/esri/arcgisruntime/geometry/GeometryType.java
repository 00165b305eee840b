// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

/**
 * The kind of a geometry, as {@link Geometry#getGeometryType()} reports it.
 */
public enum GeometryType {
    POINT,
    ENVELOPE,
    POLYLINE,
    POLYGON,
    /**
     * This stub has no UNKNOWN value, which the ArcGIS Runtime enum has.
     */
    MULTIPOINT
}
