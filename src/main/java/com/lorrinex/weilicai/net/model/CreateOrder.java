/*
 * Serializable order record holding amounts, rates, dates, identifiers, a MyVouchers coupon and
 * gift text, mostly as strings, with earnings as a double. The TYPE_ constants define the string
 * codes "1" to "6".
 */
package com.lorrinex.weilicai.net.model;

import java.io.Serializable;

public class CreateOrder implements Serializable {
	/**
	 * An explicit UID keeps serialization from depending on a computed one; the coupon field must
	 * itself be serializable whenever it is non-null.
	 */
	private static final long serialVersionUID = 1L;

	public static final String TYPE_ONEBUTTON_BUY = "1";
	public static final String TYPE_COMBINATION = "2";
	public static final String TYPE_BULK = "3";
	public static final String TYPE_EARN_TOGETHER = "4";
	public static final String TYPE_PANIC_BUYING = "5";
	public static final String TYPE_PANIC_SANTIANPRODUCT = "6";
	public String amount;// 总投资
	public String payAmount;
	public double earnings;
	public String rate;
	public String timeLong;
	public String name;
	public String orderNo;
	public String productId;
	public String sellAmount;
	public String profitDate;
	public String productType;
	public String couponMessage;

	public String continueStatus;// 是否可以续投
	public String serverTime;
	public MyVouchers coupon;
	public String profitMethod;// 收益方式
	public String perMonthFee;
	public String loanNo;
	public String sumAmount;
	public String interestMethod;
	public String jxType;
	public String bjType;
	public String buyGiftText;
	public String buyGiftIcon;

	/**
	 * Strips every comma, e.g. "1,200.50" becomes "1200.50", leaving a form that number parsing
	 * accepts.
	 */
	public String getPerMonthFee() {
		return perMonthFee.replaceAll(",", "");
	}
}
