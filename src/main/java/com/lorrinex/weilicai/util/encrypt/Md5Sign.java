/*
 * Singleton signer that appends "&key=" and the key to the content and hashes the result with
 * MD5Util; content "a=1" with key K hashes "a=1&key=K".
 */
package com.lorrinex.weilicai.util.encrypt;

import com.lorrinex.weilicai.util.MD5Util;

/**
 * 请求签名：MD5(content + "&key=" + key)，小写十六进制
 */
public class Md5Sign {

	private static final Md5Sign instance = new Md5Sign();

	private Md5Sign() {
	}

	public static Md5Sign getInstance() {
		return instance;
	}

	public String sign(String content, String key) {
		return MD5Util.getMD5String(content + "&key=" + key);
	}
}
