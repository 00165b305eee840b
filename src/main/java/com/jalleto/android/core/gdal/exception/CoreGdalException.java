/*
 * Checked exception for the GDAL module, optionally carrying a message and an underlying cause.
 */
package com.jalleto.android.core.gdal.exception;

/**
 * 功能描述:
 * <pre>
 * 核心gdal模块异常类
 * </pre>
 */
public class CoreGdalException extends Exception
{

	public CoreGdalException() {
	}

	public CoreGdalException(String message) {
		super(message);
	}

	public CoreGdalException(String message, Throwable cause) {
		super(message, cause);
	}
}
