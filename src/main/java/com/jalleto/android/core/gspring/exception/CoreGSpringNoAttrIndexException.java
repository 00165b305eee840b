/*
 * Unchecked exception that specializes CoreGSpringException, so a handler for the base type also
 * catches it. Each constructor only forwards its arguments to the matching superclass constructor.
 */
package com.jalleto.android.core.gspring.exception;

public class CoreGSpringNoAttrIndexException extends CoreGSpringException {

    public CoreGSpringNoAttrIndexException() {
        super();
    }

    public CoreGSpringNoAttrIndexException(String message) {
        super(message);
    }

    public CoreGSpringNoAttrIndexException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreGSpringNoAttrIndexException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected so that only subclasses can turn off suppression or stack-trace capture.
     */
    protected CoreGSpringNoAttrIndexException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
