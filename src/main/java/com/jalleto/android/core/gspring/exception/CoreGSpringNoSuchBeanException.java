/*
 * Unchecked exception extending CoreGSpringException, so catching the base type covers it too.
 * Every constructor only forwards its message, cause or flags to the superclass.
 */
package com.jalleto.android.core.gspring.exception;

public class CoreGSpringNoSuchBeanException extends CoreGSpringException {

    public CoreGSpringNoSuchBeanException() {
        super();
    }

    public CoreGSpringNoSuchBeanException(String message) {
        super(message);
    }

    public CoreGSpringNoSuchBeanException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreGSpringNoSuchBeanException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected so that only subclasses can turn off suppression or stack-trace capture.
     */
    protected CoreGSpringNoSuchBeanException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
