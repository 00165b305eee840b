/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.data.GeodatabaseFeatureTable, written from
 * its callers (taken from a Geodatabase's table list for a feature layer).
 */
package com.esri.arcgisruntime.data;

/**
 * A feature table of a mobile geodatabase.
 */
public final class GeodatabaseFeatureTable extends FeatureTable {

    private GeodatabaseFeatureTable() {
    }

    /**
     * Loads nothing, so extent and spatial reference stay null.
     */
    @Override
    protected void onLoad() {
    }
}
