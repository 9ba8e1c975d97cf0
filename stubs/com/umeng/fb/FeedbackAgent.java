/*
 * Stand-in for the Umeng feedback SDK (not served by any registry): lets the app's code run; the agent keeps the UserInfo it is given for the process (the real SDK keeps it on the device) and uploads nothing.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

	private static volatile UserInfo userInfo;

	public FeedbackAgent(Context context) {
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/** 上传用户信息；这里没有服务器，直接成功 */
	public boolean updateUserInfo() {
		return true;
	}
}
