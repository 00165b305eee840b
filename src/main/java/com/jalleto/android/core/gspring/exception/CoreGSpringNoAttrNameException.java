/*
 * Unchecked subclass of CoreGSpringException that a base-type handler also catches. Every
 * constructor simply forwards its arguments to the superclass constructor of the same shape.
 */
package com.jalleto.android.core.gspring.exception;

public class CoreGSpringNoAttrNameException extends CoreGSpringException {

    public CoreGSpringNoAttrNameException() {
        super();
    }

    public CoreGSpringNoAttrNameException(String message) {
        super(message);
    }

    public CoreGSpringNoAttrNameException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreGSpringNoAttrNameException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected so that only subclasses can turn off suppression or stack-trace capture.
     */
    protected CoreGSpringNoAttrNameException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
