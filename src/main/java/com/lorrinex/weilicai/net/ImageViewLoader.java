/*
 * Loads remote images into ImageViews. loadImage hands the URL to a shared pool of three threads,
 * download fetches and decodes it, and the resulting bitmap is posted back to the main thread to
 * be set on the view. Any failure leaves the view unchanged.
 */
package com.lorrinex.weilicai.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：后台线程用 HttpURLConnection 下载并解码，回到主线程设置到 ImageView。
 */
public class ImageViewLoader {

	private static final int TIMEOUT = 15000;

	/**
	 * With three threads, at most three downloads run at once; further requests wait in the
	 * executor's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 异步把 url 指向的图片加载到 iv；url 为空时什么也不做。须在主线程调用。
	 */
	public static void loadImage(final ImageView iv, final String url, Context context) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				// An ImageView may only be touched on the UI thread, so the result is posted to
				// the main looper rather than set from the pool thread.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						iv.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * 下载并解码，失败时返回 null
	 */
	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			// Any status other than 200 returns null, so the view keeps its current image.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, which loadImage treats the
				// same as a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
