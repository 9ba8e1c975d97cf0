/*
 * Stand-in for the Umeng social SDK (not served by any registry): lets the app's code run; shares report success to their listener.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** 不做授权登录，没有等待回调的 SSO handler */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
