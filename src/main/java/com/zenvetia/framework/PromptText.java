/*
 * Fixed Chinese messages for each request failure case, one getter per constant. Nothing here
 * chooses among them; callers pick the getter that matches the failure, such as a timeout or a 404
 * reply.
 */
package com.zenvetia.framework;

/**
 * 描述 : 请求失败时给用户看的提示语
 */
public class PromptText {

	private static final String ERROR = "网络请求失败，请稍后重试";
	private static final String CONNECT_TIMEOUT = "网络连接超时，请稍后重试";
	private static final String ERROR_500 = "服务器出错了，请稍后重试";
	private static final String ERROR_404 = "请求的地址不存在";
	private static final String ERROR_400 = "请求有误";

	/**
	 * 通用的失败提示
	 */
	public static String getError() {
		return ERROR;
	}

	/**
	 * 连接或读取超时
	 */
	public static String getConnectTimeout() {
		return CONNECT_TIMEOUT;
	}

	/**
	 * 应答500
	 */
	public static String getError500() {
		return ERROR_500;
	}

	/**
	 * 应答404
	 */
	public static String getError404() {
		return ERROR_404;
	}

	/**
	 * 应答400
	 */
	public static String getError400() {
		return ERROR_400;
	}
}
