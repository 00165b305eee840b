/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.layers.ArcGISSublayer, written from its
 * callers: one layer of a map image service, with its id, visibility and child layers.
 */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.util.ListenableList;

/**
 * A sublayer of an ArcGISMapImageLayer.
 */
public class ArcGISSublayer {

    private final long mId;
    private volatile boolean mVisible;
    private final ListenableList<ArcGISSublayer> mSublayers = new ListenableList<ArcGISSublayer>() {
    };

    ArcGISSublayer(long id, boolean visible) {
        mId = id;
        mVisible = visible;
    }

    public long getId() {
        return mId;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /**
     * In this stub the flag is only stored and nothing is redrawn, while in the real runtime
     * changing a sublayer's visibility changes what the map image layer draws.
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public ListenableList<ArcGISSublayer> getSublayers() {
        return mSublayers;
    }
}
