/*
 * Unchecked exception that carries only a message, for errors raised by the base library.
 */
package com.jalleto.android.lib.base.exception;

/**
 * <pre>
 *     desc   : 基础库运行时异常（管理器索引越界、当前手势精灵类型不符等）
 * </pre>
 */
public class LibBaseException extends RuntimeException {

    public LibBaseException(String message) {
        super(message);
    }
}
