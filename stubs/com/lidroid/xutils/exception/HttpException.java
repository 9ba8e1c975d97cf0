/*
 * Replacement for xUtils 2's HttpException (com.lidroid.xutils, not served by any registry): the failure that
 * HttpUtils hands to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
