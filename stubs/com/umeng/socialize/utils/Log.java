/*
 * Stand-in for the Umeng social SDK (not served by any registry): lets the app's code run; shares report success to their listener.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
