/*
 * Press motion: params falls by offset each call until it is at most start minus range, then
 * climbs back, snaps to start and holds there with flag 2.
 */
package com.lorrinex.weilicai.widget.model;

/**
 * 画图的变化参数model
 * 
 */
public class PressButtonParams extends BaseDrawParams {

	public PressButtonParams(float start, float offset, float range) {
		super(start, offset, range);
	}

	public float getDrawParams() {
		if (flag == 0) {
			params -= offset;
			if (params <= start - range) {
				flag = 1;
			}
		} else if (flag == 1) {
			params += offset;
			if (params >= start) {
				flag = 2;
				params = start;
			}
		}
		return params;
	}
}
