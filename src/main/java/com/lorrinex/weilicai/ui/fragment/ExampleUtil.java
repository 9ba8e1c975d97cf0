/*
 * Treats a string as empty when StringUtil.isEmpty says so or when trimming leaves nothing.
 */
package com.lorrinex.weilicai.ui.fragment;

import com.lorrinex.weilicai.util.StringUtil;

/**
 * 推送消息处理用的小工具
 */
public class ExampleUtil {

	/**
	 * null、"" 或只有空白字符时为 true
	 */
	public static boolean isEmpty(String s) {
		return StringUtil.isEmpty(s) || s.trim().length() == 0;
	}
}
