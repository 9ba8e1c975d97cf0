/*
 * EditText that keeps its own list of the TextWatchers added to it, alongside the framework's, so
 * all of them can be removed in one call. Both overrides update the list and then delegate to the
 * superclass.
 */
package com.lorrinex.weilicai.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 记住自己的 TextWatcher 的 EditText。列表复用输入框时，先用
 * {@link #removeTextChangedListener()} 去掉上一行的监听，再 setText。
 */
public class MyEditText extends EditText {

	private List<TextWatcher> watchers = new ArrayList<TextWatcher>();

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		// 父类构造期间也可能调用，此时 watchers 还未初始化
		if (watchers != null) {
			watchers.add(watcher);
		}
		super.addTextChangedListener(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		if (watchers != null) {
			watchers.remove(watcher);
		}
		super.removeTextChangedListener(watcher);
	}

	/**
	 * 移除通过 addTextChangedListener 添加的全部监听
	 */
	public void removeTextChangedListener() {
		// The loop iterates over a copy because each removal also deletes from watchers, which
		// would otherwise throw ConcurrentModificationException.
		for (TextWatcher watcher : new ArrayList<TextWatcher>(watchers)) {
			removeTextChangedListener(watcher);
		}
	}
}
