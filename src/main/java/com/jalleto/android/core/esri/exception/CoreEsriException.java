/*
 * Unchecked counterpart of CoreEsriErrorException. Each constructor passes its arguments to
 * RuntimeException, so callers need not declare it.
 */
package com.jalleto.android.core.esri.exception;

public class CoreEsriException extends RuntimeException {
    public CoreEsriException() {
    }

    public CoreEsriException(String message) {
        super(message);
    }

    public CoreEsriException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreEsriException(Throwable cause) {
        super(cause);
    }

    /**
     * Subclass-only constructor that controls suppression and whether a stack trace is recorded.
     */
    protected CoreEsriException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
