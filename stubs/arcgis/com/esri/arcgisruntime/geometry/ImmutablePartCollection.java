// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The read-only parts of a polyline or polygon.
 */
public final class ImmutablePartCollection extends AbstractList<ImmutablePart> {
    private final List<ImmutablePart> mParts;
    private final SpatialReference mSpatialReference;

    ImmutablePartCollection(List<ImmutablePart> parts, SpatialReference spatialReference) {
        mParts = Collections.unmodifiableList(new ArrayList<>(parts));
        mSpatialReference = spatialReference;
    }

    @Override
    public ImmutablePart get(int index) {
        return mParts.get(index);
    }

    @Override
    public int size() {
        return mParts.size();
    }

    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }
}
