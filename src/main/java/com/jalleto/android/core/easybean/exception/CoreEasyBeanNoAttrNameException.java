/*
 * Unchecked subtype of CoreEasyBeanException with no state or behaviour of its own; each
 * constructor forwards its arguments unchanged, so a catch for CoreEasyBeanException or
 * RuntimeException also handles it.
 */
package com.jalleto.android.core.easybean.exception;

public class CoreEasyBeanNoAttrNameException extends CoreEasyBeanException {

    public CoreEasyBeanNoAttrNameException() {
    }

    public CoreEasyBeanNoAttrNameException(String message) {
        super(message);
    }

    public CoreEasyBeanNoAttrNameException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreEasyBeanNoAttrNameException(Throwable cause) {
        super(cause);
    }

    protected CoreEasyBeanNoAttrNameException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
