package com.zenvetia.framework.http;

import org.apache.http.HttpResponse;

/**
 * 描述 : RequestHandler的请求回调，除setHttpResponse外都在主线程中调用
 * 顺序为 onStart -> onLoading(isProgress()为true时，至多每getRate()毫秒一次) -> onSuccess或onFailure
 * 登录超时(应答带logout或X-SSOLogin头)时既不回调onSuccess也不回调onFailure，改由LoginStatusListener处理
 */
public abstract class RequestCallBack<T> {

	// 本次请求的应答，子类可从中读取应答头等
	protected HttpResponse httpResponse;

	public void onStart() {
	}

	/**
	 * @param count 总长度，未知时为-1
	 * @param current 已读取的长度
	 */
	public void onLoading(long count, long current) {
	}

	/**
	 * @param t 应答的文本，下载时为下载好的File，应答没有内容时为null
	 */
	public abstract void onSuccess(T t);

	public abstract void onFailure(Throwable t, String strMsg);

	/**
	 * 在请求线程中，收到应答后立即调用
	 */
	public void setHttpResponse(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	/**
	 * 是否回调onLoading，默认是
	 */
	public boolean isProgress() {
		return true;
	}

	/**
	 * onLoading的最小间隔(毫秒)，默认1000
	 */
	public int getRate() {
		return 1000;
	}
}
