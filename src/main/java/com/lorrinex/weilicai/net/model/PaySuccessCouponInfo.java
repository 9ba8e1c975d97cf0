/*
 * Data shown after a purchase: amounts, expected profit, coupon texts and an embedded MyVouchers
 * coupon.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;

/**
 * 购买成功抽奖信息
 * 
 * 
 */
public class PaySuccessCouponInfo {
	public String amount;
	public String payAmount;
	public String couponValueDesc;
	public String createTime;
	public String expectProfit;
	public String couponIcon;
	public String couponCountDesc;
	public String expandProfit;
	public String productName;
	public String period;
	public MyVouchers coupon;
	public String jxCounponContent;
	public String jxCounponTitle;
	public String jxCouponImageUrl;
	public String shareCounponUrl;
	public String shareButton;

	/**
	 * Returns "" when StringUtil.isEmpty(expandProfit) holds, otherwise expandProfit formatted
	 * with ###.#. The getter can therefore give different text from the raw public field.
	 */
	public String getExpandProfit() {
		return StringUtil.isEmpty(expandProfit) ? "" : CommonUtil.customFormat("###.#", expandProfit);
	}

}
