/*
 * Adapter over one of two fixed drawable tables, chosen by the type passed to the constructor;
 * each position shows one image in a plain ImageView.
 */
package com.lorrinex.weilicai.ui.guidepage.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrinex.weilicai.R;

/**
 * 引导页翻牌数字的图片。type 1：左侧数字 0..10；type 2：右侧数字 00..30。
 */
public class TravelAdapter extends BaseAdapter {

	private static final int[] LEFT_DIGITS = { R.drawable.ydy_l_shuzi_0,
			R.drawable.ydy_l_shuzi_1, R.drawable.ydy_l_shuzi_2,
			R.drawable.ydy_l_shuzi_3, R.drawable.ydy_l_shuzi_4,
			R.drawable.ydy_l_shuzi_5, R.drawable.ydy_l_shuzi_6,
			R.drawable.ydy_l_shuzi_7, R.drawable.ydy_l_shuzi_8,
			R.drawable.ydy_l_shuzi_9, R.drawable.ydy_l_shuzi_10 };

	/**
	 * The right table has 18 entries and is not a continuous run: after 05 it skips to chosen
	 * values such as 09, 11 and 25, so the position is not the number drawn.
	 */
	private static final int[] RIGHT_DIGITS = { R.drawable.ydy_r_shuzi_00,
			R.drawable.ydy_r_shuzi_01, R.drawable.ydy_r_shuzi_02,
			R.drawable.ydy_r_shuzi_03, R.drawable.ydy_r_shuzi_04,
			R.drawable.ydy_r_shuzi_05, R.drawable.ydy_r_shuzi_09,
			R.drawable.ydy_r_shuzi_11, R.drawable.ydy_r_shuzi_13,
			R.drawable.ydy_r_shuzi_15, R.drawable.ydy_r_shuzi_17,
			R.drawable.ydy_r_shuzi_19, R.drawable.ydy_r_shuzi_21,
			R.drawable.ydy_r_shuzi_25, R.drawable.ydy_r_shuzi_27,
			R.drawable.ydy_r_shuzi_28, R.drawable.ydy_r_shuzi_29,
			R.drawable.ydy_r_shuzi_30 };

	private Context context;
	private int[] images;

	public TravelAdapter(Context context, int type) {
		this.context = context;
		// Only type 1 picks the left table; every other value, not just 2, gets the right one.
		this.images = type == 1 ? LEFT_DIGITS : RIGHT_DIGITS;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed drawable id, not a view.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView only when it is already an ImageView, and resets the image every
		// time, so a recycled view never keeps an old digit.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		imageView.setImageResource(images[position]);
		return imageView;
	}
}
