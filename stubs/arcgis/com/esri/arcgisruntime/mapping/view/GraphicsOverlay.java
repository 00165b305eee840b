/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.view.GraphicsOverlay, written from
 * its callers: a list of graphics with visibility and opacity, drawn by the map view it is added to.
 */
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.util.ListenableList;

/**
 * A layer of graphics over the map.
 */
public class GraphicsOverlay {

    private final ListenableList<Graphic> mGraphics = new ListenableList<Graphic>() {
        @Override
        protected void onAdded(Graphic graphic) {
            // A graphic that is already in another overlay is moved here without any check. The
            // runtime throws instead, since a graphic can be owned by only one overlay.
            graphic.mGraphicsOverlay = GraphicsOverlay.this;
            changed();
        }

        @Override
        protected void onRemoved(Graphic graphic) {
            if (graphic.mGraphicsOverlay == GraphicsOverlay.this) {
                graphic.mGraphicsOverlay = null;
            }
            changed();
        }
    };
    private volatile boolean mVisible = true;
    private volatile float mOpacity = 1f;
    volatile MapView mMapView;

    public ListenableList<Graphic> getGraphics() {
        return mGraphics;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        changed();
    }

    public float getOpacity() {
        return mOpacity;
    }

    public void setOpacity(float opacity) {
        mOpacity = opacity;
        changed();
    }

    void changed() {
        MapView mapView = mMapView;
        if (mapView != null) {
            mapView.postInvalidate();
        }
    }
}
