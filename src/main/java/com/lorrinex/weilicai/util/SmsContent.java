/*
 * Content observer that reacts to each change notification by querying the SMS inbox newest first.
 * It reads the body of the first row and searches it for a run of exactly codeLength digits. The
 * first match is written into the EditText on the UI thread, with the cursor placed at its end. If
 * there is no row, no match or no read permission, the field stays unchanged.
 */
package com.lorrinex.weilicai.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信观察者：收件箱有变化时读取最新一条短信，把其中的验证码（codeLength 位数字）填进输入框。
 * 由调用方注册到 content://sms。
 */
public class SmsContent extends ContentObserver {

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	private Activity activity;
	private EditText codeView;
	/** 前后都不是数字的 codeLength 位数字 */
	private Pattern codePattern;

	public SmsContent(Activity activity, Handler handler, EditText codeView,
			int codeLength) {
		super(handler);
		this.activity = activity;
		this.codeView = codeView;
		// With codeLength 6, "code 123456, valid 5 min" yields "123456", while a run of 7 digits
		// does not match.
		this.codePattern = Pattern.compile("(?<!\\d)\\d{" + codeLength + "}(?!\\d)");
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String body = null;
		Cursor cursor = null;
		try {
			// Sorting by "date desc" puts the most recent message first, so moveToFirst reads the
			// newest one.
			cursor = activity.getContentResolver().query(SMS_INBOX,
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				body = cursor.getString(cursor.getColumnIndex("body"));
			}
		} catch (SecurityException e) {
			// 没有读短信权限时由用户手动输入
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (body == null) {
			return;
		}
		Matcher matcher = codePattern.matcher(body);
		if (matcher.find()) {
			final String code = matcher.group();
			// onChange runs on the handler's thread, or on a binder thread when the handler is
			// null, so the view update is posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					codeView.setText(code);
					codeView.setSelection(code.length());
				}
			});
		}
	}
}
