/*
 * Adapter for a nine-cell grid in which each cell shows a lit or unlit image, depending on whether
 * its position is in the selected list. resetData swaps that list and redraws the grid.
 */
package com.lorrinex.weilicai.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrinex.weilicai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码时的九宫格预览（3 列 GridView）。
 * 格子编号与 {@link LocusPassWordView} 相同（0..8），resetData 传入的格子点亮。
 */
public class HandPwdGAdapter extends BaseAdapter {

	private static final int COUNT = 9;

	private LayoutInflater inflater;
	/** 点亮的格子编号 */
	private List<Integer> selected = new ArrayList<Integer>();

	public HandPwdGAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 点亮 pwList 中的格子，其余恢复未选状态
	 */
	public void resetData(List<Integer> pwList) {
		// Copies pwList so later changes to the caller's list do not alter the grid; a null pwList
		// throws here.
		selected = new ArrayList<Integer>(pwList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_hand_pwd_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.iv_hand_pwd_img);
		// contains boxes position to Integer, so cells are matched by value.
		img.setImageResource(selected.contains(position)
				? R.drawable.activity_hand_password_littleok
				: R.drawable.activity_hand_password_little);
		return convertView;
	}
}
