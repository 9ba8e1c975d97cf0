/*
 * Handles JPush broadcasts by comparing the intent action against the JPush constants, after
 * logging every extra through printBundle. A registration broadcast stores the id both in the
 * static regId and through SharedDao. A custom message is re-sent as a local broadcast chosen by
 * the moduleType field of its extra JSON. A tapped notification is mapped from the msgType field
 * of its extra JSON to a jumpto code and opens HomeActivity. The remaining actions are only
 * logged.
 */
package com.lorrinex.weilicai.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.fragment.ExampleUtil;
import com.lorrinex.weilicai.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Overwritten on every registration broadcast; the same value is also handed to
	 * SharedDao.saveRegId.
	 */
	public static String regId = "";

	private static final String MSG_TYPE = "msgType";

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs for every action before dispatch, so each incoming extra is read once
		// for the log.
		Log.d(TAG,
				"[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
						+ printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			SharedDao.saveRegId(regId);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			
			// The extra JSON drives the jump. If it fails to parse, jsonObject stays null and
			// msgType stays "", so the check below starts no activity.
			String extraStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
			
			String msgType = "";
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(extraStr);
				msgType = jsonObject.optString(MSG_TYPE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// "jumpto" tells HomeActivity which page to open
			Intent intent1 = null;
			// Example: msgType "4" gives jumpto 13 plus the productId from the same JSON;
			// optString yields "" if that field is absent. An unlisted value such as "7" leaves
			// intent1 null, so nothing is launched.
			if (jsonObject != null && !StringUtil.isEmpty(msgType)) {
				if (msgType.equals("1")) {
					intent1 = new Intent(context, HomeActivity.class);
					intent1.putExtra("jumpto", 12);
				} else if (msgType.equals("2")) {
					intent1 = new Intent(context, HomeActivity.class);
					intent1.putExtra("jumpto", 11);
				} else if (msgType.equals("3")) {
					intent1 = new Intent(context, HomeActivity.class);
					intent1.putExtra("jumpto", 10);
				} else if (msgType.equals("4")) {
					String productId = jsonObject.optString("productId");
					intent1 = new Intent(context, HomeActivity.class);
					intent1.putExtra("jumpto", 13);
					intent1.putExtra("extras_product_id", productId);
				} else if (msgType.equals("5")) {
					intent1 = new Intent(context, HomeActivity.class);
					intent1.putExtra("jumpto", 14);
				} else if (msgType.equals("6")) {
					intent1 = new Intent(context, HomeActivity.class);
					intent1.putExtra("jumpto", 15);
				}
				
				if (intent1 != null) {
					// NEW_TASK is required to start an activity from a receiver's non-activity
					// context. CLEAR_TOP removes activities above an existing HomeActivity so it
					// receives the new intent.
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent1);
				}

			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Falls back to false when the extra is missing.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * The notification id is read as an int and the connection flag as a boolean because those
	 * extras carry those types; every other key is read as a string.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// forwards a custom message as a broadcast for the module named in its extras
	private void processCustomMessage(Context context, Bundle bundle) {
		bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Intent msgIntent = null;

		// An empty extra skips parsing entirely. A JSON error is swallowed, so malformed extras
		// send no broadcast.
		if (!ExampleUtil.isEmpty(extra)) {
			try {
				JSONObject extraJson = new JSONObject(extra);
				if (null != extraJson) {
					// Only "makeMoney", "discover" and "set" map to an action; a missing field
					// ("") or any other value sends nothing.
					String moduleType = extraJson.optString("moduleType");
					if (!StringUtil.isEmpty(moduleType)) {
						if (moduleType.equals("makeMoney")) {
							msgIntent = new Intent("com.lorrinex.weilicai.push.makemoney");
						} else if (moduleType.equals("discover")) {
							msgIntent = new Intent("com.lorrinex.weilicai.push.discover ");
						} else if (moduleType.equals("set")) {
							msgIntent = new Intent("com.lorrinex.weilicai.push.set");
						}

						if (msgIntent != null) {
							context.sendBroadcast(msgIntent);
						}
					}

				}
			} catch (JSONException e) {

			}

		}
	}

}
