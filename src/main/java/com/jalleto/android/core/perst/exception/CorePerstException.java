/*
 * Checked exception for the perst module that carries only a message string and no cause.
 */
package com.jalleto.android.core.perst.exception;

/**
 * 功能描述:
 * <pre>
 * 核心perst模块异常类
 * </pre>
 */
public class CorePerstException extends Exception {

	public CorePerstException(String message) {
		super(message);
	}
}
