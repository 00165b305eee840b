/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.layers.FeatureLayer, written from its
 * callers: a layer over a feature table; loading loads the table and takes its extent and spatial
 * reference. Features are not drawn by the stand-in.
 */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.data.FeatureTable;

/**
 * A layer showing the features of a table.
 */
public class FeatureLayer extends Layer {

    private final FeatureTable mFeatureTable;
    private volatile long mRefreshInterval;

    public FeatureLayer(FeatureTable featureTable) {
        mFeatureTable = featureTable;
    }

    /**
     * How often (ms) the layer asks its table again; 0 for never. Kept only: the stand-in map view
     * does not draw features.
     */
    public long getRefreshInterval() {
        return mRefreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        mRefreshInterval = refreshInterval;
    }

    @Override
    public boolean isLoadRemote() {
        return mFeatureTable.isLoadRemote();
    }

    @Override
    protected void onLoad() throws Exception {
        loadAndWait(mFeatureTable);
        mFullExtent = mFeatureTable.getExtent();
        mSpatialReference = mFeatureTable.getSpatialReference();
    }
}
