/*
 * Base class for every screen. A static list records live instances in the order they were opened;
 * each is added in onCreate and removed in onDestroy, which lets finishAll and backTo close groups
 * of screens. Actions that need login or gesture-password verification go through
 * startActivityForResult with two private request codes. onActivityResult then resumes the pending
 * action: either the login listener's updateView or the saved next intent.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.util.DataLackViewProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的父类：记录打开的界面，提供登录检查与手势密码验证
 */
public class FatherActivity extends FragmentActivity {
	private static final int REQUEST_CODE_SUDDEN_LOGIN = 9001;
	private static final int REQUEST_CODE_VERIFY = 9002;
	/** 打开着的界面，按打开顺序 */
	private static final List<FatherActivity> activities = new ArrayList<FatherActivity>();

	protected DataLackViewProxy dlvProxy;// 无网络/无数据视图
	protected boolean onForeground = false;// 界面是否在前台
	private SuddenLoginListener suddenLoginListener;
	private Intent afterVerify;// 手势验证通过后要打开的界面

	/** 需要登录的操作：已登录（或登录成功）后回调 */
	public interface SuddenLoginListener {
		void updateView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

	/** 关闭除首页外的所有界面 */
	public void finishAll() {
		// Iterates over a copy because each finished screen removes itself from the shared list in
		// onDestroy.
		for (FatherActivity activity : new ArrayList<FatherActivity>(activities)) {
			if (!(activity instanceof HomeActivity)) {
				activity.finish();
			}
		}
	}

	/** 回到最近打开的 cls 界面，关闭它之上的界面；没有则同 finishAll */
	public void backTo(Class<?> cls) {
		int index = -1;
		// Scans from the newest entry and stops at the first match. For example, with the list
		// [Home, A, B, A, C], backTo(A) picks index 3 and finishes only C.
		for (int i = activities.size() - 1; i >= 0 && index < 0; i--) {
			if (cls.isInstance(activities.get(i))) {
				index = i;
			}
		}
		if (index < 0) {
			finishAll();
			return;
		}
		for (FatherActivity activity : new ArrayList<FatherActivity>(activities.subList(index + 1, activities.size()))) {
			activity.finish();
		}
	}

	public void setSuddenLoginListener(SuddenLoginListener listener) {
		this.suddenLoginListener = listener;
	}

	/** 已登录则直接回调，否则先去登录 */
	public void initLoginView() {
		if (Global.getInstance().isLogin()) {
			if (suddenLoginListener != null) {
				suddenLoginListener.updateView();
			}
		} else {
			LoginActivity.jumpToForResult(this, REQUEST_CODE_SUDDEN_LOGIN);
		}
	}

	/**
	 * 验证手势密码（手势密码无效时去登录）
	 * 
	 * @param cancelable 验证界面能否返回
	 * @param next 验证通过后打开的界面，可为null
	 */
	public void doVerifyTouchOrLoginPw(boolean cancelable, Intent next) {
		// Saved before either screen is launched. onActivityResult opens it after a passing result
		// and then clears it, so it runs only once.
		afterVerify = next;
		if (SharedDao.isTouchPasswordValid()) {
			Intent intent = new Intent(this, HandPwdVerifyActivity.class);
			intent.putExtra(HandPwdVerifyActivity.INTENT_EXTRA_CANCELABLE, cancelable);
			startActivityForResult(intent, REQUEST_CODE_VERIFY);
		} else {
			LoginActivity.jumpToForResult(this, REQUEST_CODE_VERIFY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SUDDEN_LOGIN && resultCode == RESULT_OK && suddenLoginListener != null) {
			suddenLoginListener.updateView();
		} else if (requestCode == REQUEST_CODE_VERIFY && (resultCode == 200 || resultCode == RESULT_OK) && afterVerify != null) {
			startActivity(afterVerify);
			afterVerify = null;
		}
	}
}
