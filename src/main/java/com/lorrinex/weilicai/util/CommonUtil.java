/*
 * Static helpers for the screens: number and date formatting, term labels from string resources,
 * countdown strings, a styled span, the device's network address and ID, connection state, click
 * throttling and the external storage path. The methods are independent, except that the time
 * helpers share the same split of seconds and isFastClick keeps one timestamp shared by all
 * callers.
 */
package com.lorrinex.weilicai.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;

import com.lorrinex.weilicai.R;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public class CommonUtil {
	/**
	 * Time of the last click that was let through. It is read and written only inside the
	 * synchronized isFastClick.
	 */
	private static long lastClickTime;

	/**
	 * 格式化收益　保留两位小数
	 */
	public static final String PROSPECTIVE_PATTERN = "###,###.##"; // 1,111.33

	/**
	 * Zeros are forced, so 0.5 gives "0.50" and 1111 gives "1,111.00".
	 */
	public static final String PROSPECTIVE00_PATTERN = "###,##0.00"; // 1,111.33
	/**
	 * 格式化投标金额 不显示小数点
	 */
	public static final String BUY_AMOUNT_PATTERN = "###,###"; // 1,111

	/**
	 * No grouping and no decimals: 1234.6 gives "1235".
	 */
	public static final String NOPOINT_PATTERN = "###";

	/**
	 * At most one decimal, dropped when it is zero: 8.0 gives "8" and 8.46 gives "8.5".
	 */
	public static final String RATE_PATTERN = "###.#";

	/**
	 * 依据　pattern格式化　value
	 * 
	 * @param pattern
	 * @param value
	 * @return
	 */
	public static String customFormat(String pattern, double value) {
		DecimalFormat myFormatter = new DecimalFormat(pattern);
		return myFormatter.format(value);
	}
	
	/**
	 * 依据　pattern格式化　string
	 * 
	 * @param pattern
	 * @param value
	 * @return
	 */
	public static String customFormat(String pattern, String value) {
		// Empty input gives an empty string. Any other text must parse as a double, or parseDouble
		// throws NumberFormatException.
		if (StringUtil.isEmpty(value)) {
			return "";
		}
		double valuedd = Double.parseDouble(value);
		DecimalFormat myFormatter = new DecimalFormat(pattern);
		return myFormatter.format(valuedd);
	}

	/**
	 * Same formatting with doller put in front, but without the empty check, so an empty or null
	 * value makes parseDouble throw.
	 */
	public static String customFormat(String pattern, String value, String doller) {
		DecimalFormat myFormatter = new DecimalFormat(pattern);
		return doller + myFormatter.format(Double.parseDouble(value));
	}

	/**
	 * 获得项目期限(追加年月日单位)
	 * 
	 * @param timeLong
	 * @param timeUnit
	 * @return
	 */
	public static String getDeadlineQx(int timeLong, String timeUnit, Activity act) {
		String deadlineStr = "";
		// Non-positive lengths, and units other than "D", "M" or "Y", yield an empty string.
		// timeUnit must be non-null once timeLong is positive.
		if (timeLong > 0) {
			int id = -1;
			if (timeUnit.equals("D")) {
				id = R.string.hyb_timelong_day_qx;
			} else if (timeUnit.equals("M")) {
				id = R.string.hyb_timelong_month_qx;
			} else if (timeUnit.equals("Y")) {
				id = R.string.hyb_timelong_year_qx;
			}
			if (id != -1) {
				// The resource is a format string that takes timeLong as its argument.
				deadlineStr = act.getString(id, timeLong);
			}
		}
		return deadlineStr;
	}
	
	/**
	 * 获得项目期限(不追加)
	 * 
	 * @param timeLong
	 * @param timeUnit
	 * @return
	 */
	public static String getDeadline(int timeLong, String timeUnit, Activity act) {
		String deadlineStr = "";
		// Same rules as getDeadlineQx, only with the other set of string resources.
		if (timeLong > 0) {
			int id = -1;
			if (timeUnit.equals("D")) {
				id = R.string.hyb_timelong_day;
			} else if (timeUnit.equals("M")) {
				id = R.string.hyb_timelong_month;
			} else if (timeUnit.equals("Y")) {
				id = R.string.hyb_timelong_year;
			}
			if (id != -1) {
				deadlineStr = act.getString(id, timeLong);
			}
		}
		return deadlineStr;
	}

	/**
	 * 时间格式化
	 * 
	 * @param pattern
	 *            格式
	 * @param date
	 *            传入时间
	 * @return
	 */
	public static String formatDate(String pattern, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	public static String formatDate(String pattern, String sDate, String newPattern) {
		DateFormat format = new SimpleDateFormat(pattern);
		String retDate = "";
		Date dDate;
		// Parses with pattern and re-formats with newPattern. A parse failure is printed and the
		// empty string is returned.
		try {
			dDate = format.parse(sDate);
			format = new SimpleDateFormat(newPattern);
			retDate = format.format(dDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return retDate;
	}

	public static SpannableStringBuilder getSSB(Context context, String str, int start, int end,
			int styleRes) {
		// A null context returns null instead of a builder. start and end must lie within str, or
		// setSpan throws.
		if (context == null) {
			return null;
		}
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(str);
		TextAppearanceSpan textappearancespan = new TextAppearanceSpan(context, styleRes);
		spanBuilder.setSpan(textappearancespan, start, end, 34);
		return spanBuilder;
	}

	/**
	 * 时&分&秒 的表现形式
	 * 
	 * @param secondParams
	 *            秒
	 * @param spilt
	 *            时分秒之间的间隔标示
	 * @return
	 */
	public static String getTimerBySeconds(long secondParams, String spilt, int formatType) {
		int[] timer = new int[3];
		StringBuffer sb = new StringBuffer();
		// Each pass takes the remainder by 60 and then divides, so timer holds seconds, minutes
		// and hours mod 60: 3725 s gives [5, 2, 1].
		for (int i = 0; i < 3; i++) {
			timer[i] = (int) secondParams % 60; // 秒
			secondParams = secondParams / 60;
		}

		// formatType 1 returns "mm:ss" only when under an hour and the empty string otherwise.
		// Type 0 gives "hh:mm:ss", so 3725 s becomes "01:02:05". Types other than 0, 1 and 3 give
		// an empty string.
		if (formatType == 1 && timer[2] <= 0) {
			sb.append(getTimerFormat(timer[1])).append(spilt).append(getTimerFormat(timer[0]))
					.toString();
		} else if (formatType == 0) {
			sb.append(getTimerFormat(timer[2])).append(spilt).append(getTimerFormat(timer[1]))
					.append(spilt).append(getTimerFormat(timer[0])).toString();
		} else if (formatType == 3) {
			// Days and hours come from the full hour count: 26 h gives "1天2时".
			long hours = timer[2] + secondParams * 60;
			// After the loop, secondParams holds total hours divided by 60, so timer[2] plus
			// secondParams times 60 restores the full hour count. For example, 93784 s leaves
			// timer at [4, 3, 26] and secondParams at 0, giving "1天2时3分4秒".
			sb.append(getTimerFormatStr((int) (hours / 24))).append("天")
					.append(getTimerFormatStr((int) (hours % 24))).append("时")
					.append(getTimerFormatStr(timer[1])).append("分")
					.append(getTimerFormatStr(timer[0])).append("秒");
		}
		return sb.toString();
	}

	public static String getTimerFormat(int t) {
		// Pads to two digits; values of 10 or more, and negatives, are returned as they are.
		return t < 10 ? "0" + t : String.valueOf(t);
	}

	public static String getTimerFormatStr(int t) {
		return String.valueOf(t);
	}

	/**
	 * 时分秒
	 * 
	 * @param secondParams
	 *            秒
	 * @param spilt
	 *            时分秒之间的间隔标示
	 * @return
	 */
	public static int[] getTimerArrayBySeconds(long secondParams, String spilt) {
		int[] timer = new int[3];
		// Same split as getTimerBySeconds, returned as [s, m, h].
		for (int i = 0; i < 3; i++) {
			timer[i] = (int) secondParams % 60;// 秒
			secondParams = secondParams / 60;
		}
		return timer;
	}

	/**
	 * 时分秒 char[]
	 * 
	 * @param secondParams
	 *            秒
	 * @param spilt
	 *            时分秒之间的间隔标示
	 * @return
	 */
	public static String[] getTimerCharArrayBySeconds(long secondParams, String spilt) {
		int[] timer = new int[3];
		for (int i = 0; i < 3; i++) {
			timer[i] = (int) secondParams % 60;// 秒
			secondParams = secondParams / 60;
		}
		// Splits each unit into tens and ones digits, hours first: 3725 s gives
		// {"0","1","0","2","0","5"}. Hours above 59 wrap because of the mod 60.
		String[] timerChar = { String.valueOf(timer[2] / 10), String.valueOf(timer[2] % 10),// h
				String.valueOf(timer[1] / 10), String.valueOf(timer[1] % 10),// m
				String.valueOf(timer[0] / 10), String.valueOf(timer[0] % 10) };// s
		return timerChar;
	}

	/**
	 * 时&分&秒 的表现形式
	 * 
	 * @param secondParams
	 *            秒
	 * @return
	 */
	public static String getTimerBySeconds(long secondParams) {
		// Default form "hh:mm:ss".
		return getTimerBySeconds(secondParams, ":", 0);
	}

	/**
	 * 获取ip地址
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static String getIpAdress(Context context) {
		String ip = "";
		// 判断wifi是否开启
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// With Wi-Fi enabled, the address comes from the Wi-Fi connection info; otherwise the
		// network interfaces are scanned.
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ip = intToIp(ipAddress);
		} else {
			ip = getGprsIp();
		}
		return ip;
	}

	private static String getGprsIp() {
		// 获取wap地址
		try {
			String ip = "";
			// Walks every interface and every address. Each non-loopback address overwrites ip, so
			// the last one found wins, and the empty string is returned when none is found or
			// listing fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ip = inetAddress.getHostAddress().toString();
					}
				}
			}
			return ip;
		} catch (SocketException ex) {
		}
		return "";
	}

	private static String intToIp(int i) {
		// The int holds the address low byte first, so the lowest byte becomes the first dotted
		// part.
		return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**
	 * 手机IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = TelephonyMgr.getDeviceId();
		return imei;
	}

	/*
	 * 取得文件名称
	 */
	public static String getFileName() {
		// Today's date only, in local time; ErrorReport uses it to name one log file per day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = format.format(new Date(System.currentTimeMillis()));
		return date;
	}

	/*
	 * 记录Log时的时间
	 */
	public static String getDateEN() {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date1 = format1.format(new Date(System.currentTimeMillis()));
		return date1;
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// No active network counts as not connected.
		return info != null && info.isConnected();
	}

	public synchronized static boolean isFastClick(int mills) {
		long time = System.currentTimeMillis();
		// Example with mills 500: a click at 1000 passes and is stored, one at 1300 is reported as
		// fast without moving the stamp, and one at 1600 passes again.
		if (time - lastClickTime < mills) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 获取sd卡根目录
	 * 
	 * @return
	 */
	public static String getSDPath() {
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		// Returns null when external storage is not mounted.
		return sdDir == null ? null : sdDir.toString();
	}
}
