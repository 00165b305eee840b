package com.jalleto.android.lib.esri.exception;

/**
 * 自定义异常
 */
public class LibEsriException extends RuntimeException {
	/**
	 * 构造
	 */
	public LibEsriException() {
		// Unchecked, so callers need not declare it; the message and cause stay null for this
		// form.
		super();
	}

	/**
	 * 构造
	 *
	 * @param detailMessage
	 */
	public LibEsriException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * 构造
	 *
	 * @param detailMessage
	 * @param throwable
	 */
	public LibEsriException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
