/*
 * Builds the string to sign from request parameters: it sorts a copy by name, skips unwanted
 * entries and joins name=value pairs with '&'.
 */
package com.lorrinex.weilicai.util.encrypt;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 待签名串：参数按名称排序，跳过空值和 sign，拼成 k=v&k=v
 */
public class SignerHelper {

	public static String sortParam(List<NameValuePair> params) {
		// Sorting a copy leaves the order of the caller's list untouched.
		List<NameValuePair> list = new ArrayList<NameValuePair>(params);
		Collections.sort(list, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				// compareTo is case-sensitive, so uppercase names sort before lowercase.
				// Collections.sort is stable, so duplicate names keep their input order.
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : list) {
			// Parameters b=2, sign=x, a=1 and c="" give "a=1&b=2".
			if ("sign".equals(p.getName()) || p.getValue() == null || p.getValue().length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(p.getName()).append('=').append(p.getValue());
		}
		return sb.toString();
	}
}
