/*
 * Wraps two SharedPreferences stores behind static methods. The first is the default preferences,
 * cached after first use. The second is a private file named "mobile_sh", fetched again on every
 * call, which holds most keys. Per-user values take the current memberId from Global as a key
 * suffix, so push flags, the trade password entry and the gesture password are read and written
 * only while a user is logged in. saveUserInfo writes the profile JSON and a pointer to its
 * memberId, which getUserId and getUserInfo follow; every write commits synchronously through its
 * own editor.
 */
package com.lorrinex.weilicai.localstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.util.MD5Util;
import com.lorrinex.weilicai.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedDao {
	/**
	 * Its value "ui" is also the literal key that saveUserInfo writes the memberId to, which is
	 * why getUserId finds that id.
	 */
	private static final String USER_ID = "ui";// 用户ID
	private static final String USER_IS_PAY = "uip";// 用户是否绑卡
	private static final String USER_MOBILE = "um";// 用户手机号码

	private static final String USER_PW = "us";// 用户登陆密码
	private static final String OPEN_PASS = "openPass";// 支付密码
	private static final String USER_LOGINED = "uld";// 是否登录过
	private static final String USER_TOKEN = "ut";// 用户token
	private static final String USER_TOUCH_PW = "ute";// 手势密码原密文

	// 这个是总开关，判断是否开启手势密码
	private static final String TOUCH_PW_ENABLE = "tpe";

	private static final String PUSH_DISCOVER = "pushdiscover";
	private static final String PUSH_MAKEMONEY = "push_makemoney";
	private static final String PUSH_SET = "push_set";

	private static final String HAS_SHOW_LAUNCH_NAME = "name";
	private static final String HAS_SHOW_LAUNCH_PWD = "pwd";
	private static final String HAS_SHOW_LAUNCH_REGID = "regId";
	private static final String HAS_SHOW_LAUNCH_TIME = "time";

	private static final String HAS_SHOW_LAUNCH_PAGE = "inthslp";
	public static final String MINE_SHOW = "mineShow";// 小红点判断
	private static final String HAS_SHOW_LAUNCH_TRADEPWD = "trade_pwd";// 交易密码
	/**
	 * Milliseconds: 300000 / 60000 = 5 minutes; getTime subtracts it from the current time for its
	 * default.
	 */
	public static final int HANDPWD_TIMEOUT = 300000;// 验证手势密码有效时长 5分钟
	public static final String KEY_NEW_FOUND_TIME = "newFoundTime";
	private static final String HAS_USED = "fl2_0";//判断是否是加强版
	private static final String HAS_GUIDE_FRAME = "has_guide_frame";//闪屏是否显示
	public static  final String LOADING_TIMEMILL = "loading_timemill";//闪屏展示时长

	private static SharedPreferences publicShared = null;
	/**
	 * Overwritten on every getPrivateShared call rather than used as a cache.
	 */
	private static SharedPreferences privateShared = null;

	/***
	 * 设置闪屏页多长时间显示
	 * @param timemill
	 */
	public static void saveLoadingTimeMills(long timemill){
		SharedPreferences shared = getPublicShared();
		shared.edit().putLong(LOADING_TIMEMILL, timemill).commit();
	}
	/***
	 * 获取闪屏页多长时间显示
	 * @return
	 */
	public static long getLoadingTimeMills(){
		SharedPreferences shared = getPublicShared();
		return shared.getLong(LOADING_TIMEMILL, 0);
	}
	/**
	 * Profile JSON goes under "ui_" plus memberId, then Global is updated, then "ui" points at the
	 * id; for example memberId "42" gives key "ui_42" and "ui" = "42".
	 */
	public static void saveUserInfo(LoginUserInfo data) {
		saveString(getPrivateShared(), "ui_" + data.memberId, data.toString());
		Global.getInstance().setUserInfo(data);
		saveString(getPrivateShared(), "ui", data.memberId);
	}

	/**
	 * Follows the "ui" pointer; with no saved id the key becomes "ui_", and an empty or missing
	 * string returns null instead of an object.
	 */
	public static LoginUserInfo getUserInfo() {
		String s = getPrivateShared().getString("ui_" + getUserId(), null);
		return StringUtil.isEmpty(s) ? null : new LoginUserInfo(s);
	}

	public static void saveMineShow(String show) {
		savePush(MINE_SHOW, show);
	}

	public static String getMineShow() {
		return getPush(MINE_SHOW);
	}

	public static void savePushDiscover(String data) {
		savePush(PUSH_DISCOVER, data);
	}

	public static String getPushDiscoverFlag() {

		return getPush(PUSH_DISCOVER);
	}

	public static void saveTradePwd(String tradePwd) {
		savePush(HAS_SHOW_LAUNCH_TRADEPWD, tradePwd);
	}

	public static String getTradePwd() {

		return getPush(HAS_SHOW_LAUNCH_TRADEPWD);
	}

	public static void savePushMakeMoney(String data) {
		savePush(PUSH_MAKEMONEY, data);
	}

	public static String getPushMakeMoneyFlag() {
		return getPush(PUSH_MAKEMONEY);
	}

	public static void savePushSet(String data) {
		savePush(PUSH_SET, data);
	}

	public static String getPushSet() {
		return getPush(PUSH_SET);
	}

	/**
	 * Key is the constant plus memberId, for example "mineShow" and "42" give "mineShow42"; when
	 * nobody is logged in the write is dropped without notice.
	 */
	private static void savePush(String key, String data) {
		if (Global.getInstance().isLogin()) {
			saveString(getPrivateShared(), key
					+ Global.getInstance().userInfo.memberId, data);
		}
	}

	/**
	 * Returns "" when logged out; getString also yields "" for a key never written.
	 */
	private static String getPush(String key) {
		if (!Global.getInstance().isLogin()) {
			return "";
		}
		return getString(key + Global.getInstance().userInfo.memberId);
	}

	public static void saveMobile(String data) {
		saveString(getPrivateShared(), USER_MOBILE, data);
	}

	public static void saveName(String data) {
		saveString(getPrivateShared(), HAS_SHOW_LAUNCH_NAME, data);
	}

	public static void saveTime(String data) {
		saveString(getPrivateShared(), HAS_SHOW_LAUNCH_TIME, data);
	}

	public static void savePwd(String data) {
		saveString(getPrivateShared(), HAS_SHOW_LAUNCH_PWD, data);
	}

	public static void saveRegId(String data) {
		saveString(getPrivateShared(), HAS_SHOW_LAUNCH_REGID, data);
	}

	/**
	 * Only toggles the gesture switch: an empty value enables it and any non-empty value disables
	 * it; data itself is not stored.
	 */
	public static void saveOpenPass(String data) {
		setTouchPwEnable(StringUtil.isEmpty(data));
	}

	/**
	 * 保存手势密码
	 * 
	 * @param pw
	 *            明文密码
	 */
	public static void saveTouchPassword(String pw) {
		// Does nothing unless the global user is flagged as logged in with a non-empty memberId.
		LoginUserInfo userinfo = Global.getInstance().userInfo;
		if (!userinfo.islogin
				|| StringUtil.isEmpty(userinfo.memberId))
			return;
		// An empty pw is stored unhashed as "", which isTouchPasswordValid then treats as no
		// gesture password.
		if (!"".equals(pw)) {
			pw = MD5Util.getMD5String(pw);
		}
		saveString(getPrivateShared(), USER_TOUCH_PW + userinfo.memberId, pw);
	}

	public static boolean isTouchPasswordValid() {
		boolean result = false;
		if (!Global.getInstance().isLogin()
				|| StringUtil.isEmpty(Global.getInstance().userInfo.memberId)) {
			return result;
		}

		// Defaults to true, so a switch that was never set still lets a stored gesture password
		// count.
		boolean isEnable = getTouchPwEnable();

		String tpwd = null;
		if (isEnable) {
			tpwd = getPrivateShared().getString(
					USER_TOUCH_PW + Global.getInstance().userInfo.memberId,
					null);
		}
		if (tpwd != null && !"".equals(tpwd)) {
			result = true;
		}
		return result;
	}

	/**
	 * 是否为手势密码
	 * 
	 * @param pw
	 *            待比较密码
	 * @return true：相同 | false：不相同
	 */
	public static boolean isTouchPassword(String pw) {
		boolean result = false;
		// Unlike isTouchPasswordValid, this checks only for a user with a memberId, not the login
		// flag or the enable switch.
		if (Global.getInstance().userInfo == null
				|| StringUtil.isEmpty(Global.getInstance().userInfo.memberId))
			return result;

		String tpwd = getPrivateShared().getString(
				USER_TOUCH_PW + Global.getInstance().userInfo.memberId, null);
		if (tpwd != null) {
			// Compares the stored digest with MD5Util.getMD5String(pw); with no stored value the
			// result stays false.
			result = tpwd.equals(MD5Util.getMD5String(pw));
		}
		return result;
	}

	public static String getName() {
		return getPrivateShared().getString(HAS_SHOW_LAUNCH_NAME, "");
	}

	public static String getTime() {
		// When no time was saved, the default is now minus HANDPWD_TIMEOUT; a clock reading of
		// 10:05:00 gives a default ending in 10:00:00.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis()
				- HANDPWD_TIMEOUT);// 首次进入程序的时候记录系统开始时间-有效验证时间
		String time = formatter.format(curDate);
		return getPrivateShared().getString(HAS_SHOW_LAUNCH_TIME, time);
	}

	public static String getPwd() {
		return getPrivateShared().getString(HAS_SHOW_LAUNCH_PWD, "");
	}

	public static String getRegId() {
		return getPrivateShared().getString(HAS_SHOW_LAUNCH_REGID, "");
	}

	public static String getUserId() {
		return getPrivateShared().getString(USER_ID, "");
	}

	public static String getOpenPass() {
		// Mirrors saveOpenPass: "" while the gesture switch is on, "1" when it is off.
		return getTouchPwEnable() ? "" : "1";
	}

	public static boolean hasPay() {
		return getPrivateShared().getBoolean(USER_IS_PAY, false);
	}

	public static String getMobile() {
		return getPrivateShared().getString(USER_MOBILE, "");
	}

	public static boolean isPassword(String pw) {
		String pmd = getPrivateShared().getString(USER_PW, null);
		// Null means the key was never written, so the result is false without hashing pw.
		if (pmd == null) {
			return false;
		}
		return pmd.equals(MD5Util.getMD5String(pw));
	}

	public static boolean hasShowLaunchFP() {
		// The stored version defaults to 0; with stored 5 and a new versionCode 6 this returns
		// false until saveShowLaunchPage stores 6.
		int oldVersion = getPrivateShared().getInt(HAS_SHOW_LAUNCH_PAGE,
				0);
		return Global.getInstance().versionCode <= oldVersion;
	}

	public static void saveShowLaunchPage() {
		SharedPreferences.Editor editor = getPrivateShared().edit();
		editor.putInt(HAS_SHOW_LAUNCH_PAGE, Global.getInstance().versionCode).commit();
	}
	/**
	 * 记载是否是加强版
	 * @return
	 */
	public static boolean hasUsed() {
		return getPrivateShared().getBoolean(HAS_USED, false);
	}
	/**
	 * 保存加强版
	 */
	public static void saveHasUsed() {
		saveBoolean(getPrivateShared(), HAS_USED, true);
	}
	
	public static boolean hasGuideFrame() {
		return getPrivateShared().getBoolean(HAS_GUIDE_FRAME, false);
	}
	/**
	 * result must be non-null, because saveBoolean takes a primitive and unboxing a null Boolean
	 * throws NullPointerException.
	 */
	public static void saveGuideFrame(Boolean result) {
		saveBoolean(getPrivateShared(), HAS_GUIDE_FRAME, result);
	}
	public static void saveLoginState(Boolean result) {
		saveBoolean(getPrivateShared(), USER_LOGINED, result);
	}

	public static boolean getLoginState() {
		return getPrivateShared().getBoolean(USER_LOGINED, false);
	}

	public static void setTouchPwEnable(Boolean isEnable) {
		saveBoolean(getPrivateShared(), TOUCH_PW_ENABLE, isEnable);
	}

	public static boolean getTouchPwEnable() {
		return getPrivateShared().getBoolean(TOUCH_PW_ENABLE, true);
	}

	/**
	 * Clears only the default preferences; keys in the "mobile_sh" file remain.
	 */
	public static void clean() {
		SharedPreferences shared = getPublicShared();
		shared.edit().clear().commit();
	}

	public static void saveString(SharedPreferences shared, String key,
			String value) {
		Editor editor = shared.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(String key) {
		return getPrivateShared().getString(key, "");
	}

	public static String getPublicString(String key) {
		return getPublicShared().getString(key, "");
	}

	/**
	 * Each pair is a two-element array of key and value; all of them go through one editor and one
	 * commit.
	 */
	private static void saveStringPairs(SharedPreferences shared,
			String[]... pairs) {
		Editor editor = shared.edit();
		for (String[] p : pairs)
			editor.putString(p[0], p[1]);
		editor.commit();
	}

	private static void saveBoolean(SharedPreferences shared, String name,
			boolean data) {
		Editor editor = shared.edit();
		editor.putBoolean(name, data);
		editor.commit();
	}

	public static SharedPreferences getPublicShared() {
		// Created on first use from MyApplication.context and reused after that.
		if (publicShared == null) {
			publicShared = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.context);
		}
		return publicShared;
	}

	public static SharedPreferences getPrivateShared() {
		// Looked up again on each call; the static field just holds the latest result.
		privateShared = MyApplication.context.getSharedPreferences("mobile_sh",
				Context.MODE_PRIVATE);
		return privateShared;
	}
}
