/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.loadable.LoadStatus, written from its callers.
 */
package com.esri.arcgisruntime.loadable;

/**
 * Load state of a loadable object (map, layer, table, service).
 */
public enum LoadStatus {
    LOADED,
    LOADING,
    FAILED_TO_LOAD,
    NOT_LOADED
}
