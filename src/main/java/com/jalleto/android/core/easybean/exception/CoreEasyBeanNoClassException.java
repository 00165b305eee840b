/*
 * Unchecked subtype of CoreEasyBeanException that adds nothing beyond its type; each constructor
 * forwards message, cause and flags unchanged to the parent, so base-type handlers catch it too.
 */
package com.jalleto.android.core.easybean.exception;

public class CoreEasyBeanNoClassException extends CoreEasyBeanException {

    public CoreEasyBeanNoClassException() {
    }

    public CoreEasyBeanNoClassException(String message) {
        super(message);
    }

    public CoreEasyBeanNoClassException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreEasyBeanNoClassException(Throwable cause) {
        super(cause);
    }

    protected CoreEasyBeanNoClassException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
