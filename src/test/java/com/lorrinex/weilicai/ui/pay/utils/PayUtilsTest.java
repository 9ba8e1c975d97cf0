/*
 * Checks that PayUtils.checkBankCard accepts card numbers that pass the Luhn check, and refuses
 * one whose last digit is changed or whose digits are split by spaces.
 */
package com.lorrinex.weilicai.ui.pay.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PayUtilsTest {

	@Test
	public void checkBankCardAppliesLuhn() {
		assertTrue(PayUtils.checkBankCard("6222020200112233446"));
		assertTrue(PayUtils.checkBankCard("4111111111111111"));
		assertFalse(PayUtils.checkBankCard("4111111111111112"));
		assertFalse(PayUtils.checkBankCard("4111 1111 1111 1111"));
	}
}
