/*
 * Derives a list item's look from a status color resource: the color picks the background
 * drawable, red alone also shows the bulk progress, and gray turns the text gray and uses the
 * common_f9 style instead of common_f10.
 */
package com.lorrinex.weilicai.widget.model;

import android.view.View;

import com.lorrinex.weilicai.R;

/**
 * 产品状态
 */
public class ProductStatus {

	public int tvColorResId;
	public String status;
	public int bgIconResId;
	public int itemBgColorResId;
	public int textkeyColorResId;
	public int textColorResId;
	public int textColorStyle;
	public int bulkProgressVisible;

	public ProductStatus(int bgIconResId, int colorResId, String status) {
		this.bgIconResId = bgIconResId;
		this.status = status;
		this.tvColorResId = colorResId;
		this.bulkProgressVisible = View.GONE;
		if (colorResId == R.color.red) {
			itemBgColorResId = R.drawable.shape_financ_listitembg_red;
			this.bulkProgressVisible = View.VISIBLE;
		} else if (colorResId == R.color.orange) {
			itemBgColorResId = R.drawable.shape_financ_listitembg_orange;
		} else if (colorResId == R.color.gray) {
			itemBgColorResId = R.drawable.shape_financ_listitembg_gray;
		} else if (colorResId == R.color.blue) {
			itemBgColorResId = R.drawable.shape_financ_listitembg_blue;
		} else if (colorResId == R.color.purple) {
			itemBgColorResId = R.drawable.shape_financ_listitembg_purple;
		} else {
			itemBgColorResId = R.drawable.shape_financ_listitembg_red;
		}
		// Defaults for every color except gray, which overrides them below.
		textkeyColorResId = R.color.c9;
		textColorResId = R.color.black;
		textColorStyle = R.style.common_f10;
		if (colorResId == R.color.gray)
		{
			textColorResId = R.color.gray;
			textkeyColorResId = R.color.gray;
			textColorStyle = R.style.common_f9;
		}
	}
}
