/*
 * Holds the signed-in user's profile and session fields and converts them to and from JSON. The
 * constructor reads each key with opt getters, and toString writes the same keys back, so its
 * output can rebuild an equal object. init resets the instance to the logged-out state.
 */
package com.lorrinex.weilicai.global.model;

import com.lorrinex.weilicai.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserInfo {
	public boolean islogin = false;//是否登录
	public String mobile = "";//手机号
	public String userId = "";
	public String memberId = "";
	public String token = "";//token
	public String realName = "";//姓名
	public String idCardNo = "";//身份证
	public String isOpenfy = "";//是否开通频易
	public String isSetTradePwd = "";//是否设置交易密码
	/**
	 * Has no initializer, so it stays null if parsing fails, while the other strings keep "".
	 */
	public String isOnline;//是否是在线用户
	public String nickName = "";//昵称
	public String headPortraitCode = "";//头像code
	
	/**
	 * Static, so shared by every instance; the constructor does not read it and toString does not
	 * write it.
	 */
	public static String pwd = "";
	public static String isSignPwdStatus = "";
	
	public LoginUserInfo(String jsonString){
		JSONObject obj;
		try {
			// Missing keys give "" from optString and false from optBoolean; a malformed string
			// throws, is printed, and leaves the field defaults.
			obj = new JSONObject(jsonString);
			userId = obj.optString("userId");
			memberId = obj.optString("memberId");
			token = obj.optString("token");
			realName = obj.optString("realName");
			idCardNo = obj.optString("idCardNo");
			isOpenfy = obj.optString("isOpenfy");
			isSetTradePwd = obj.optString("isSetTradePwd");
			isOnline = obj.optString("isOnline");
			mobile = obj.optString("mobile");
			islogin = obj.optBoolean("islogin");
			nickName = obj.optString("nickName");
			headPortraitCode = obj.optString("headPortraitCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only when both realName and idCardNo are non-empty according to StringUtil.isEmpty.
	 */
	public boolean isRz(){//是否认证
		return !StringUtil.isEmpty(realName) && !StringUtil.isEmpty(idCardNo);
	}
	
	/**
	 * Unlike a failed parse, this sets isOnline to "" rather than leaving it null.
	 */
	public void init(){
		islogin = false;
		userId = "";
		memberId = "";
		token = "";
		realName = "";
		idCardNo = "";
		isOpenfy = "";
		isSetTradePwd = "";
		isOnline = "";
		mobile = "";
		nickName = "";
		headPortraitCode = "";

	}
	
	@Override
	public String toString() {
		// Stays "" if any put throws, so callers get an empty string instead of partial JSON.
		String result = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("islogin", islogin);
			jsonObject.put("userId", userId);
			jsonObject.put("memberId", memberId);
			jsonObject.put("token", token);
			jsonObject.put("realName", realName);
			jsonObject.put("idCardNo", idCardNo);
			jsonObject.put("isOpenfy", isOpenfy);
			jsonObject.put("isSetTradePwd", isSetTradePwd);
			jsonObject.put("isOnline", isOnline);
			jsonObject.put("mobile", mobile);
			jsonObject.put("nickName",nickName);
			jsonObject.put("headPortraitCode",headPortraitCode);
			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
