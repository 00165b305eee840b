/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.Basemap, written from its callers:
 * the map's base layers.
 */
package com.esri.arcgisruntime.mapping;

/**
 * The base layers of a map.
 */
public final class Basemap {

    private final LayerList mBaseLayers;

    Basemap(ArcGISMap map) {
        mBaseLayers = new LayerList(map);
    }

    public LayerList getBaseLayers() {
        return mBaseLayers;
    }
}
