/*
 * Unchecked subclass of CoreGSpringException that handlers of the base type also catch. Each
 * constructor passes its arguments straight to the superclass.
 */
package com.jalleto.android.core.gspring.exception;

public class CoreGSpringNoIdException extends CoreGSpringException {

    public CoreGSpringNoIdException() {
        super();
    }

    public CoreGSpringNoIdException(String message) {
        super(message);
    }

    public CoreGSpringNoIdException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreGSpringNoIdException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected so that only subclasses can turn off suppression or stack-trace capture.
     */
    protected CoreGSpringNoIdException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
