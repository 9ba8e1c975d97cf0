/*
 * Runs one HttpClient request off the main thread, retrying through the client's own retry
 * handler, and reports each stage by publishing progress codes that onProgressUpdate turns into
 * callback calls. The retry loop executes the request and passes each response to handleResponse.
 * handleResponse sorts responses three ways: login or logout responses go through the static
 * Handler to the FinalHttp login listeners, with a fresh copy of this task. Status 400, 404 and
 * 500 become failures. Any other response has its body saved to the file named by the optional
 * second execute parameter, or decoded as a string with the given charset.
 */
package com.zenvetia.framework.http;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.zenvetia.framework.FinalHttp;
import com.zenvetia.framework.PromptText;
import com.zenvetia.framework.core.AsyncTask;
import com.zenvetia.framework.http.entityhandler.EntityCallBack;
import com.zenvetia.framework.http.entityhandler.FileEntityHandler;
import com.zenvetia.framework.http.entityhandler.StringEntityHandler;
import com.zenvetia.framework.http.listener.LoginStatusListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 描述 : 请求发送任务，用于HttpClient的异步请求
 */
public class RequestHandler<T> extends AsyncTask<Object, Object, Object> {
	private FinalHttp finalHttp;
	private final AbstractHttpClient client;
	private final HttpContext context;
	HttpUriRequest uriRequest;
	private final RequestCallBack<T> callback;
	/**
	 * Counts failed attempts across all loop passes; it is pre-incremented, so the first failure
	 * reaches the retry handler as 1.
	 */
	private int executionCount = 0;
	private String charset;
	/**
	 * Both entity handlers are static, so one instance of each serves every task.
	 */
	private static final StringEntityHandler mStrEntityHandler = new StringEntityHandler();
	private static final FileEntityHandler mFileEntityHandler = new FileEntityHandler();
	/**
	 * These codes travel as the first progress value and select the branch in onProgressUpdate.
	 */
	private static final int UPDATE_START = 1;
	private static final int UPDATE_LOADING = 2;
	private static final int UPDATE_FAILURE = 3;
	private static final int UPDATE_SUCCESS = 4;

	/**
	 * Non-null only when execute got a second parameter; it switches the body from string decoding
	 * to writing a file at this path.
	 */
	private String targetUrl = null;

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that first
	 * initializes this class, and handlerVo.execute runs on that thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handlerVo vo = (handlerVo) msg.obj;
			if (vo != null) {
				vo.execute();
			}

		}
	};

	public RequestHandler(FinalHttp finalHttp, AbstractHttpClient client,
			HttpContext context, HttpUriRequest uriRequest,
			RequestCallBack<T> callback, String charset) {
		this.finalHttp = finalHttp;
		this.uriRequest = uriRequest;
		this.client = client;
		this.context = context;
		this.callback = callback;
		this.charset = charset;
	}

	/**
	 * 发送http请求
	 * 
	 * @param request
	 * @throws IOException
	 */
	private void makeRequestWithRetries(HttpUriRequest request)
			throws IOException {
		boolean retry = true;
		IOException cause = null;
		HttpRequestRetryHandler retryHandler = client
				.getHttpRequestRetryHandler();
		while (retry) {
			try {
				// A cancelled task skips the request or the response handling but still returns,
				// so cancellation never counts as a failure.
				if (!isCancelled()) {
					HttpResponse response = client.execute(request, context);
					if (!isCancelled()) {
						handleResponse(response);
					}
				}
				return;
			} catch (UnknownHostException e) {
				// An unresolvable host is reported at once with its own message and is never
				// offered to the retry handler.
				publishProgress(UPDATE_FAILURE, e, "服务器地址解析出错");
				return;
			} catch (IOException e) {
				cause = e;
				// When the retry handler returns false, the loop ends and the last cause is
				// thrown; cause is always set by then, because retry only turns false inside a
				// catch.
				retry = retryHandler
						.retryRequest(cause, ++executionCount, context);
			} catch (NullPointerException e) {
				// Other exceptions are wrapped as IOException so the same retry policy can judge
				// them.
				cause = new IOException("NPE in HttpClient" + e.getMessage());
				retry = retryHandler
						.retryRequest(cause, ++executionCount, context);
			} catch (Exception e) {
				cause = new IOException("Exception" + e.getMessage());
				retry = retryHandler
						.retryRequest(cause, ++executionCount, context);
			}
		}
		throw cause;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be the HttpUriRequest; an optional params[1] becomes the download path.
		if ((params != null) && (params.length == 2)) {
			targetUrl = String.valueOf(params[1]);
		}
		try {
			// onStart is published before the first attempt, so it fires even if the request later
			// fails.
			publishProgress(UPDATE_START);
			makeRequestWithRetries((HttpUriRequest) params[0]);
		} catch (IOException e) {
			// Reached only after retries run out; the caller gets the generic error text.
			publishProgress(UPDATE_FAILURE, e, PromptText.getError());
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Parsed through String.valueOf, so an Integer or another numeric object both work as the
		// code.
		int update = Integer.valueOf(String.valueOf(values[0]));
		switch (update) {
		case UPDATE_START:
			if (callback != null) {
				callback.onStart();
			}
			break;
		case UPDATE_LOADING:
			if (callback != null) {
				callback.onLoading(
						Long.valueOf(String.valueOf(values[1])).longValue(),
						Long.valueOf(String.valueOf(values[2])).longValue());
			}
			break;
		case UPDATE_FAILURE:
			if (callback != null) {
				String msg = (String) values[2];
				// Both timeout kinds replace the given message; otherwise only an empty message is
				// replaced by the generic error, and a null message stays null.
				if ((values[1] instanceof ConnectTimeoutException)) {
					msg = PromptText.getConnectTimeout();
				} else if ((values[1] instanceof SocketTimeoutException)) {
					msg = PromptText.getConnectTimeout();
				} else {
					if ((msg != null) && (msg.equals(""))) {
						msg = PromptText.getError();
					}
				}
				callback.onFailure((Throwable) values[1], msg);
			}
			break;
		case UPDATE_SUCCESS:
			if (callback != null) {
				// The cast is unchecked; result is null when the response had no entity.
				callback.onSuccess((T) values[1]);
				// The last active time is recorded only when a callback exists to receive the
				// success.
				FinalHttp.setLastActiveTime(System.currentTimeMillis());

			}
			break;
		}
		super.onProgressUpdate(values);
	}

	/**
	 * 返回结果处理
	 * 
	 * @param response
	 */
	private void handleResponse(HttpResponse response) {
		callback.setHttpResponse(response);
		StatusLine status = response.getStatusLine();

		// Any response carrying a "logout" or "X-SSOLogin" header counts as a login interruption,
		// unless the request URL contains "/cas/log". In that case the callback gets neither
		// success nor failure; the login listeners take over instead.
		if ((!uriRequest.getURI().toString().contains("/cas/log"))
				&& ((response.getFirstHeader("logout") != null) || (response
						.getFirstHeader("X-SSOLogin") != null))) {
			// Drains the body so the connection can be reused.
			consumeEntity(response);
			handlerVo vo = new handlerVo();
			vo.setFinalHttp(finalHttp);
			// The copy shares the client, context, request, callback and charset, but not
			// targetUrl, because the constructor never sets it.
			vo.setHandler(new RequestHandler(finalHttp, client, context,
					uriRequest, callback, charset));
			android.os.Message msg = new android.os.Message();
			msg.obj = vo;
			handler.sendMessage(msg);
		} else {
			int code = status.getStatusCode();
			// Only these three codes fail here; any other status, for example 302 or 503, goes on
			// to body parsing and success.
			if ((code == 400) || (code == 404) || (code == 500)) {
				consumeEntity(response);
				String msg = "";
				if (code == 500) {
					msg = PromptText.getError500();
				} else if (code == 404) {
					msg = PromptText.getError404();
				} else if (code == 400) {
					msg = PromptText.getError400();
				}
				publishProgress(UPDATE_FAILURE, new HttpResponseException(status
						.getStatusCode(), status.getReasonPhrase()), msg);
			} else {
				try {
					HttpEntity temp = response.getEntity();
					Object result = null;
					if (temp != null) {
						if (targetUrl != null) {
							result = mFileEntityHandler.handleEntity(temp,
									new EntityCallBackImpl(), targetUrl);
						} else {
							result = mStrEntityHandler.handleEntity(temp,
									new EntityCallBackImpl(), charset);
						}
					}
					// An exception while publishing success is printed and dropped, so it cannot
					// turn into a failure report.
					try {
						publishProgress(UPDATE_SUCCESS, result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
					publishProgress(UPDATE_FAILURE, e, PromptText.getError());
				}
			}
		}
	}

	private void consumeEntity(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Limits loading updates: one is published only after more than getRate() ms since the last
	 * one. For example, with rate 1000, calls at 300, 900 and 1200 ms after creation publish only
	 * at 1200; the next publish then needs a call after 2200 ms.
	 */
	class EntityCallBackImpl implements EntityCallBack {

		private long time = SystemClock.uptimeMillis();

		public void callBack(long count, long current) {
			if ((callback != null) && (callback.isProgress())) {
				long thisTime = SystemClock.uptimeMillis();
				if (thisTime - time > callback.getRate()) {
					time = thisTime;
					publishProgress(UPDATE_LOADING, count, current);
				}
			}
		}

	}

	static class handlerVo {
		private FinalHttp finalHttp;
		private RequestHandler handler;

		public FinalHttp getFinalHttp() {
			return finalHttp;
		}

		public void setFinalHttp(FinalHttp finalHttp) {
			this.finalHttp = finalHttp;
		}

		public RequestHandler getHandler() {
			return handler;
		}

		public void setHandler(RequestHandler handler) {
			this.handler = handler;
		}

		/**
		 * Each listener gets the copied task, the shared FinalHttp executor and its request; if
		 * one listener throws, the exception is printed and the rest are still called.
		 */
		public void execute() {
			for (LoginStatusListener listener : finalHttp
					.getLoginStatusListeners()) {
				try {
					listener.onLoginTimeout(handler, FinalHttp.executor,
							handler.uriRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
