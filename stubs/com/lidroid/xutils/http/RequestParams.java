/*
 * Replacement for xUtils 2's RequestParams (com.lidroid.xutils, not served by any registry): the name/value pairs of a
 * request, in the order added; HttpUtils sends them in the query of a GET or as the form body of a POST.
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}
}
