/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.data.FeatureQueryResult, written from its
 * callers (iterated).
 */
package com.esri.arcgisruntime.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The features a query returned.
 */
public final class FeatureQueryResult implements Iterable<Feature> {

    private final List<Feature> mFeatures;

    FeatureQueryResult(List<Feature> features) {
        mFeatures = new ArrayList<>(features);
    }

    @Override
    public Iterator<Feature> iterator() {
        return mFeatures.iterator();
    }
}
