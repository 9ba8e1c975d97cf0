/*
 * Wraps withdrawaList; its annotation names Withdrawal as the element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

/**
 * 提现记录列表
 */
public class WithdrawalList {
	
	@FromJsonArray(clazz = Withdrawal.class)
	public List<Withdrawal> withdrawaList;
	
}
