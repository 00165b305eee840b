/*
 * Unchecked exception thrown by the binding code, so adapter and binding methods can throw it
 * without declaring it; each constructor forwards directly to RuntimeException.
 */
package com.jalleto.android.core.mvvm.exception;

public class CoreMVVMException extends RuntimeException {
    public CoreMVVMException() {
    }

    public CoreMVVMException(String message) {
        super(message);
    }

    public CoreMVVMException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreMVVMException(Throwable cause) {
        super(cause);
    }

    protected CoreMVVMException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
