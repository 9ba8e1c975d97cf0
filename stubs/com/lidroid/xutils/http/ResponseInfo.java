/*
 * Replacement for xUtils 2's ResponseInfo (com.lidroid.xutils, not served by any registry): the result of a request,
 * the body as a String or the downloaded File.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
