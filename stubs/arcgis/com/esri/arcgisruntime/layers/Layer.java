/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.layers.Layer, written from its callers: a
 * loadable layer with a name, visibility, opacity, scale range, and the full extent and spatial
 * reference its source gives once loaded.
 */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.loadable.LoadableObject;

/**
 * Base of the map's layers.
 */
public abstract class Layer extends LoadableObject {

    private volatile String mName = "";
    private volatile boolean mVisible = true;
    private volatile float mOpacity = 1f;
    protected volatile Envelope mFullExtent;
    protected volatile SpatialReference mSpatialReference;
    /**
     * This stub has no setters for the scale range, so only subclasses can change it; the
     * runtime's Layer offers setMinScale and setMaxScale.
     */
    protected volatile double mMinScale;
    protected volatile double mMaxScale;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public float getOpacity() {
        return mOpacity;
    }

    public void setOpacity(float opacity) {
        mOpacity = opacity;
    }

    /**
     * Extent of the layer's data; null until its source has given one.
     */
    public Envelope getFullExtent() {
        return mFullExtent;
    }

    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }

    /**
     * Smallest scale (most zoomed out) the layer shows at; 0 for none.
     */
    public double getMinScale() {
        return mMinScale;
    }

    /**
     * Largest scale (most zoomed in) the layer shows at; 0 for none.
     */
    public double getMaxScale() {
        return mMaxScale;
    }
}
