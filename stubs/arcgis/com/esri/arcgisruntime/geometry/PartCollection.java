// Stands in for ArcGIS Runtime's geometry API (com.esri.arcgisruntime.geometry), written from the callers in this tree.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A mutable list of parts in one spatial reference.
 */
public final class PartCollection extends AbstractList<Part> {
    private final List<Part> mParts = new ArrayList<>();
    private final SpatialReference mSpatialReference;

    public PartCollection(SpatialReference spatialReference) {
        mSpatialReference = spatialReference;
    }

    /**
     * A mutable copy of the parts of an existing geometry.
     */
    public PartCollection(ImmutablePartCollection parts) {
        this(parts.getSpatialReference());
        for (ImmutablePart part : parts) {
            mParts.add(new Part(part));
        }
    }

    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }

    @Override
    public Part get(int index) {
        return mParts.get(index);
    }

    @Override
    public int size() {
        return mParts.size();
    }

    @Override
    public void add(int index, Part part) {
        mParts.add(index, part);
    }

    @Override
    public Part set(int index, Part part) {
        return mParts.set(index, part);
    }

    @Override
    public Part remove(int index) {
        return mParts.remove(index);
    }

    @Override
    public void clear() {
        mParts.clear();
    }
}
