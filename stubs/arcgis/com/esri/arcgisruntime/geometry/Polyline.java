// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.List;

/**
 * A polyline: one or more paths.
 */
public final class Polyline extends Multipart {

    /**
     * @param parts the paths, copied; the polyline takes their spatial reference
     */
    public Polyline(PartCollection parts) {
        super(parts, parts.getSpatialReference());
    }

    Polyline(Iterable<? extends List<Point>> parts, SpatialReference spatialReference) {
        super(parts, spatialReference);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POLYLINE;
    }

    @Override
    Geometry map(PointMapper mapper, SpatialReference spatialReference) {
        return new Polyline(mapParts(mapper), spatialReference);
    }

    @Override
    void writeJsonBody(StringBuilder sb) {
        writeParts(sb, "paths", false);
    }
}
