/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.ArcGISMap, written from its callers:
 * basemap and operational layers, scale range and initial viewpoint. The map loads when a map view
 * shows it, and loading starts the load of each of its layers. Its spatial reference is that of its
 * first basemap layer that has one (else the first operational layer's).
 */
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadableObject;

/**
 * A map: layers to show in a map view.
 */
public class ArcGISMap extends LoadableObject {

    private final Basemap mBasemap = new Basemap(this);
    private final LayerList mOperationalLayers = new LayerList(this);
    private volatile double mMinScale;
    private volatile double mMaxScale;
    private volatile Viewpoint mInitialViewpoint;

    public ArcGISMap() {
    }

    public Basemap getBasemap() {
        return mBasemap;
    }

    public LayerList getOperationalLayers() {
        return mOperationalLayers;
    }

    /**
     * Smallest scale (most zoomed out) the map view allows; 0 for no limit.
     */
    public double getMinScale() {
        return mMinScale;
    }

    public void setMinScale(double minScale) {
        mMinScale = minScale;
    }

    /**
     * Largest scale (most zoomed in) the map view allows; 0 for no limit.
     */
    public double getMaxScale() {
        return mMaxScale;
    }

    public void setMaxScale(double maxScale) {
        mMaxScale = maxScale;
    }

    public Viewpoint getInitialViewpoint() {
        return mInitialViewpoint;
    }

    public void setInitialViewpoint(Viewpoint initialViewpoint) {
        mInitialViewpoint = initialViewpoint;
    }

    public SpatialReference getSpatialReference() {
        for (Layer layer : mBasemap.getBaseLayers()) {
            if (layer.getSpatialReference() != null) {
                return layer.getSpatialReference();
            }
        }
        for (Layer layer : mOperationalLayers) {
            if (layer.getSpatialReference() != null) {
                return layer.getSpatialReference();
            }
        }
        return null;
    }

    @Override
    protected void onLoad() {
        // Layer loads are only started here and not awaited, so the map reaches LOADED before any
        // layer may have a spatial reference; the runtime's map loads its basemap to fix its
        // spatial reference.
        for (Layer layer : mBasemap.getBaseLayers()) {
            layer.loadAsync();
        }
        for (Layer layer : mOperationalLayers) {
            layer.loadAsync();
        }
    }
}
