/*
 * Wraps each server endpoint in a static method that appends a path to HOST, gathers arguments
 * into a parameter map or a query string, and hands both to a shared request routine. That routine
 * sends a POST with form body parameters when a map is given and a GET when the map is null, and
 * shows a progress dialog until Ion completes. It then parses the JSON reply: code "000" goes to
 * doReqSuccessed, which converts "data" into the callback's declared type through
 * getGenericityClass and Json2JavaTool. Any other code, or a body that is not JSON, goes to
 * doReqFaild, and transport exceptions go to onIonException. The dialog is built on the caller's
 * context, so calls are made from a context that can show a dialog.
 */
package com.lorrinex.weilicai.net;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;

import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.util.Json2JavaTool;
import com.lorrinex.weilicai.util.Lg;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.cookie.CookieMiddleware;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Net {

	/**
	 * Read once when the class initializes, so later changes to the Global server URL do not reach
	 * this constant or the URLs built from it.
	 */
	public static final String HOST = Global.getInstance().serverUrl;
	/**
	 * Read from the Global singleton at class initialization, the same way as HOST.
	 */
	public static final String NOTIFY_URL_LL = Global.getInstance().notifyUrlLL;
	private static final String ERROR_CODE_TOKEN_INVALID = "75000";

	/**
	 * Receives the outcome of one request; a completed request reaches at most one of the three
	 * methods, and it may reach none when the body is empty or the result type cannot be resolved.
	 */
	public static abstract class IonCallback<E> {
		/**
		 * Receives the converted "data" value: an instance of E for a JSON object, the JSON text
		 * for an array, or null when the reply has no usable data.
		 */
		public abstract void onCallSuccessed(E result);

		/**
		 * Called when Ion itself reports a failure, such as a timeout or a connection error,
		 * before any reply body is parsed.
		 */
		public abstract void onIonException(Exception e);

		/**
		 * Called with the server's code and message when the code is not "000", or with code "500"
		 * when the body cannot be parsed as JSON.
		 */
		public abstract void onResultError(String code, String error, String msg);
	}

	/**
	 * Sends memberId and type as POST body fields, because a non-null map selects POST in request.
	 */
	public static <E> void queryIndexProductList(Context context,
			String memberId, String type, IonCallback<E> callback) {

		String url = HOST + "/product/queryIndexProductList";
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("type", type);

		request(context, url, params, callback, false);
	}

	/**
	 * 用户登录
	 * 
	 * @param context
	 * @param userName
	 * @param password
	 * @param callback
	 */
	public static <E> void login(Context context, String userName,
			String password, IonCallback<E> callback) {
		// Credentials travel in the POST body, not the URL; the phone number is sent under the key
		// "mobile".
		String url = HOST + "/login/login";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", userName);
		params.put("password", password);

		request(context, url, params, callback, false);
	}

	public static <E> void getTelCode(Context context, String telNum,
			String type, IonCallback<E> callback) {
		// The phone number appears twice, once as a path segment and once as the "mobile" body
		// field.
		String url = HOST + "wellatix/" + telNum + "/getTelCode.html";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", telNum);
		params.put("type", type);
		request(context, url, params, callback, false);
	}

	public static <E> void register(Context context, String telNum,
			String password, String firmPassword, String telCode,
			IonCallback<E> callback) {
		// Both password fields are sent as entered, together with the SMS code obtained from
		// getTelCode.
		String url = HOST + "wellatix/register.html";
		Lg.d(Net.class, "register/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", telNum);
		params.put("password", password);
		params.put("firmPassword", firmPassword);
		params.put("telCode", telCode);
		request(context, url, params, callback, false);
	}

	public static <E> void changePassword(Context context, String telNum,
			String password, String firmPassword, String telCode,
			IonCallback<E> callback) {

		String url = HOST + "wellatix/changePassword.html";
		Lg.d(Net.class, "changePassword/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", telNum);
		params.put("password", password);
		params.put("firmPassword", firmPassword);
		params.put("telCode", telCode);
		request(context, url, params, callback, false);

	}

	public static <E> void getProductList(Context context, String productCat,
			IonCallback<E> callback) {

		// productCat is passed only in the query string and the map is null, so this becomes a GET
		// request.
		String url = HOST + "wellatix/product/getProductList.html?productCat="
				+ productCat;
		Lg.d(Net.class, "getProductList/" + url);
		request(context, url, null, callback, false);
	}

	public static <E> void createOrder(Context context, String memberId,
			String productId, String continueStatus, String amount,
			String token, IonCallback<E> callback) {
		// memberId selects the member through the URL path, while the order fields, including the
		// token, go in the POST body.
		String url = HOST + "wellatix/mydata/" + memberId + "/createOrder.html";
		Lg.d(Net.class, "createOrder/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", productId);
		params.put("amount", amount);
		params.put("continueStatus", continueStatus);
		params.put("token", token);
		request(context, url, params, callback, false);
	}

	/**
	 * @param context
	 * @param userId
	 * @param orderNo
	 * @param payStatus
	 * @param token
	 * @param amount
	 * @param callback
	 */
	public static <E> void getTradeNo(Context context, String userId,
			String orderNo, String payStatus, String token, String amount,
			IonCallback<E> callback) {
		// The request body carries the order number, token, pay status and amount for the member
		// named in the path.
		String url = HOST + "wellatix/mydata/" + userId
				+ "/payReqShortcut.html";
		Lg.d(Net.class, "createOrder/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		params.put("token", token);
		params.put("payStatus", payStatus);
		params.put("amount", amount);
		request(context, url, params, callback, false);

	}

	/**
	 * 当前购买的产品
	 * 
	 * @param context
	 * @param memberId
	 * @param token
	 * @param callback
	 */
	public static <E> void haveBuyProduct(Context context, String memberId,
			String token, IonCallback<E> callback) {
		// The token rides in the query string of a GET request because no parameter map is passed.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/haveBuyOrder.html?token=" + token;
		Lg.d(Net.class, "haveBuyProduct/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * @param context
	 * @param memberId
	 * @param type
	 * @param token
	 * @param pageCount
	 * @param rows
	 * @param callback
	 */
	public static <E> void getInvest(Context context, String memberId,
			int type, String token, int pageCount, int rows,
			IonCallback<E> callback) {
		// For example, memberId "42", token "t", pageCount 1, rows 10 and type 0 give HOST +
		// "wellatix/mydata/42/getInvestment.html?token=t&pageCount=1&rows=10&type=0". The int
		// arguments are turned into decimal text by string concatenation.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/getInvestment.html?token=" + token + "&pageCount="
				+ pageCount + "&rows=" + rows + "&type=" + type;
		Lg.d(Net.class, "getBanner/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 续投
	 * 
	 * @param context
	 * @param memberId
	 * @param orderId
	 * @param status
	 * @param token
	 * @param callback
	 */
	public static <E> void continueToPay(Context context, String memberId,
			String orderId, int status, String token, IonCallback<E> callback) {
		// status is an int, so it is written into the query as a decimal number, for example
		// "&status=1".
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/continueToPay.html?token=" + token + "&orderId=" + orderId
				+ "&status=" + status;
		Lg.d(Net.class, "continueToPay/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 我要晒单
	 * 
	 * @param context
	 * @param memberId
	 * @param isShare
	 * @param token
	 * @param callback
	 */
	public static <E> void shareOrder(Context context, String memberId,
			String isShare, String token, IonCallback<E> callback) {
		// This is a GET request in which isShare and the token are both taken from the query
		// string.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/shareOrder.html?token=" + token + "&isShare=" + isShare;
		Lg.d(Net.class, "getBanner/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 点赞
	 * 
	 * @param context
	 * @param memberId
	 * @param orderNo
	 * @param status
	 * @param token
	 * @param callback
	 */
	public static <E> void addRate(Context context, String memberId,
			String orderNo, String status, String token, IonCallback<E> callback) {
		// This is a GET request that sends orderNo and status, both strings, to the dianZan
		// endpoint.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/dianZan.html?token=" + token + "&orderNo=" + orderNo
				+ "&status=" + status;
		Lg.d(Net.class, "getBanner/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 查询可用余额和收益
	 * 
	 * @param context
	 * @param memberId
	 * @param token
	 * @param callback
	 */
	public static <E> void remainQuery(Context context, String memberId,
			String token, IonCallback<E> callback) {

		// Unlike most queries in the member area, this one sends the token as a POST body field.
		String url = HOST + "wellatix/mydata/" + memberId + "/remainQuery.html";
		Lg.d(Net.class, "remainQuery/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		request(context, url, params, callback, false);
	}

	/**
	 * 查询个人信息
	 * 
	 * @param context
	 * @param memberId
	 * @param token
	 * @param callback
	 */
	public static <E> void queryPersonInfo(Context context, String memberId,
			String token, IonCallback<E> callback) {
		// This GET returns the member's details; queryPersonInfoAll calls a separate
		// userDetailsALL endpoint.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/userDetails.html?token=" + token;
		Lg.d(Net.class, "getBanner/" + url);
		request(context, url, null, callback, false);
	}

	public static <E> void queryPersonInfoAll(Context context,
			String memberId, String token, IonCallback<E> callback) {
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/userDetailsALL.html?token=" + token ;
		Lg.d(Net.class, "queryPersonInfoAll/" + url);
		request(context, url, null, callback, false);

	}

	public static <E> void getInventory(Context context, String memberId,
			String token, IonCallback<E> callback) {
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/getInventory.html?token=" + token;
		Lg.d(Net.class, "getBanner/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 意见
	 * 
	 * @param context
	 * @param memberId
	 * @param content
	 * @param token
	 * @param callback
	 */
	public static <E> void idea(Context context, String memberId,
			String content, String token, IonCallback<E> callback) {
		// The raw text is kept as a fallback, so if UTF-8 encoding throws, the unencoded content
		// goes into the URL.
		String encodedContent = content;
		try {
			// Free text can contain spaces, '&' or non-ASCII characters that would split or
			// corrupt the query. For example, "a b&c" becomes "a+b%26c".
			encodedContent = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This URL has no member path segment; memberId is a query parameter, and no token is
		// sent.
		String url = HOST + "wellatix/savePropose.html?content=" + encodedContent
				+ "&memberId=" + memberId;
		Lg.d(Net.class, "getBanner/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 查询银行卡列表
	 * 
	 * @param context
	 * @param memberId
	 * @param token
	 * @param callback
	 */
	public static <E> void queryBindCardList(Context context, String memberId,
			String token, IonCallback<E> callback) {
		// This is a GET request with the token in the query string.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/queryMercustBankShortcut.html?token=" + token;
		Lg.d(Net.class, "getBanner/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param context
	 * @param memberId
	 * @param tradeNo
	 * @param usrBusiAgreementId
	 * @param usrPayAgreementId
	 * @param token
	 * @param callback
	 */
	public static <E> void getSmsCode(Context context, String memberId,
			String tradeNo, String usrBusiAgreementId, String usrPayAgreementId,
			String token, IonCallback<E> callback) {
		// This GET sends the trade number from the pay request and both agreement ids, with the
		// token last in the query string.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/reqSmsverifyShortcut.html?tradeNo=" + tradeNo
				+ "&usrBusiAgreementId=" + usrBusiAgreementId
				+ "&usrPayAgreementId=" + usrPayAgreementId + "&token=" + token;
		Lg.d(Net.class, "getBanner/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 提交验证码
	 * 
	 * @param context
	 * @param memberId
	 * @param tradeNo
	 * @param usrBusiAgreementId
	 * @param usrPayAgreementId
	 * @param code
	 * @param token
	 * @param callback
	 */
	public static <E> void doShortCutPay(Context context, String memberId,
			String tradeNo, String usrBusiAgreementId,
			String usrPayAgreementId, String code, String token,
			IonCallback<E> callback) {

		// This is the confirm step after getSmsCode: the same trade and agreement ids go in the
		// query, plus the SMS code as verifyCode.
		String url = HOST
				+ "wellatix/mydata/"
				+ memberId
				+ "/agreementPayConfirmShortcut.html?tradeNo="
				+ tradeNo
				+ "&usrBusiAgreementId="
				+ usrBusiAgreementId
				+ "&usrPayAgreementId="
				+ usrPayAgreementId + "&verifyCode=" + code + "&token=" + token;
		Lg.d(Net.class, "getBanner/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 解绑银行卡
	 * 
	 * @param context
	 * @param memberId
	 * @param usrBusiAgreementId
	 * @param usrPayAgreementId
	 * @param token
	 * @param callback
	 */
	public static <E> void unSignCard(Context context, String memberId,
			String usrBusiAgreementId, String usrPayAgreementId, String token,
			IonCallback<E> callback) {
		// This GET sends both agreement ids of the card to be unbound.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/unbindMercustProtocolShortcut.html?usrBusiAgreementId="
				+ usrBusiAgreementId + "&usrPayAgreementId="
				+ usrPayAgreementId + "&token=" + token;
		Lg.d(Net.class, "getBanner/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 身份验证
	 * 
	 * @param context
	 * @param memberId
	 * @param realName
	 * @param idCardNo
	 * @param token
	 * @param callback
	 */
	public static <E> void certification(Context context, String memberId,
			String realName, String idCardNo, String token,
			IonCallback<E> callback) {
		// The real name and ID number go in the POST body rather than the URL.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/certification.html";
		Lg.d(Net.class, "certification/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("realName", realName);
		params.put("idCardNo", idCardNo);
		params.put("token", token);
		request(context, url, params, callback, false);
	}

	/**
	 * 提取收益
	 * 
	 * @param context
	 * @param memberId
	 * @param productId
	 * @param token
	 * @param callback
	 */
	public static <E> void getSummoney(Context context, String memberId,
			String productId, String token, IonCallback<E> callback) {
		// This GET request takes productId and the token from the query string.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/getSummoney.html?productId=" + productId + "&token="
				+ token;
		Lg.d(Net.class, "getSummoney/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 查询提取收益的提交状态
	 * 
	 * @param context
	 * @param memberId
	 * @param orderNo
	 * @param token
	 * @param callback
	 */
	public static <E> void checkSummoney(Context context, String memberId,
			String orderNo, String token, IonCallback<E> callback) {
		// This GET queries the status of a previous getSummoney submission by order number.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/checkSummoney.html?orderNo=" + orderNo + "&token=" + token;
		Lg.d(Net.class, "getSummoney/" + url);
		request(context, url, null, callback, false);
	}

	/**
	 * 删除订单
	 * 
	 * @param context
	 * @param memberId
	 * @param orderId
	 * @param callback
	 */
	public static <E> void deleteOrderId(Context context, String memberId,
			String orderId, IonCallback<E> callback) {

		// memberId appears both in the path and as a body field, next to the order number under
		// the key "orderNo".
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/deleteOrder.html";
		Lg.d(Net.class, "deleteOrderId/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("orderNo", orderId);
		request(context, url, params, callback, false);

	}

	/**
	 * 支付订单
	 * 
	 * @param context
	 * @param memberId
	 * @param orderNo
	 *            订单号
	 * @param token
	 * @param callback
	 */
	public static <E> void payOrder(Context context, String memberId,
			String orderNo, String token, IonCallback<E> callback) {
		String url = HOST + "wellatix/mydata/" + memberId + "/payOrder.html";
		Lg.d(Net.class, "payOrder/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		params.put("token", token);
		// This is the only caller of the timeout overload, with 60 seconds instead of the 30 used
		// elsewhere.
		request(context, url, params, callback, false, 60);
	}

	/**
	 * 查询提交提现前的数据
	 * 
	 * @param context
	 * @param memberId
	 * @param token
	 * @param callback
	 */
	public static <E> void haveBuyOrderMoney(Context context, String memberId,
			String token, IonCallback<E> callback) {

		// This is a GET request with the token in the query string.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/haveBuyOrderMoney.html?token=" + token;
		Lg.d(Net.class, "haveBuyOrderMoney/" + url);
		request(context, url, null, callback, false);

	}

	/*
	 * 获取远程时间
	 */
	public static <E> void getRemoteTime(Context context, String memberId,
			String token, IonCallback<E> callback) {

		// The token alone makes up the POST body here.
		String url = HOST + "wellatix/mydata/" + memberId + "/getTime.html";
		Lg.d(Net.class, "getRemoteTime/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		request(context, url, params, callback, false);
	}

	/**
	 * 中奖查询
	 * 
	 * @param context
	 * @param memberId
	 * @param productId
	 * @param orderNo
	 * @param token
	 * @param callback
	 */
	public static <E> void queryLt(Context context, String memberId,
			String productId, String orderNo, String token,
			IonCallback<E> callback) {
		// Sends the token, productId and orderNo as POST fields to isLeadPerson.html.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/isLeadPerson.html";
		Lg.d(Net.class, "getRemoteTime/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("productId", productId);
		params.put("orderNo", orderNo);
		request(context, url, params, callback, false);

	}

	
	/**
	 * 修改登录密码
	 * @param context
	 * @param memberId 会员号
	 * @param token 令牌
	 * @param oldpassword 老密码
	 * @param password 新密码
	 * @param firmPassword 确认密码
	 * @param callback
	 */
	public static <E> void changeUserPassword(Context context, String memberId,
			String token, String oldpassword, String password,
			String firmPassword,IonCallback<E> callback) {
		// The old password, the new password and its confirmation are sent together with the token
		// in the POST body.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/changeUserPassword.html";
		Lg.d(Net.class, "changeUserPassword/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("oldPassword", oldpassword);
		params.put("password", password);
		params.put("firmPassword", firmPassword);
		params.put("token", token);
		request(context, url, params, callback, false);


	
	}

	/**
	 * 设置交易密码
	 * @param context
	 * @param mobile 手机号
	 * @param memberId 会员号
	 * @param token 令牌
	 * @param password 密码
	 * @param firmPassword 确认密码
	 * @param telCode 验证码
	 * @param callback
	 */
	public static <E> void setPassword(Context context, String mobile,
			String memberId, String token, String password,
			String firmPassword, String telCode, IonCallback<E> callback) {
		// The mobile number and SMS code go in the body next to the new password pair; memberId is
		// in the path.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/setPassword.html";
		Lg.d(Net.class, "setPassword/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("firmPassword", firmPassword);
		params.put("password", password);
		params.put("telCode", telCode);
		params.put("token", token);
		request(context, url, params, callback, false);

	}
	
	/**
	 * 提现
	 * @param context
	 * @param bankno 银行编码
	 * @param memberId 会员号
	 * @param token 令牌
	 * @param cityNo 城市号
	 * @param branchnm 支行名称
	 * @param accntno 银行卡号
	 * @param accntnm 账户名称
	 * @param amt  exp:0.01  最小单位为0.01  因为接口输入的是元
	 * @param entseq 流水号
	 * @param memo 摘要
	 * @param mobile 手机号
	 * @param mer_piv 交易密码
	 * @param callback
	 */
	public static <E> void payForReq(Context context, String bankno,
			String memberId, String token, String cityNo, String branchnm,
			String accntno, String accntnm, String amt, String entseq,
			String memo, String mobile, String mer_piv,
			String firmPassword,IonCallback<E> callback) {
		// Each argument becomes a body field, and some keys differ from the parameter names:
		// cityNo is sent as "cityno", and firmPassword as "withdrawPwd". amt is a string in yuan,
		// such as "0.01".
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/payForReq.html";
		Lg.d(Net.class, "payForReq/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("bankno", bankno);
		params.put("cityno", cityNo);
		params.put("branchnm", branchnm);
		params.put("accntno", accntno);
		params.put("accntnm", accntnm);
		params.put("amt", amt);
		params.put("entseq", entseq);
		params.put("memo", memo);
		params.put("mobile", mobile);
		params.put("mer_piv", mer_piv);
		params.put("withdrawPwd",  firmPassword);
		params.put("token",  token);
		request(context, url, params, callback, false);

	}

	/**
	 * 提现记录
	 * @param context
	 * @param memberId 会员号
	 * @param token 令牌
	 * @param callback
	 */
	public static <E> void payForReqLog(Context context, String memberId,
			String token, IonCallback<E> callback) {
		// This POST sends only the token.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/payForReqLog.html";
		Lg.d(Net.class, "payForReqLog/" + url);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token",  token);
		request(context, url, params, callback, false);


	}

	/**
	 * 提现卡列表
	 * @param context
	 * @param userId
	 * @param token 令牌
	 * @param callback
	 */
	public static <E> void wlcWithdrawCardList(Context context, String userId,
			String token, IonCallback<E> callback) {
		// This POST sends only the token; the member is named by the userId path segment.
		String url = HOST + "wellatix/mydata/" + userId
				+ "/wlcWithdrawCardList.html";
		Lg.d(Net.class, "wlcWithdrawCardList/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token",  token);
		request(context, url, params, callback, false);

	}

	/**
	 * 删除提现卡
	 * @param context
	 * @param cardId  卡号
	 * @param userId
	 * @param token  令牌
	 * @param callback
	 */
	public static <E> void delWlcWithdrawCard(Context context, String cardId,
			String userId, String token, IonCallback<E> callback) {
		// The card id sits in the query string while the token goes in the body. Because the map
		// is non-null, Ion issues a POST to the URL with the query attached.
		String url = HOST + "wellatix/mydata/" + userId
				+ "/delWlcWithdrawCard.html?withdrawCardId=" + cardId;
		Lg.d(Net.class, "delWlcWithdrawCard/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token",  token);
		request(context, url, params, callback, false);

	}
	

	/**
	 * 短链接
	 * @param context
	 * @param orderNo
	 * @param callback
	 */
	public static <E> void getShortUrl(Context context,
			String orderNo, IonCallback<E> callback) {
		// No member segment or token is used here; only orderNo is posted.
		String url = HOST + "wellatix/getShortUrl.html";
		Lg.d(Net.class, "delWlcWithdrawCard/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo",  orderNo);
		request(context, url, params, callback, false);

	
	}


	/**
	 * 获取Banner
	 * @param context
	 * @param callback
	 */
	public static <E> void getBanner(Context context, IonCallback<E> callback) {

		String url = HOST + "wellatix/banner/getBanner.html";
		Lg.d(Net.class, "getBanner/" + url);
		// This is the only endpoint built with cancelable set to true, so the user can dismiss its
		// progress dialog; the request itself keeps running.
		request(context, url, null, callback, true);
		
	}

	/**
	 *查询可用余额
	 *@param context
	 *@param memberId 会员号
	 *@param token 令牌
	 *@param callback
	 *
	 * */

	public static <E> void queryAmount(Context context, String memberId,String token,
			IonCallback<E> callback) {
		// This POST sends only the token to queryAmount.html.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/queryAmount.html";
		Lg.d(Net.class, "remainQuery/" + url);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token",  token);
		request(context, url, params, callback, false);
	}
	
	/**
	 * @param context
	 * @param memberId 会员号
	 * @param orderId 订单号
	 * @param status
	 * @param token 令牌
	 * @param callback
	 */
	public static <E> void continueSaveHlb(Context context, String memberId,
			String orderId, int status, String token, IonCallback<E> callback) {
		// The URL follows the same layout as continueToPay, with the token, orderId and the int
		// status in the query string, but it calls continueSaveHlb.html.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/continueSaveHlb.html?token=" + token + "&orderId=" + orderId
				+ "&status=" + status;
		Lg.d(Net.class, "continueToPay/" + url);
		request(context, url, null, callback, false);

	}
	
	/**
	 * 保存连连支付绑定的银行卡
	 * @param context
	 * @param userId 会员号
	 * @param token  验证令牌
	 * @param orderNo 订单号
	 * @param bankCardNo 银行卡号
	 * @param callback
	 */
	public static <E> void saveWlcLLPayBankcard(Context context, String userId,
			String token, String orderNo, String bankCardNo,
			IonCallback<E> callback) {

		// Posts the order number and bank card number with the token, so the server can store the
		// card bound by that payment.
		String url = HOST + "wellatix/mydata/" + userId
				+ "/saveWlcLLPayBankcard.html";
		Lg.d(Net.class, "saveWlcLLPayBankcard/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token",   token);
		params.put("orderNo",  orderNo);
		params.put("bankCardNo",  bankCardNo);
		request(context, url, params, callback, false);

	}
	
	/**
	 * 连连支付绑定的银行卡列表
	 * @param context
	 * @param userId 会员号
	 * @param token 验证令牌
	 * @param callback
	 */
	public static <E> void queryWlcLLPayBankcardList(Context context,
			String userId,String token, IonCallback<E> callback) {

		// This POST sends only the token.
		String url = HOST + "wellatix/mydata/" + userId
				+ "/queryWlcLLPayBankcardList.html";

		Lg.d(Net.class, "queryWlcLLPayBankcardList/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token",   token);
		request(context, url, params, callback, false);
	}


	/**
	 * A synchronous variant built on Apache HttpClient: it posts params as a UTF-8 form body and
	 * discards the response. params must be non-null, because keySet is called on it directly.
	 */
	private static void request(Context context, String url,
			Map<String, String> params) {

		HttpClient client = new DefaultHttpClient();
		LinkedList<BasicNameValuePair> aaa = new LinkedList<BasicNameValuePair>();

		// HashMap iteration order is unspecified, so the order of the form fields is not fixed.
		Set<String> keys = params.keySet();
		for (String key : keys) {
			aaa.add(new BasicNameValuePair(key, params.get(key)));
		}
		HttpPost postMethod = new HttpPost(url);

		Lg.d(Net.class, "length/" + url.length());
		Lg.d(Net.class, "char/" + url.charAt(75));

		try {
			// Form-encodes the pairs in UTF-8, so the server sees the same encoding as the Ion
			// path's Content-Type header declares.
			postMethod.setEntity(new UrlEncodedFormEntity(aaa, "utf-8"));
			// execute blocks the calling thread until the response arrives; errors are only
			// printed to the stack trace and never reach the caller.
			client.execute(postMethod); // 执行POST方法
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
		
	/**
	 * 修改交易密码
	 * @param context
	 * @param mobile  手机号
	 * @param password 密码
	 * @param firmPassword 确认密码
	 * @param telCode 验证码
	 * @param callback
	 */
	public static <E> void jiaoyichangePassword(Context context, String mobile,
			String password, String firmPassword, String telCode,
			IonCallback<E> callback) {
		// There is no member segment or token; the account is identified by the mobile number and
		// the SMS code.
		String url = HOST + "wellatix/changeWithdrawPassword.html";
		Lg.d(Net.class, "changeWithdrawPassword/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("firmPassword", firmPassword);
		params.put("telCode", telCode);
		request(context, url, params, callback, false);

	}
	
	/**
	 * 连连支付提现
	 * @param context
	 * @param memberId  会员号
	 * @param token 验证令牌
	 * @param orderNo 订单号
	 * @param pwd 提现密码
	 * @param areaCode
	 * @param cityCode  城市码
	 * @param callback
	 */
	public static <E> void lianlianPayForReq(Context context,
			String memberId,String token, String orderNo, String pwd, String areaCode,  String cityCode,
			IonCallback<E> callback) {

		// pwd is sent under the key "withdrawPwd", alongside the area and city codes and the order
		// number.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/lianlianPayForReq.html";
		Lg.d(Net.class, "lianlianPayForReq/" + url);
		Lg.d(Net.class, "orderNo/" + orderNo);
		Lg.d(Net.class, "areaCode/" + areaCode);
		Lg.d(Net.class, "cityCode/" + cityCode);
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		params.put("withdrawPwd", pwd);
		params.put("areaCode", areaCode);
		params.put("cityCode", cityCode);
		params.put("token", token);
		request(context, url, params, callback, false);
	}

	/**
	 * 连连支付投资金额
	 * @param context
	 * @param memberId 会员号
	 * @param token 验证令牌
	 * @param pageCount 当前页
	 * @param pageRow 每页数目
	 * @param callback
	 */
	public static <E> void getLianLianInvestment(Context context,
		    String memberId,String token, int pageCount, int pageRow, IonCallback<E> callback) {

		// For example, pageCount 2 and pageRow 20 produce "?pageCount=2&rows=20&token=..." on a
		// GET request.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/getLianLianInvestment.html?pageCount=" + pageCount
				+ "&rows=" + pageRow+ "&token="+token;
		Lg.d(Net.class, "getLianLianInvestment/" + url);
		request(context, url, null, callback, false);

	}


	/**
	 * 连连支付提现金额
	 * @param context
	 * @param memberId 会员号
	 * @param token 令牌
	 * @param str
	 * @param withdrawPwd  提现密码
	 * @param callback
	 */
	public static <E> void getLianLianList(Context context, String memberId,
			String token, String str, String withdrawPwd, IonCallback<E> callback) {

		// str is posted unchanged next to the withdrawal password and the token.
		String url = HOST + "wellatix/mydata/" + memberId
				+ "/lianlianPayForReqList.html";
		Lg.d(Net.class, "getLianLianList/" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("str",str);
		params.put("withdrawPwd", withdrawPwd);
		params.put("token",token);//令牌
		request(context, url, params, callback, false);
		
	}

	/**
	 * Matches the 30-second request except that the timeout is given in seconds by the caller and
	 * no Content-Type header is set.
	 */
	private static <E> void request(Context context, String url,
			Map<String, String> params, final IonCallback<E> pCallback,
			boolean cancelable, int timeout) {
		Builders.Any.B builder = null;

		// A non-null map, even an empty one, selects POST with each entry as a body parameter;
		// null selects GET, so any arguments must already be in the URL.
		if (params != null) {
			// Ion is created from the application context, while the dialog below uses the
			// caller's context.
			builder = Ion.with(context.getApplicationContext()).load("POST", url);
			Set<String> keys = params.keySet();
			for (String key : keys) {
				builder.setBodyParameter(key, params.get(key));
			}
		} else {
			builder = Ion.with(context.getApplicationContext()).load("GET", url);
		}
		// Converts seconds to milliseconds; payOrder's 60 becomes 60000.
		builder.setTimeout(1000 * timeout);

		// Shown before the request starts and dismissed first thing in onCompleted, so every
		// completed outcome closes it.
		final ProgressDialog pDialog = new ProgressDialog(context);
		pDialog.setMessage("请稍候...");
		pDialog.setCancelable(cancelable);
		pDialog.show();

		// Ion delivers the whole body as one string, which is then parsed as a JSON object.
		builder.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception e, String result) {
				pDialog.dismiss();

				if (e != null) {
					Lg.d(this, e.getMessage());
					e.printStackTrace();
					if (pCallback != null) {
						pCallback.onIonException(e);
					}
				} else {
					Lg.d(this, "***请求相应结果" + result);

					// A null or empty body falls through with no callback at all; only the dialog
					// is dismissed.
					if (result != null && result.length() > 0) {
						try {
							JSONObject json = new JSONObject(result);
							// optString returns "" for a missing key, so a reply without "code" is
							// handled as an error with an empty code.
							String code = json.optString("code");
							String message = json.optString("message");

							// "000" is the only success code, and any other value goes to
							// doReqFaild. code cannot be null here because optString never returns
							// null.
							if (code.equals("000")) {
								doReqSuccessed(json, pCallback);
							} else {
								Lg.e(this, code + " : " + message);
								// Captures the original arguments of the failed call; the message
								// is passed twice, as both the error and the description.
								RequestInfo<E> task = new RequestInfo<E>(
										context, url, params, pCallback);
								doReqFaild(context, code, message, message,
										pCallback, task);
							}
						} catch (JSONException e1) {
							// A body that is not a JSON object, for example an HTML error page, is
							// reported under the fixed code "500" with a user-facing network error
							// text.
							RequestInfo<E> task = new RequestInfo<E>(context,
									url, params, pCallback);
							doReqFaild(context, "500", "jsonerror", "网络连接异常",
									pCallback, task);
							e1.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * This is the default path used by every endpoint except payOrder. It behaves like the timeout
	 * overload, but with a fixed 30-second timeout and an explicit form Content-Type header.
	 */
	private static <E> void request(final Context context, final String url,
			final Map<String, String> params, final IonCallback<E> pCallback,
			boolean cancelable) {
		Builders.Any.B builder = null;
		if (params != null) {
			builder = Ion.with(context.getApplicationContext()).load("POST", url);
			Set<String> keys = params.keySet();
			for (String key : keys) {
				builder.setBodyParameter(key, params.get(key));
			}
		} else {
			builder = Ion.with(context.getApplicationContext()).load("GET", url);
		}
		// 30 seconds, expressed in milliseconds.
		builder.setTimeout(1000 * 30);
		// Declares UTF-8 form encoding, so the server decodes non-ASCII body values correctly.
		builder.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");

		final ProgressDialog pDialog = new ProgressDialog(context);
		pDialog.setMessage("请稍候...");
		pDialog.setCancelable(cancelable);
		pDialog.show();

		builder.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception e, String result) {
				pDialog.dismiss();

				if (e != null) {
					Lg.d(this, e.getMessage());
					e.printStackTrace();
					if (pCallback != null) {
						pCallback.onIonException(e);
					}
				} else {
					Lg.d(this, "***请求相应结果" + result);

					if (result != null && result.length() > 0) {
						try {
							JSONObject json = new JSONObject(result);
							String code = json.optString("code");
							String message = json.optString("message");
							if (code.equals("000")) {
								doReqSuccessed(json, pCallback);
							} else {
								Lg.e(this, code + " : " + message);
								RequestInfo<E> task = new RequestInfo<E>(
										context, url, params, pCallback);
								doReqFaild(context, code, message, message,
										pCallback, task);
							}
						} catch (JSONException e1) {
							RequestInfo<E> task = new RequestInfo<E>(context,
									url, params, pCallback);
							doReqFaild(context, "500", "jsonerror", "网络连接异常",
									pCallback, task);
							e1.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Holds the same four arguments that request received, so a failed call can be described or
	 * reissued from one object.
	 */
	static class RequestInfo<E> {
		Context context = null;
		String url = null;
		Map<String, String> params = null;
		IonCallback<E> callback = null;

		public RequestInfo(Context context, String url,
				Map<String, String> params, IonCallback<E> callback) {
			super();
			this.context = context;
			this.url = url;
			this.params = params;
			this.callback = callback;
		}
	}

	/*
	 * Token过期
	 */
	public interface TokenInvalidTask {
		/**
		 * Receives the replacement token string.
		 */
		void run(String newToken);
	}

	/**
	 * Reads the cookie store of the Ion instance named "test" and logs the number of cookies, then
	 * each cookie's name and value.
	 */
	@SuppressLint("NewApi")
	private static void testCookie(Context context) {
		Ion ion = Ion.getInstance(context, "test");
		CookieMiddleware cml = ion.getCookieMiddleware();
		CookieStore cs = cml.getCookieStore();

		List<HttpCookie> hcs = cs.getCookies();
		Lg.d(Net.class, "coolieList/" + hcs.size());

		for (HttpCookie hc : hcs) {
			hc.getName();
			Lg.d(Net.class, "cookie/" + hc.getName() + "/" + hc.getValue());
		}
	}

	/**
	 * Forwards the code, message and description to onResultError when a callback exists; the
	 * RequestInfo argument is passed in but not read here.
	 */
	private static <E> void doReqFaild(final Context context,
			final String code, final String msg, final String description,
			final IonCallback<E> callback, final RequestInfo<E> requestInfo) {
		if (callback != null) {
			callback.onResultError(code, msg, description);
		}
	}

	/**
	 * Handles a "000" reply by inspecting the "data" field: a JSON object becomes an instance of
	 * E, an array is passed as its JSON text, and anything else, including a missing field, gives
	 * null.
	 */
	private static <E> void doReqSuccessed(JSONObject result,
			IonCallback<E> callback) {
		JSONObject data = result.optJSONObject("data");
		Lg.d(Net.class, "***JSONObject" + result.toString());
		if (data != null && callback != null) {
			// Resolves E at runtime from the callback's class. If it cannot be resolved, no
			// callback method runs for this reply.
			Class<E> clazz = getGenericityClass(callback);
			if (clazz != null) {
				// Json2JavaTool builds the object from the data fields for the resolved class; the
				// cast to E is unchecked.
				E entity = (E) Json2JavaTool.toJavaObject(clazz, data);
				callback.onCallSuccessed(entity);
			}
		} else {
			// Reached when "data" is not an object, or when there is no callback; optJSONArray
			// returns null for a missing field or one of another type.
			JSONArray array = result.optJSONArray("data");
			if (array != null && callback != null) {
				// The array arrives as a String cast to E, so callbacks for endpoints that return
				// arrays must be typed to accept a String.
				callback.onCallSuccessed((E) array.toString());
			} else if (callback != null) {
				callback.onCallSuccessed(null);
			}
		}
	}

	/**
	 * 沿类层级向上查找第一个带泛型参数的父类，取其第一个类型参数
	 */
	@SuppressWarnings({ "unchecked" })
	private static <E> Class<E> getGenericityClass(IonCallback<E> obj) {
		// Stays null if no superclass in the chain carries a plain class as its first type
		// argument.
		Class<E> resultClass = null;

		Class<?> objClass = obj.getClass();
		// Walks from the callback's runtime class toward Object, checking each class's generic
		// superclass.
		while (true) {
			// Reaching Object ends the search, which returns null for raw callbacks or ones whose
			// type argument is a type variable.
			if (objClass == Object.class) {
				break;
			}

			// For an anonymous new IonCallback<Foo>(){}, this gives IonCallback<Foo>, so the first
			// pass already finds Foo.
			Type t = objClass.getGenericSuperclass();

			if ((t instanceof ParameterizedType)) {
				Type[] args = ((ParameterizedType) t).getActualTypeArguments();

				// Only a plain Class is accepted. A parameterized argument such as List<Foo> is
				// not a Class, so the walk continues, usually up to Object, and ends with null.
				if (args[0] instanceof Class) {
					resultClass = (Class) args[0];
					break;
				}
			}

			// Moves one level up so that a subclass of a typed callback can still find the type
			// argument declared by its parent.
			objClass = objClass.getSuperclass();
		}
		return resultClass;
	}

}
