/*
 * Declares one string constant, TERMINAL_TYPE_IMEI, for code that implements or reads this
 * interface.
 */
package com.lorrinex.weilicai.ui.pay.ybao;

public interface ConstansYbao {
	public static final String TERMINAL_TYPE_IMEI = "0";
}
