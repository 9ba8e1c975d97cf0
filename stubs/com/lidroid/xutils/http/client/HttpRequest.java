/*
 * Replacement for xUtils 2's HttpRequest (com.lidroid.xutils, not served by any registry): only the method names the
 * app passes to HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
