/*
 * Plain holder of one bank's name and its limit description.
 */
package com.lorrinex.weilicai.ui.pay.model;

public class LimitInfoBean {
	public String bankName;
	public String limitDesc;
}
