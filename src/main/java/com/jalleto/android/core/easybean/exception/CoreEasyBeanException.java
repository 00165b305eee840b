/*
 * Unchecked exception at the root of the easybean exception types; every constructor passes its
 * arguments straight to RuntimeException, and the protected one also lets subclasses turn off
 * suppression and stack-trace capture.
 */
package com.jalleto.android.core.easybean.exception;

public class CoreEasyBeanException extends RuntimeException {

    public CoreEasyBeanException() {
    }

    public CoreEasyBeanException(String message) {
        super(message);
    }

    public CoreEasyBeanException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreEasyBeanException(Throwable cause) {
        super(cause);
    }

    protected CoreEasyBeanException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
