/*
 * Stand-in for the TalkingData ad-tracking SDK (not served by any registry): lets the app's code run; reports nothing.
 */
package com.tendcloud.appcpa;

public class TalkingDataAppCpa {

	public static void onRegister(String account) {
	}

	public static void onLogin(String account) {
	}

	public static void onPlaceOrder(String account, Order order) {
	}

	public static void onOrderPaySucc(String account, String orderId, int amount, String currencyType,
			String payType) {
	}
}
