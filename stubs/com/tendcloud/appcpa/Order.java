/*
 * Stand-in for the TalkingData ad-tracking SDK (not served by any registry): lets the app's code run; reports nothing.
 */
package com.tendcloud.appcpa;

public class Order {

	private Order() {
	}

	public static Order createOrder(String orderId, int total, String currencyType) {
		return new Order();
	}

	public Order addItem(String category, String name, int unitPrice, int amount) {
		return this;
	}
}
