/*
 * Holds app-wide state in one instance that is created when the class loads. The state covers the
 * logged-in user, screen info, the server address and the URLs built from it, the channel, the
 * device id and per-screen flags, which other classes read and write directly. The login check and
 * the member id and token getters all tolerate a null userInfo.
 */
package com.lorrinex.weilicai.global;

import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.global.model.ScreenModel;

/**
 * 全局数据（单例，类加载时创建）
 */
public class Global {

	/** 运行环境 */
	public enum AppEnvironment {
		release, test, develop
	}

	public static final Global instance = new Global();

	public static AppEnvironment appEnvironment = AppEnvironment.release;

	public LoginUserInfo userInfo = new LoginUserInfo("{}");// 登录用户
	public ScreenModel screenModel = new ScreenModel();// 屏幕信息
	public boolean debug = false;
	public boolean isUploadErrorToUm = true;
	/** 服务器地址（不带末尾的/），取自设置 weilicai.serverUrl */
	public String serverUrl = System.getProperty("weilicai.serverUrl", "http://localhost:8089/weilicai");
	public String notifyUrlLL = serverUrl + "/pay/notifyLL";// 连连支付异步通知地址
	public String channel = "";// 渠道
	public String deviceId = "";// 设备号
	public boolean isLoading = true;// 请求时是否显示loading
	public int versionCode;
	// 公告是否还需要查询
	public boolean isHome = true, isMine = true, isScatter = true, isGroup = true;
	public String isShowBackFrame;// "T"：未登录退出时弹框
	public String exitConfirmInfo;
	public boolean isOnBackground = false;// 主动离开应用，回来时不验证手势
	public String principalRuleUrl = serverUrl + "/page/principalRule";// 本金券规则
	public String couponRuleUrl = serverUrl + "/page/couponRule";// 加息券规则

	private Global() {
	}

	public static Global getInstance() {
		return instance;
	}

	public void setUserInfo(LoginUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public boolean isLogin() {
		// A null userInfo counts as logged out; otherwise the user's islogin flag decides.
		return userInfo != null && userInfo.islogin;
	}

	public String getMemberId() {
		// Returns an empty string only when userInfo is null; otherwise the user's memberId is
		// returned as it is.
		return userInfo == null ? "" : userInfo.memberId;
	}

	public String getToken() {
		return userInfo == null ? "" : userInfo.token;
	}
}
