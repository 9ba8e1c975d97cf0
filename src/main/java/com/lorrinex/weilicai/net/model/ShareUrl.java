/*
 * Holds the single url field of the response.
 */
package com.lorrinex.weilicai.net.model;

/**
 * 生成分享链接
 */
public class ShareUrl {
	public String url;
}
