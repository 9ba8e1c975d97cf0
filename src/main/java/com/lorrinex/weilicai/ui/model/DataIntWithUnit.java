/*
 * Holds an integer with a unit suffix that add and reduce change in place; toString joins the two,
 * so 12 with unit "x" prints "12x".
 */
package com.lorrinex.weilicai.ui.model;

public class DataIntWithUnit {

	private int value;
	private String unit;

	public DataIntWithUnit(String unit, int value) {
		this.unit = unit;
		this.value = value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value) + unit;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 数值累加
	 * 
	 * @param addValue
	 */
	public void add(int addValue) {
		this.value = this.value + addValue;
	}

	/**
	 * 数值累减(区domin[1,inf])
	 * 
	 * @param reduceValue
	 */
	public void reduce(int reduceValue) {
		this.value = this.value - reduceValue;
		// Clamps at 1: value 3 reduced by 5 gives -2, stored as 1.
		if (this.value < 1)
			this.value = 1;
	}

}
