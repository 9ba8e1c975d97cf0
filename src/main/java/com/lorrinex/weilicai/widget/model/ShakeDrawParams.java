/*
 * Swings params between start plus and minus range by offset while isStart is true and never
 * finishes; when false it returns start, and flag keeps the direction for resuming.
 */
package com.lorrinex.weilicai.widget.model;

/**
 * 画图的变化参数model
 * 
 */
public class ShakeDrawParams extends BaseDrawParams {

	public ShakeDrawParams(float start, float offset, float range) {
		super(start, offset, range);
	}

	public float getDrawParams() {
		if (isStart) {
			if (flag == 0) {
				params += offset;
				if (params >= start + range) {
					flag = 1;
				}
			} else if (flag == 1) {
				params -= offset;
				if (params <= start - range) {
					flag = 0;
				}
			}
		} else {
			params = start;
		}

		return params;
	}
}
