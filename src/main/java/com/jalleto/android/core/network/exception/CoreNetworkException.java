/*
 * Checked exception for network errors; each constructor passes its arguments straight to the
 * matching Exception constructor.
 */
package com.jalleto.android.core.network.exception;

/**
 * 网络相关异常
 */
public class CoreNetworkException extends Exception {

    public CoreNetworkException() {
        super();
    }

    public CoreNetworkException(String message) {
        super(message);
    }

    public CoreNetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreNetworkException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected, so only subclasses can turn off suppressed exceptions or a writable stack trace.
     */
    protected CoreNetworkException(String message, Throwable cause,
                                   boolean enableSuppression,
                                   boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
