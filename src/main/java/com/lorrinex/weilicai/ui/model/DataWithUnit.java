/*
 * Double counterpart of DataIntWithUnit: a value with a unit suffix, changed in place by add and
 * reduce.
 */
package com.lorrinex.weilicai.ui.model;

import com.lorrinex.weilicai.util.CommonUtil;

public class DataWithUnit {

	private double value;
    private String unit;
	
	public DataWithUnit(String unit,double value){
        this.unit = unit;
		this.value=value;	
	}
	
	public void setValue(double value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		// When the one-decimal format comes out as exactly "1", the fixed text "1.0%" is returned
		// and the unit is not appended.
		return CommonUtil.customFormat("###.#", value).equals("1")?"1.0%":CommonUtil.customFormat("###.#", value)+unit;
	}
	
	public double getValue(){
		return value;
	}
	
	/**
	 * 数值累加
	 * @param addValue
	 */
	public void add(double addValue){
		this.value=this.value+addValue;
	}
	
	/**
	 * 数值累减(区domin[1,inf])
	 * @param reduceValue
	 */
	public void reduce(double reduceValue){
		this.value=this.value-reduceValue;
		// Floors at 1.0: 1.5 reduced by 2 gives -0.5, stored as 1.0.
		if(this.value<1.0)this.value=1.0;
	}
	
}
