/*
 * Holds one coupon with its amounts, dates, status, links and two string arrays, and turns these
 * into display text. Several text fields start as empty strings rather than null.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;
import com.lorrinex.weilicai.util.StringUtil;

import java.io.Serializable;

/**
 * 微券
 * 
 *
 */
public class MyVouchers implements Serializable {

	/**
	 * Fixed serial version for the Serializable form.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String couponName = "";
	public String discount;
	public String beginDate;
	public String expireDate;
	public String orderAmt;
	public String status;
	public String type;
	public String JXCoupon;
	public String JXCouponInfo;
	public String giveSignUrl = "";
	public String picUrl = "";
	public String pageUrl = "";
	public String pageTitle = "";
	public String desc = "";
	@FromJsonArray(clazz = String.class)
	public String[] productType;
	@FromJsonArray(clazz = String.class)
	public String[] rules;
	public String expiryDateDesp = "";
	/**
	 * Appends each rule followed by a newline, so {"a","b"} gives "a\nb\n". A null or empty array
	 * gives "".
	 */
	public String getRules() {
		StringBuffer s = new StringBuffer();
		if (rules != null && rules.length > 0) {
			for (int i = 0; i < rules.length; i++) {
				s.append(rules[i]).append("\n");
			}
			return s.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Returns "" when StringUtil.isEmpty(discount) holds, otherwise discount formatted with
	 * ###,###. getNopoinDiscount below does the same with ###.
	 */
	public String getFormatDiscount(){
		return StringUtil.isEmpty(discount)?"":CommonUtil.customFormat("###,###", discount);
	}
	public String getNopoinDiscount(){
		return StringUtil.isEmpty(discount)?"":CommonUtil.customFormat("###", discount);
	}
}
