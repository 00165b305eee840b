/*
 * Unchecked subtype of CoreEasyBeanException carrying no extra state; each constructor passes its
 * arguments unchanged to the parent, so code catching the base type or RuntimeException also
 * catches it.
 */
package com.jalleto.android.core.easybean.exception;

public class CoreEasyBeanNoUniqueBeanException extends CoreEasyBeanException {

    public CoreEasyBeanNoUniqueBeanException() {
    }

    public CoreEasyBeanNoUniqueBeanException(String message) {
        super(message);
    }

    public CoreEasyBeanNoUniqueBeanException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreEasyBeanNoUniqueBeanException(Throwable cause) {
        super(cause);
    }

    protected CoreEasyBeanNoUniqueBeanException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
