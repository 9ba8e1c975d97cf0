package com.zenvetia.framework.http.listener;

import com.zenvetia.framework.http.RequestHandler;

import java.util.concurrent.Executor;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 描述 : 登录超时监听，在FinalHttp.getLoginStatusListeners()中注册
 * 应答带logout或X-SSOLogin头(地址不含"/cas/log")时在主线程中回调
 */
public interface LoginStatusListener {

	/**
	 * @param handler 同一请求、同一回调的新任务，尚未执行；重新登录后可用
	 *            handler.executeOnExecutor(executor, uriRequest)重发
	 * @param executor 请求线程池FinalHttp.executor
	 * @param uriRequest 原来的请求
	 */
	void onLoginTimeout(RequestHandler<?> handler, Executor executor,
			HttpUriRequest uriRequest);
}
