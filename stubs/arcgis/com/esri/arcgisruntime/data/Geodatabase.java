/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.data.Geodatabase, written from its callers:
 * they build it on a path and read its table list without loading it, and the table list of a
 * geodatabase that has not been loaded is empty.
 */
package com.esri.arcgisruntime.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A mobile geodatabase file.
 */
public final class Geodatabase {

    private final String mPath;
    private final List<GeodatabaseFeatureTable> mTables = new ArrayList<>();

    public Geodatabase(String path) {
        mPath = path;
    }

    /**
     * Always empty: this stub has no load, unlike ArcGIS Runtime's loadable Geodatabase.
     */
    public List<GeodatabaseFeatureTable> getGeodatabaseFeatureTables() {
        return Collections.unmodifiableList(mTables);
    }
}
