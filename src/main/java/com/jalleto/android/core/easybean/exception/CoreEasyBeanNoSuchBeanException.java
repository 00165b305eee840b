/*
 * Unchecked subtype of CoreEasyBeanException that only adds a distinct type to catch; each
 * constructor forwards its message, cause and flags unchanged, and base-type handlers still catch
 * it.
 */
package com.jalleto.android.core.easybean.exception;

public class CoreEasyBeanNoSuchBeanException extends CoreEasyBeanException {

    public CoreEasyBeanNoSuchBeanException() {
    }

    public CoreEasyBeanNoSuchBeanException(String message) {
        super(message);
    }

    public CoreEasyBeanNoSuchBeanException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreEasyBeanNoSuchBeanException(Throwable cause) {
        super(cause);
    }

    protected CoreEasyBeanNoSuchBeanException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
