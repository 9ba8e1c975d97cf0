package com.lorrinex.weilicai.net.model;

/**
 * 回款计划
 * 
 *
 */
public class RepayPlan {
	/**
	 * All figures remain strings; nothing here checks that principal plus interest equals total.
	 */
	public String nper;// 几期
	public String principal; //本金
	public String interest; //利息
	public String total; //总额
}
