/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.ArcGISRuntimeException, written from its
 * callers: the error a loadable object keeps when it fails to load.
 */
package com.esri.arcgisruntime;

/**
 * The error of a failed load or request.
 */
public class ArcGISRuntimeException extends RuntimeException {

    public ArcGISRuntimeException(String message) {
        super(message);
    }

    public ArcGISRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
