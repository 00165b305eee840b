/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.loadable.LoadStatusChangedEvent, written
 * from its callers.
 */
package com.esri.arcgisruntime.loadable;

import java.util.EventObject;

/**
 * Raised when a loadable object moves to a new load status.
 */
public final class LoadStatusChangedEvent extends EventObject {

    private final LoadStatus mNewLoadStatus;

    public LoadStatusChangedEvent(Object source, LoadStatus newLoadStatus) {
        super(source);
        mNewLoadStatus = newLoadStatus;
    }

    public LoadStatus getNewLoadStatus() {
        return mNewLoadStatus;
    }
}
