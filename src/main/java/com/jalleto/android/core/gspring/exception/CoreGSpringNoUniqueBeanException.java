/*
 * Unchecked subclass of CoreGSpringException that a handler for the base type will also catch. Its
 * constructors forward their arguments unchanged to the superclass.
 */
package com.jalleto.android.core.gspring.exception;

public class CoreGSpringNoUniqueBeanException extends CoreGSpringException {

    public CoreGSpringNoUniqueBeanException() {
        super();
    }

    public CoreGSpringNoUniqueBeanException(String message) {
        super(message);
    }

    public CoreGSpringNoUniqueBeanException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreGSpringNoUniqueBeanException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected so that only subclasses can turn off suppression or stack-trace capture.
     */
    protected CoreGSpringNoUniqueBeanException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
