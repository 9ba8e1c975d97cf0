/*
 * Mutable x/y coordinate holder for a point on the wave, changed in place through its setters.
 */
package com.lorrinex.weilicai.widget.model;

/**
 * 波浪上的一个点
 */
public class Point {

	private float x;
	private float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
