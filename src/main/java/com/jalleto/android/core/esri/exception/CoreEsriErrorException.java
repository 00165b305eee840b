/*
 * Checked exception for ArcGIS-related errors that callers must declare or catch. Each constructor
 * passes its arguments unchanged to Exception.
 */
package com.jalleto.android.core.esri.exception;

public class CoreEsriErrorException extends Exception {
    public CoreEsriErrorException() {
        super();
    }

    public CoreEsriErrorException(String message) {
        super(message);
    }

    public CoreEsriErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreEsriErrorException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets subclasses turn off suppressed exceptions or stack-trace capture, which Exception
     * otherwise keeps on.
     */
    protected CoreEsriErrorException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
