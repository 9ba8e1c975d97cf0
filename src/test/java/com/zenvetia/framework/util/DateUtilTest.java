/*
 * Checks that DateUtil turns text such as 2010-11-11 and 09:31 into epoch milliseconds in the
 * default time zone, ignores seconds, and answers 0 for text it cannot parse. It also checks that
 * getDayYMD gives local midnight and keeps null.
 */
package com.zenvetia.framework.util;

import static org.junit.Assert.*;

import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilTest {

	private static long local(int y, int mon, int d, int h, int min, int s) {
		// Months are 1-based in the dates tested, while GregorianCalendar counts them from 0.
		return new GregorianCalendar(y, mon - 1, d, h, min, s).getTimeInMillis();
	}

	@Test
	public void dayAndTimeAreJoinedBeforeParsing() {
		assertEquals(local(2010, 11, 11, 9, 31, 0), DateUtil.getLongTime("2010-11-11", "09:31"));
	}

	@Test
	public void secondsAfterTheMinuteAreIgnored() {
		assertEquals(local(2010, 11, 11, 9, 31, 0), DateUtil.getLongTime("2010-11-11 09:31:45"));
	}

	@Test
	public void unparsableTextGivesZero() {
		assertEquals(0, DateUtil.getLongTime("2010-11-11", "noon"));
		assertEquals(0, DateUtil.getLongTime("soon"));
		assertEquals(0, DateUtil.getDateLongTime("11/11/2010"));
	}

	@Test
	public void dayYMDIsLocalMidnightAndNullStaysNull() {
		assertEquals(Long.valueOf(local(2010, 11, 11, 0, 0, 0)),
				DateUtil.getDayYMD(local(2010, 11, 11, 15, 6, 31) + 500));
		assertNull(DateUtil.getDayYMD(null));
	}
}
