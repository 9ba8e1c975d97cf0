/*
 * Payment channel record; the two constants give the type codes "YB" and "LL".
 */
package com.lorrinex.weilicai.net.model;

public class PayChannel {
	
	public static final String PAY_CHANNEL_YB = "YB";
	public static final String PAY_CHANNEL_LL = "LL";
	
	public String type;
	public String idCardNo;
	public String bankName;
}
