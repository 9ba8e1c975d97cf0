/*
 * Holds only the redirect flag of the purchase-success response.
 */
package com.lorrinex.weilicai.net.model;

/**
 * 购买成功页面信息
 */
public class PaySuccessInfo {
	public String redirect;//是否H5跳转(F/T)
}
