/*
 * One order line: name, a time and the earned amount, all strings.
 */
package com.lorrinex.weilicai.net.model;

/**
 * 订单返回的对象参数
 */
public class Order {
	public String name;
	public String redTime;
	public String earnedAmount;
}
