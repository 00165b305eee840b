/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.LayerList, written from its callers:
 * the basemap's or the map's layers. A layer added to a map that has loaded (a map shown in a map
 * view) starts loading, as the runtime's map view does.
 */
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.util.ListenableList;

/**
 * An ordered list of layers, bottom first.
 */
public final class LayerList extends ListenableList<Layer> {

    private final ArcGISMap mMap;

    LayerList(ArcGISMap map) {
        mMap = map;
    }

    @Override
    protected void onAdded(Layer layer) {
        if (mMap.getLoadStatus() != LoadStatus.NOT_LOADED) {
            layer.loadAsync();
        }
    }
}
