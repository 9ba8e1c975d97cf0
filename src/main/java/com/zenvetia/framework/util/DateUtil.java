/*
 * Formats epoch milliseconds with four fixed patterns and parses two of them back. All methods
 * share static SimpleDateFormat instances, which use the default time zone and locale. Parse
 * methods return 0 on failure, and the formatting methods that take a nullable Long use the
 * current time when it is null.
 */
package com.zenvetia.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述 : 日期工具类
 */
public class DateUtil {

	// 时间格式器
	private static SimpleDateFormat YEAR_TO_SEC = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	// 时间格式器
	private static SimpleDateFormat YEAR_TO_MUN = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	// 时间格式器
	private static SimpleDateFormat YEAR_TO_DAY = new SimpleDateFormat(
			"yyyy-MM-dd");
	// 时间格式器
	private static SimpleDateFormat HH_MM = new SimpleDateFormat("HH:mm");

	/**
	 * 获取指定时间的日期，如2010-11-11，为空时取当前日期
	 */
	public static String getDay(Long mil) {
		Date date = null;
		// A null argument means now, so getDay() is simply getDay(null).
		if (mil != null) {
			date = new Date(mil);
		} else {
			date = new Date();
		}
		return YEAR_TO_DAY.format(date);
	}

	public static String getHHMM(Long timemil) {
		Date date = null;
		if (null != timemil)
			date = new Date(timemil);
		else
			date = new Date();
		return HH_MM.format(date);
	}

	/**
	 * 获取当前日期2010-11-11
	 */
	public static String getDay() {
		return getDay(null);
	}

	/**
	 * 获取当前时间15:06
	 */
	public static String getHHMM() {
		return getHHMM(null);
	}

	/**
	 * 获取当前日期2010-11-11 15:06:31
	 * 
	 * @return
	 */
	public static String getHHMMSS() {

		Date date = new Date();

		// 把 date转化成格式("2010-11-11 15:06:31")
		return (YEAR_TO_SEC.format(date));

	}

	/**
	 * 将long类型 时间转换成 HH:mm
	 * 
	 * @param time
	 *            1322798670000
	 * @return
	 */
	public static String getHM(long time) {
		Date date = new Date(time);
		return HH_MM.format(date);
	}

	/**
	 * 将long类型 时间转换成 yyyy-MM-dd HH:mm
	 * 
	 * @param time
	 * @return
	 */
	public static String getStringTime(long time) {
		String str = "";
		try {
			Date date = new Date(time);
			// An exception here yields an empty string, not a thrown error.
			str = YEAR_TO_MUN.format(date);
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * 将日期(如2010-11-11)和时间(如09:31)转换成long类型毫秒数，解析失败返回0
	 * 
	 * @param timesd
	 * @param endTime
	 * @return
	 */
	public static long getLongTime(String timesd, String endTime) {
		long result = 0;
		try {
			// The two parts are joined with one space; for example, "2010-11-11" and "09:31"
			// become "2010-11-11 09:31" before parsing.
			Date parse = YEAR_TO_MUN
					.parse(timesd + " " + endTime);
			result = parse.getTime();
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 将yyyy-MM-dd HH:mm格式时间(如2010-11-11 09:31)转换成long类型毫秒数，解析失败返回0
	 * 
	 * @param hours
	 * @return
	 */
	public static long getLongTime(String hours) {
		long result = 0;
		try {
			result = YEAR_TO_MUN.parse(hours).getTime();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取00:00:000的时间
	 * 
	 * @return
	 */
	public static Long getDayYMD(Long time) {
		// A null input passes through as null rather than meaning now.
		if (time == null)
			return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Clears hour, minute, second and millisecond, which gives local midnight of the same
		// calendar day.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 将yyyy-MM-dd格式日期转换成long类型毫秒数，解析失败返回0
	 */
	public static long getDateLongTime(String hours) {

		long result = 0;
		try {
			result = YEAR_TO_DAY.parse(hours).getTime();
		} catch (Exception e) {
		}
		return result;
	}
}
