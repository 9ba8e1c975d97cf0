/*
 * Base class for screens that swap a main fragment inside one container. Subclasses supply the
 * fragment class, the arguments and the container id for each fragment id. switchPrimaryFragment
 * hides the current fragment and shows the requested one, creating it the first time it is needed.
 * Each fragment is tagged with its id as a string, so each id keeps a single instance that is
 * found again on later switches.
 */
package com.lorrinex.weilicai.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 带主Fragment切换的界面（每个id一个Fragment实例，切换时显示/隐藏）
 */
public abstract class BaseActivity extends FatherActivity {
	/**
	 * 0 means nothing is shown yet, so switchPrimaryFragment(0) returns at once and 0 cannot serve
	 * as a real fragment id.
	 */
	private int currentFragmentId = 0;

	protected abstract void initPrimaryFragment();

	protected abstract Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId);

	protected abstract Bundle getPrimaryFragmentArguments(int fragmentId);

	protected abstract int getPrimaryFragmentStubId();

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 子类onCreate里已选中的界面（如从启动页进入"我的"）不再覆盖
		if (currentFragmentId == 0) {
			initPrimaryFragment();
		}
	}

	protected void switchPrimaryFragment(int fragmentId) {
		if (fragmentId == currentFragmentId) {
			return;
		}
		Class<? extends Fragment> cls = getPrimaryFragmentClass(fragmentId);
		int stubId = getPrimaryFragmentStubId();
		if (cls == null || stubId == 0) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment current = fm.findFragmentByTag(String.valueOf(currentFragmentId));
		if (current != null) {
			ft.hide(current);
		}
		Fragment fragment = fm.findFragmentByTag(String.valueOf(fragmentId));
		if (fragment == null) {
			fragment = Fragment.instantiate(this, cls.getName(), getPrimaryFragmentArguments(fragmentId));
			ft.add(stubId, fragment, String.valueOf(fragmentId));
		} else {
			ft.show(fragment);
		}
		// This commit variant lets a switch go through even after the activity state has been
		// saved, where a plain commit would throw.
		ft.commitAllowingStateLoss();
		currentFragmentId = fragmentId;
	}
}
