/*
 * Unchecked subtype of CoreEasyBeanException, so a handler for the base type also catches it; it
 * adds no state or behaviour, and each constructor forwards its arguments to the matching parent
 * constructor.
 */
package com.jalleto.android.core.easybean.exception;

public class CoreEasyBeanNoAttrIndexException extends CoreEasyBeanException {

    public CoreEasyBeanNoAttrIndexException() {
    }

    public CoreEasyBeanNoAttrIndexException(String message) {
        super(message);
    }

    public CoreEasyBeanNoAttrIndexException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreEasyBeanNoAttrIndexException(Throwable cause) {
        super(cause);
    }

    protected CoreEasyBeanNoAttrIndexException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
