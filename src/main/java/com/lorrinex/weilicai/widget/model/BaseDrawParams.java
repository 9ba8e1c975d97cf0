/*
 * Holds a per-frame animation value: params starts at start, each getDrawParams call moves it by
 * offset within range, and flag records the phase (2 means settled where a subclass uses it).
 */
package com.lorrinex.weilicai.widget.model;

/**
 * 画图的变化参数model
 * 
 */
public abstract class BaseDrawParams {

	protected float start;// 开始值
	protected float range;// 范围
	protected float params;// 变化值
	public int flag = 0;
	protected float offset;
	protected boolean isStart = true;

	protected BaseDrawParams()
	{

	}

	public BaseDrawParams(float start, float offset, float range) {
		this.offset = offset;
		this.range = range;
		this.start = start;
		this.params = start;
	}
	
	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public abstract float getDrawParams();

}
