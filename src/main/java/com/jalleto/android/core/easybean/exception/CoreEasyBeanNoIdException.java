/*
 * Unchecked subtype of CoreEasyBeanException with no added fields; each constructor forwards its
 * arguments to the same-shaped parent constructor, so catching the base type also catches this
 * one.
 */
package com.jalleto.android.core.easybean.exception;

public class CoreEasyBeanNoIdException extends CoreEasyBeanException {

    public CoreEasyBeanNoIdException() {
    }

    public CoreEasyBeanNoIdException(String message) {
        super(message);
    }

    public CoreEasyBeanNoIdException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreEasyBeanNoIdException(Throwable cause) {
        super(cause);
    }

    protected CoreEasyBeanNoIdException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
