/*
 * Base unchecked exception for the gspring code. Because it extends RuntimeException, callers need
 * no throws clause, and catching this type also catches every subclass built on it.
 */
package com.jalleto.android.core.gspring.exception;

public class CoreGSpringException extends RuntimeException {

    public CoreGSpringException() {
        super();
    }

    public CoreGSpringException(String message) {
        super(message);
    }

    public CoreGSpringException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreGSpringException(Throwable cause) {
        super(cause);
    }

    /**
     * Passing false for writableStackTrace skips filling in the stack trace. The constructor is
     * protected, so only subclasses can choose these flags.
     */
    protected CoreGSpringException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
