/*
 * Checks IdentityCard.idCardValidate: 18-character numbers ending in an upper- or lower-case X
 * check character pass, and so does a 15-digit number, while a bad check character, date, area
 * code or length fails.
 */
package com.lorrinex.weilicai.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdentityCardTest {

	@Test
	public void acceptsValidIds() throws Exception {
		assertTrue(IdentityCard.idCardValidate("11010519491231002X"));
		assertTrue(IdentityCard.idCardValidate("11010519491231002x"));
		assertTrue(IdentityCard.idCardValidate("440304900307123"));
	}

	@Test
	public void refusesBadChecksumDateAreaOrLength() throws Exception {
		// Differs from the valid first number only in its last character, so only the check
		// character can reject it.
		assertFalse(IdentityCard.idCardValidate("110105194912310021"));
		// 2月30日，校验码本身正确
		assertFalse(IdentityCard.idCardValidate("110105194902300020"));
		// 99 不是省级代码，校验码本身正确
		assertFalse(IdentityCard.idCardValidate("990105194912310023"));
		assertFalse(IdentityCard.idCardValidate("1101051949123100"));
		assertFalse(IdentityCard.idCardValidate(""));
	}
}
