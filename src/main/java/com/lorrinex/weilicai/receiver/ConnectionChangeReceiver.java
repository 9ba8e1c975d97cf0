/*
 * Shows a short toast whenever a connectivity broadcast arrives while no network is available;
 * when a connection exists it does nothing.
 */
package com.lorrinex.weilicai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorrinex.weilicai.util.CommonUtil;

/**
 * 网络连接变化广播（android.net.conn.CONNECTIVITY_CHANGE）：断网时提示用户。
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Delegates to CommonUtil.isConnected, so other classes can run the same check statically.
		return CommonUtil.isConnected(context);
	}
}
