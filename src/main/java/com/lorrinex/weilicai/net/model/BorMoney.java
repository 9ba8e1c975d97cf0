/*
 * Holds one loan entry: an int index and string rate, name, level, amount, duration and use.
 */
package com.lorrinex.weilicai.net.model;

public class BorMoney {
	public int index;

	public String rate;
	public String loanName;
	public String level;
	public String amount;
	public String timeLong;
	public String loanUse;
}
