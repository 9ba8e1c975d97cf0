/*
 * Runs tasks on one static cached pool, which reuses idle threads and creates new ones without a
 * limit when all are busy.
 */
package com.zenvetia.framework.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述 : 公用线程池
 */
public class ThreadPoolUtils {

	private static final ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * 在线程池中执行
	 */
	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
