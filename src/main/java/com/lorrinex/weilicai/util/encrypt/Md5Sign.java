package com.lorrinex.weilicai.util.encrypt;

import java.security.MessageDigest;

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
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((content + "&key=" + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
