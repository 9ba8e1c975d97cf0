/*
 * Overshoot motion: params rises by offset until it reaches end plus range, then falls back, snaps
 * to end and holds there with flag 2.
 */
package com.lorrinex.weilicai.widget.model;

/**
 * 画图的变化参数model
 * 
 */
public class ScaleDrawParams extends BaseDrawParams {

	private float end;// 放大缩小

	public ScaleDrawParams(float start, float end, float offset, float range) {
		super(start, offset, range);
		this.end = end;
	}

	public float getDrawParams() {
		if (flag == 0) {
			params += offset;
			if (params >= end + range) {
				flag = 1;
			}
		} else if (flag == 1) {
			params -= offset;
			if (params <= end) {
				flag = 2;
				params = end;
			}
		}
		return params;
	}

}
