/*
 * Unchecked exception for the spatialite layer; the constructors pass no message, a message, or a
 * message and cause to RuntimeException.
 */
package com.jalleto.android.core.spatialite.exception;

/**
 * spratialite异常
 *
 */
public class CoreSpatialiteException extends RuntimeException {
    public CoreSpatialiteException() {
    }

    public CoreSpatialiteException(String message) {
        super(message);
    }

    public CoreSpatialiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
