/*
 * Unchecked base exception, so callers need not declare it; each constructor hands its arguments
 * unchanged to the matching RuntimeException constructor.
 */
package com.jalleto.android.core.base.exception;

/**
 * 自定义异常基类(运行异常)
 */
public class CoreBaseException extends RuntimeException {
    public CoreBaseException() {
    }

    public CoreBaseException(String message) {
        super(message);
    }

    public CoreBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreBaseException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets subclasses switch off suppressed exceptions or stack-trace capture.
     */
    protected CoreBaseException(String message, Throwable cause,
                                boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
