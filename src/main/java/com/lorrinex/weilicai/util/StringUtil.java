/*
 * Text helpers: an empty check, and an InputFilter that caps an EditText's length and shows a
 * toast when input is cut.
 */
package com.lorrinex.weilicai.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null 或 "" 时为 true；只有空格的字符串不算空。
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 限制输入框的最大长度，超出时丢弃多出的字符并提示 toastMsg。
	 * 会替换输入框原有的 InputFilter。
	 */
	public static void lengthFilter(final Context context, EditText editText,
			final int maxLen, final String toastMsg) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// 替换后剩余可输入的字符数
				int keep = maxLen - (dest.length() - (dend - dstart));
				// With maxLen 11, a field holding 10 characters and "123" pasted with nothing
				// selected: keep = 11 - 10 = 1 < 3, so the toast shows and only "1" is inserted.
				if (keep >= end - start) {
					// Returning null tells the framework to accept the input unchanged.
					return null;
				}
				Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
				if (keep <= 0) {
					// An empty result rejects the whole input.
					return "";
				}
				return source.subSequence(start, start + keep);
			}
		};
		editText.setFilters(new InputFilter[] { filter });
	}
}
