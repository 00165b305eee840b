/*
 * Unchecked exception derived from CoreGSpringException, so it needs no throws clause and is
 * caught by handlers of the base type. Its constructors add no state of their own.
 */
package com.jalleto.android.core.gspring.exception;

public class CoreGSpringNoClassException extends CoreGSpringException {

    public CoreGSpringNoClassException() {
        super();
    }

    public CoreGSpringNoClassException(String message) {
        super(message);
    }

    public CoreGSpringNoClassException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreGSpringNoClassException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected so that only subclasses can turn off suppression or stack-trace capture.
     */
    protected CoreGSpringNoClassException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
