/*
 * One payment card option: member and bank ids, pay mode, bank code, both card number fields,
 * limit text, bank name and ID number.
 */
package com.lorrinex.weilicai.net.model;

/**
 * 选择/已查付款方式
 * 
 *
 */
public class SelectPayMethod {
	public String memberId;
	public String bankId;
	public String payMode;
	public String bankCode;
	public String subBankCardNo;
	public String bankCardNo;
	public String limitDesc;
	public String bankName;
	public String idCardNo;
}
