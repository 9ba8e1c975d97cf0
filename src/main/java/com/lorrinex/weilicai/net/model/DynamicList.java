/*
 * Holds one entry's content text and index, both as strings.
 */
package com.lorrinex.weilicai.net.model;

// 微官网-发现-动态
public class DynamicList {
	public String content;
	public String index;
}
