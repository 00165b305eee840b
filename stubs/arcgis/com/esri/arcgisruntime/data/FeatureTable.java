/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.data.FeatureTable, written from its callers:
 * a loadable source of features with an extent and spatial reference for its feature layer.
 */
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.SettableFuture;
import com.esri.arcgisruntime.loadable.LoadableObject;

/**
 * A table of features.
 */
public abstract class FeatureTable extends LoadableObject {

    protected Envelope mExtent;
    protected SpatialReference mSpatialReference;

    /**
     * Extent of the features, known once loaded.
     */
    public Envelope getExtent() {
        return mExtent;
    }

    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }

    /**
     * Queries the table; tables the stand-in can't query complete with an error.
     */
    public ListenableFuture<FeatureQueryResult> queryFeaturesAsync(QueryParameters queryParameters) {
        // Shapefile and geodatabase tables inherit this, so their queries always fail here, while
        // ArcGIS Runtime returns their features.
        SettableFuture<FeatureQueryResult> future = new SettableFuture<>();
        future.setError(new UnsupportedOperationException(getClass().getSimpleName() + " can't be queried"));
        return future;
    }
}
