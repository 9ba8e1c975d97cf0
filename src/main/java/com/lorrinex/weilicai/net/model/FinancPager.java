/*
 * Binds one fragment to its navigator view and position. The constructor stores the position,
 * hands the icon, message and type strings to the fragment as an arguments Bundle under the
 * EXTRAS_ keys, and looks up the checkbox and underline inside the navigator. setChecked then
 * keeps the checkbox state and underline visibility in step.
 */
package com.lorrinex.weilicai.net.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import com.lorrinex.weilicai.R;

/**
 * 存放fragment背后数据实体类，用于动态管理v4fragment
 */
public class FinancPager {

	public int pos;// 当前储存容器序号
	public Fragment fragment;// 定义的fragment对象
	public View vNavigator;// 切换按钮
	public CheckBox cBox;// navigator按钮
	public View vLine;// navigator下t后边横线

	public static final String EXTRAS_TYPE = "extras_type";
	public static final String EXTRAS_MENUMSG = "extras_menumsg";
	public static final String EXTRAS_ICONURL = "extras_iconurl";

	public FinancPager(String iconString, String msgString, String typeString, int position, Fragment fragment,
			View VNavigator) {

		pos = position;
		this.fragment = fragment;
		Bundle bundle = new Bundle();
		bundle.putString(EXTRAS_TYPE, typeString);
		bundle.putString(EXTRAS_MENUMSG, msgString);
		bundle.putString(EXTRAS_ICONURL, iconString);
		// Must run before the fragment becomes active, since setArguments is refused on an active
		// fragment.
		this.fragment.setArguments(bundle);
		vNavigator = VNavigator;

		// The navigator view must contain the cbNavigator and vLine ids; the checkbox is tagged
		// with the position as a boxed Integer.
		cBox = (CheckBox) vNavigator.findViewById(R.id.cbNavigator);
		cBox.setTag(position);
		vLine = vNavigator.findViewById(R.id.vLine);

	}

	public void setChecked(boolean checked) {
		cBox.setChecked(checked);
		if (checked) {
			vLine.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the line's space, so the navigator layout does not
			// shift when selection changes.
			vLine.setVisibility(View.INVISIBLE);
		}
	}

}
