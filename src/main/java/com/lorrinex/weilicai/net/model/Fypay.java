/*
 * Holds three strings, caBalance, cuBalance and isFy, with no behavior.
 */
package com.lorrinex.weilicai.net.model;

public class Fypay {

	public String caBalance;
	public String cuBalance;
	public String isFy;
}
