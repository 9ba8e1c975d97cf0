/*
 * Replacement for xUtils 2's HttpUtils (com.lidroid.xutils, not served by any registry): a small real HTTP client on
 * java.net.HttpURLConnection. Requests run on a background thread; onStart, onLoading, onSuccess and onFailure are
 * delivered on the Android main thread. A GET carries the params in its query, a POST as a UTF-8
 * application/x-www-form-urlencoded body. An answer outside 2xx, or no answer, goes to onFailure. No cache is kept.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.client.utils.URLEncodedUtils;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 不做缓存，只为兼容调用 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * send and download return nothing in this stub, while in xUtils 2 they return the HttpHandler
	 * of the request.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		String form = params == null ? "" : URLEncodedUtils.format(params.getQueryStringParams(), "UTF-8");
		// In this stub, query-string parameters become the body of a POST; in xUtils 2,
		// addQueryStringParameter values always go in the URL query, and only body parameters form
		// a POST body.
		if (method == HttpRequest.HttpMethod.POST) {
			request("POST", url, form.getBytes(StandardCharsets.UTF_8), null, callBack);
		} else {
			String target = form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form;
			request("GET", target, null, null, callBack);
		}
	}

	/** 下载到 target 指向的文件，成功时 result 即该文件 */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		request("GET", url, null, new File(target), callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> void request(final String method, final String url, final byte[] form, final File target,
			final RequestCallBack<T> callBack) {
		mainHandler.post(callBack::onStart);
		EXECUTOR.execute(() -> {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod(method);
				if (form != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.setFixedLengthStreamingMode(form.length);
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form);
					}
				}
				int status = conn.getResponseCode();
				if (status < 200 || status >= 300) {
					String msg = conn.getResponseMessage();
					fail(callBack, new HttpException(status + " " + msg), msg);
					return;
				}
				if (target != null && target.getParentFile() != null) {
					target.getParentFile().mkdirs();
				}
				long total = conn.getContentLengthLong();
				OutputStream sink = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
				try (InputStream in = conn.getInputStream(); OutputStream out = sink) {
					byte[] buf = new byte[8192];
					long current = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						current += n;
						final long done = current;
						mainHandler.post(() -> callBack.onLoading(total, done, false));
					}
				}
				Object result = target != null ? target
						: new String(((ByteArrayOutputStream) sink).toByteArray(), StandardCharsets.UTF_8);
				final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
				mainHandler.post(() -> callBack.onSuccess(info));
			} catch (Exception e) {
				fail(callBack, new HttpException(e), e.getMessage());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
	}

	private void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		mainHandler.post(() -> callBack.onFailure(error, msg));
	}
}
