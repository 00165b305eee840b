// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.List;

/**
 * A polygon: one or more rings, each with its closing segment implied. Which ring is a hole is
 * decided by nesting (a ring inside an odd number of rings is a hole), whatever its orientation.
 */
public final class Polygon extends Multipart {

    /**
     * @param parts the rings, copied; the polygon takes their spatial reference
     */
    public Polygon(PartCollection parts) {
        super(parts, parts.getSpatialReference());
    }

    Polygon(Iterable<? extends List<Point>> parts, SpatialReference spatialReference) {
        super(parts, spatialReference);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POLYGON;
    }

    @Override
    Geometry map(PointMapper mapper, SpatialReference spatialReference) {
        return new Polygon(mapParts(mapper), spatialReference);
    }

    @Override
    void writeJsonBody(StringBuilder sb) {
        writeParts(sb, "rings", true);
    }
}
