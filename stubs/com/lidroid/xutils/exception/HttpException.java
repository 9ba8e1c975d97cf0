/*
 * Replacement for xUtils 2's HttpException (com.lidroid.xutils, not served by any registry): the failure that
 * HttpUtils hands to RequestCallBack.onFailure; the exception code is the HTTP status, 0 when no answer came.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
