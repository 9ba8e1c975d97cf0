/*
 * The thread pool and lastActiveTime are static, so every FinalHttp instance shares the same three
 * request threads and the same timestamp. The listener list belongs to each instance, and
 * getLoginStatusListeners hands it out by reference.
 */
package com.zenvetia.framework;

import com.zenvetia.framework.http.listener.LoginStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 描述 : Http请求的公共部分：请求线程池、登录超时监听、最后一次请求成功的时间
 * 请求由RequestHandler执行，例如：
 * new RequestHandler<String>(finalHttp, client, context, request, callBack, "UTF-8")
 * 		.executeOnExecutor(FinalHttp.executor, request);
 * 下载时再传目标文件路径：executeOnExecutor(FinalHttp.executor, request, targetPath)
 */
public class FinalHttp {

	/**
	 * A fourth request submitted while three run waits in the pool's queue.
	 */
	private static final int HTTP_THREAD_COUNT = 3;

	// 请求线程池，RequestHandler在其中执行
	public static final Executor executor = Executors
			.newFixedThreadPool(HTTP_THREAD_COUNT);

	// 最后一次请求成功的时间(毫秒)，由RequestHandler在成功回调后设置
	private static long lastActiveTime;

	// 登录超时监听，应答带logout或X-SSOLogin头时逐个回调
	private final List<LoginStatusListener> loginStatusListeners = new ArrayList<LoginStatusListener>();

	public static void setLastActiveTime(long time) {
		lastActiveTime = time;
	}

	/**
	 * 登录超时监听列表，直接add/remove即可注册或注销
	 */
	public List<LoginStatusListener> getLoginStatusListeners() {
		// Returns the live list, not a copy, so add and remove on it change which listeners are
		// called.
		return loginStatusListeners;
	}
}
