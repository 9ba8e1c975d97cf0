/*
 * The constructor wraps doInBackground in a FutureTask, and executeOnExecutor runs it on the
 * caller's Executor. Parameters pass through a volatile field written before submission. Progress
 * values travel through one static Handler bound to the main looper, which calls onProgressUpdate
 * on the task that sent them. There is no completion callback; the result stays inside the
 * FutureTask.
 */
package com.zenvetia.framework.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 描述 : 异步任务，仿android.os.AsyncTask，在调用者给的线程池中执行
 * doInBackground在线程池中运行，publishProgress的内容在主线程中交给onProgressUpdate
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final int MESSAGE_POST_PROGRESS = 1;

	/**
	 * Bound to the main looper explicitly, so it works whichever thread first loads the class.
	 */
	private static final InternalHandler sHandler = new InternalHandler();

	private final FutureTask<Result> mFuture;
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	/**
	 * Written on the calling thread in executeOnExecutor and read on the worker thread in call(),
	 * so volatile makes the write visible there.
	 */
	private volatile Params[] mParams;

	public AsyncTask() {
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			public Result call() throws Exception {
				return doInBackground(mParams);
			}
		}) {
			@Override
			protected void done() {
				// 与android.os.AsyncTask一样，doInBackground抛出的异常在工作线程中抛出，不被吞掉
				try {
					get();
				} catch (InterruptedException e) {
				} catch (CancellationException e) {
				} catch (ExecutionException e) {
					// The cause passed in is the exception doInBackground threw, not the
					// ExecutionException that wraps it.
					throw new RuntimeException(
							"An error occurred while executing doInBackground()",
							e.getCause());
				}
			}
		};
	}

	/**
	 * 在线程池中执行
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * 在主线程中执行，参数为publishProgress传入的内容
	 */
	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * 在doInBackground中调用，内容转到主线程的onProgressUpdate；任务已取消时不再转发
	 */
	protected final void publishProgress(Progress... values) {
		if (!isCancelled()) {
			sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
					new ProgressData<Progress>(this, values)).sendToTarget();
		}
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * 取消任务，mayInterruptIfRunning为true时中断正在执行的线程
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set even when the future has already finished and cancel returns false, so
		// publishProgress stops forwarding in either case.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	/**
	 * 在exec中执行doInBackground(params)
	 */
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(
			Executor exec, Params... params) {
		// Params must be stored before execute so call() reads them. A FutureTask runs at most
		// once, so a second call replaces mParams but does not run doInBackground again.
		mParams = params;
		exec.execute(mFuture);
		return this;
	}

	/**
	 * Carries the sending task with the values so one shared handler can route each update to the
	 * right task.
	 */
	private static class ProgressData<Data> {
		final AsyncTask<?, Data, ?> task;
		final Data[] data;

		ProgressData(AsyncTask<?, Data, ?> task, Data[] data) {
			this.task = task;
			this.data = data;
		}
	}

	private static class InternalHandler extends Handler {
		InternalHandler() {
			super(Looper.getMainLooper());
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			ProgressData result = (ProgressData) msg.obj;
			// The only message kind sent; any other what value is ignored.
			if (msg.what == MESSAGE_POST_PROGRESS) {
				result.task.onProgressUpdate(result.data);
			}
		}
	}
}
