/*
 * Unchecked exception thrown by the sqlite layer, carrying only a message.
 */
package com.jalleto.android.core.sqlite.exception;

/**
 * sqlite异常
 *
 */
public class CoreSqliteException extends RuntimeException {

    public CoreSqliteException(String message) {
        super(message);
    }
}
