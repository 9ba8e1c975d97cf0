/*
 * Builds and sends the app's HTTP requests through xUtils and turns each JSON reply into calls on
 * a caller-supplied ResultCallback. Each public endpoint method only joins HOST with a path, fills
 * a RequestParams and hands off to one of three getDataFromNetWork overloads, all of which end in
 * the eleven-argument one. That method may show a blocking ProgressDialog, appends version,
 * platform, channel and deviceId, signs the parameters, sends the request and passes the raw reply
 * to doSuccess. doSuccess reads the code, message and data envelope, maps data onto the callback's
 * generic type found by reflection, and on code 1014 clears the login state and offers a jump to
 * LoginActivity. A few list endpoints also save the last first-page reply in SharedDao and replay
 * it, flagged as cached, before the live call.
 */
package com.lorrinex.weilicai.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.util.Json2JavaTool;
import com.lorrinex.weilicai.util.Lg;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.util.encrypt.Md5Sign;
import com.lorrinex.weilicai.util.encrypt.SignerHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoint methods are instance methods sharing the pDialog field, so one XUtils used for
 * overlapping requests keeps only the newest dialog in that field; each request still dismisses
 * the dialog it captured when it was sent.
 */
public class XUtils {

	/**
	 * Read once, when the class is initialised, from the Global singleton; a later change to
	 * serverUrl does not reach URLs built here.
	 */
	private static final String HOST = Global.getInstance().serverUrl;// 获取服务器地址

	/**
	 * Used only as the argument to configCurrentHttpCacheExpiry for each request, not as a
	 * connection or read timeout.
	 */
	private static final int TIMEOUT = 10000; // 二级缓存的保留时间
	/**
	 * Parameter name under which getSignParams appends the MD5 signature.
	 */
	private static final String SIGN = "sign"; // 签名
	/**
	 * Starts as "0" and is set to "1" only when the user confirms the re-login dialog raised by
	 * code 1014; being static it is shared by every XUtils instance.
	 */
	public static String TOKENS = "0";
	Context context;
	/**
	 * Replaced by a new dialog each time a request is sent with loading shown; stays null until
	 * the first such request.
	 */
	public ProgressDialog pDialog = null;

	/**
	 * 所有接口的回调处理
	 **/
	public static abstract class ResultCallback<E> {
		/**
		 * 网络请求开始时调用的方法
		 **/
		public  void onStart() {

		}

		/**
		 * 网络请求的更新方法
		 */

		public  void onLoading(long total, long current,boolean isUploading){

		}

		/**
		 * 网络请求成功时调用的方法
		 *
		 */
		public abstract void onCallSuccessed(E data, boolean isCache);

		/**
		 * 网络请求成功但是返回不是000的情况下
		 **/
		public abstract void onResultInfo(String code, String message);

		/**
		 * 网络请求失败的时候回掉的方法
		 **/
		public  void onException(HttpException error, String msg) {

		}
	}

	// ************************首页接口**********************************
	/** 查询首页的数据接口 **/
	public <E> void queryIndexProductList(boolean loadMore, Context context, String memberId, String version,
			ResultCallback<E> callback) {
		// The cache key joins version and memberId, e.g. version "2" and memberId "15" give
		// "queryIndexProductList_2_15", so each member and version keeps its own saved reply.
		String key = "queryIndexProductList_" + version + "_" + memberId;
		// A first-page load replays the saved reply at once through doSuccess with isCache true,
		// so the callback can see onCallSuccessed twice: cached data first, then the live reply;
		// load-more calls skip the replay.
		if (!loadMore) {
			String data = SharedDao.getPublicString(key);
			if (!TextUtils.isEmpty(data))
			doSuccess(context, data, callback,true);
		}
		String url = new StringBuilder().append(HOST)
				.append("/product/queryIndexProductList").toString();
		RequestParams params = new RequestParams();
		// The version argument travels as the type parameter on this endpoint.
		params.addQueryStringParameter("type", version);
		params.addQueryStringParameter("memberId", memberId);
		// This overload sends without a progress dialog and saves the live reply under key only
		// when loadMore is false, so the cache holds just the first page.
		getDataFromNetWork(context, loadMore, key, url, params, callback);
	}

	/** 登录接口 **/
	public <E> void login(Context context, String phonenumber,
			String lastloginpass, ResultCallback<E> callback) {
		// Uses the plain overload with a dialog, an empty key and loadMore false, so the reply is
		// never saved to SharedDao; most endpoints below follow this same path.
		String url = new StringBuilder().append(HOST).append("/login/login")
				.toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phonenumber);
		params.addQueryStringParameter("password", lastloginpass);
		getDataFromNetWork(true, context, url, params, callback);
	}

	/** 查询剩余时秒 **/
	public <E> void surplusSecond(Context context, String type, String version,
			ResultCallback<E> callback) {

		// The key carries no member part, so whatever reply was last saved on the device is
		// replayed for any member.
		String key = "surplusSecond_";
		// Unlike the list endpoints there is no loadMore flag here, so the saved reply is replayed
		// on every call before the live request.
		String data = SharedDao.getPublicString(key);
		if (!TextUtils.isEmpty(data))
			doSuccess(context, data, callback, true);

		String url = new StringBuilder().append(HOST)
				.append("/product/surplusSecond").toString();
		RequestParams params = new RequestParams();
		// The type argument is sent as memberId and version as token.
		params.addQueryStringParameter("memberId", type);
		params.addQueryStringParameter("token", version);
		
		// Calls the full overload directly to send version 230 instead of the usual 210, with no
		// dialog, the fixed key and loadMore false, so each live reply overwrites the saved one.
		getDataFromNetWork("230", "android", Global.getInstance().channel,
				Global.getInstance().deviceId, false, context, key, false, url, params,
				callback);	}

	// *************************账户管理接口*********************************
	/** 修改密码 **/
	public <E> void changePwd(Context context, String memberId, String token, String type, String oldPassword, String nPassword,
			ResultCallback<E> callback) {
		// oldPassword and nPassword go out as lastPwd and nPwd; the common fields and the sign are
		// added later inside getDataFromNetWork.
		String url = new StringBuilder().append(HOST)
				.append("/member/changePwd").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("lastPwd", oldPassword);
		params.addQueryStringParameter("nPwd", nPassword);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 实名认证 **/
	public <E> void realNameValid(Context context, String memberId,
			String token, String realName, String card,
			ResultCallback<E> callback) {
		// card is sent as idCardNo; the request shows the loading dialog when Global allows it.
		String url = new StringBuilder().append(HOST)
				.append("/member/realNameValid").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("realName", realName);
		params.addQueryStringParameter("idCardNo", card);
		 getDataFromNetWork(true,context, url, params, callback);
	}

	/** 注册 **/
	public <E> void register(Context context, String phonenumber,
			String loginpass, String confirmPassword, String identifying,
			ResultCallback<E> callback) {
		// confirmPassword is sent as telCode and identifying as invitationCode; no memberId or
		// token is needed.
		String url = new StringBuilder().append(HOST).append("/login/register")
				.toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phonenumber);
		params.addQueryStringParameter("password", loginpass);
		params.addQueryStringParameter("telCode", confirmPassword);
		params.addQueryStringParameter("invitationCode", identifying);
		 getDataFromNetWork(true,context, url, params, callback);
	}

	/** 获取验证码接口 **/
	public <E> void getTelCode(Context context, String phonenumber,
			String lastloginpass, ResultCallback<E> callback) {
		// The lastloginpass argument is sent as type, not as a password.
		String url = new StringBuilder().append(HOST)
				.append("/member/getTelCode").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phonenumber);
		params.addQueryStringParameter("type", lastloginpass);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 获取创建数据 **/
	public <E> void getCreateOrder(Context context, String memberId,
			String token, String productId, String continueStatus,
			String amount, ResultCallback<E> callback) {
		// Same path as createOrder, but without the type and couponId fields.
		String url = new StringBuilder().append(HOST).append("/order/createOrder")
				.toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("productId", productId);
		params.addQueryStringParameter("continueStatus", continueStatus);
		params.addQueryStringParameter("amount", amount);
		getDataFromNetWork(true,context, url, params, callback);
	}

	// ************************定期理财接口*******************************************
	/**
	 * 查询首页产品
	 */
	public <E> void getQueryIndexProduct(Context context, boolean loadMore, String type, String version,
			String memberId, ResultCallback<E> callback) {
		// Same path as queryIndexProductList but cached under its own key built from type and
		// memberId, e.g. type "1" and memberId "15" give "getQueryIndexProduct_1_15".
		String key = "getQueryIndexProduct_" + type + "_" + memberId;
		// Load-more calls neither replay nor, later, save the reply, so page two never overwrites
		// the saved first page.
		if (!loadMore) {
			String data = SharedDao.getPublicString(key);
			if (!TextUtils.isEmpty(data))
				doSuccess(context, data, callback, true);
		}
		String url = new StringBuilder().append(HOST)
				.append("/product/queryIndexProductList").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		// The version argument travels as pageNo here.
		params.addQueryStringParameter("pageNo", version);
		params.addQueryStringParameter("memberId", memberId);
		getDataFromNetWork(context, loadMore, key, url, params, callback);
	}

	/**
	 * 查询产品
	 */
	public <E> void getQueryProduct(Context context, boolean loadMore, String type, String version,
			String memberId, ResultCallback<E> callback) {
		// The getQueryProduct_ prefix keeps these saved replies apart from those of
		// getQueryIndexProduct even for the same type and memberId.
		String key = "getQueryProduct_" + type + "_" + memberId;
		if (!loadMore) {
			String data = SharedDao.getPublicString(key);
			if (!TextUtils.isEmpty(data))
				doSuccess(context, data, callback, true);
		}
		String url = new StringBuilder().append(HOST)
				.append("/product/queryProduct").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		// version again carries the page number.
		params.addQueryStringParameter("pageNo", version);
		params.addQueryStringParameter("memberId", memberId);
		getDataFromNetWork(context, loadMore, key, url, params, callback);
	}

	/**
	 * 获得支付接口
	 */
	public <E> void getSelectPayMethod(Context context, String phone,
			String memberId, String token, String orderNo,
			ResultCallback<E> callback) {
		// Same path as selectPayMethod with an extra orderNo field.
		String url = new StringBuilder().append(HOST)
				.append("/member/selectPayMethod").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phone);
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("orderNo", orderNo);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 绑定手机 */
	public <E> void getBindingMobile(Context context, String mobile, String memberId, String token,
			String telCode, ResultCallback<E> callback) {
		// All four fields, including the SMS code telCode, are passed through unchanged.
		String url = new StringBuilder().append(HOST)
				.append("/member/bindingMobile").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", mobile);
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("telCode", telCode);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 支付 */
	public <E> void payOrder(Context context, String orderNo, String memberId, String couponId,
			String token, String type, ResultCallback<E> callback) {
		// With loading on, the dialog cannot be cancelled by touch or back, so it stays up until
		// the reply or failure arrives.
		String url = new StringBuilder().append(HOST)
				.append("/order/payOrder").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("couponId", couponId);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", type);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 获取信息 */
	public <E> void findProductDetails(Context context, String type, String informationId,
			String memberId, ResultCallback<E> callback) {
		// informationId is sent as productId.
		String url = new StringBuilder().append(HOST)
				.append("/product/findProductDetails").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("productId", informationId);
		params.addQueryStringParameter("memberId", memberId);
		getDataFromNetWork(true,context, url, params, callback);
	}


	/** 验证原始密码 */
	public <E> void getValidOldPwd(Context context, String phone,
			String accessToken, String authMode, String identifycode,
			ResultCallback<E> callback) {
		// Same path as validOldPwd, but phone goes out as memberId, authMode as type and
		// identifycode as oldPwd.
		String url = new StringBuilder().append(HOST)
				.append("/member/validOldPwd").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("oldPwd", identifycode);
		params.addQueryStringParameter("token", accessToken);
		params.addQueryStringParameter("type", authMode);
		// 会员号
		params.addQueryStringParameter("memberId", phone);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 查询投资记录 */
	public <E> void getqueryLoanListt(Context context, String productid, String pageno,
			ResultCallback<E> callback) {
		// The page number is passed as a string; no paging state is kept here, so the caller
		// tracks which page comes next.
		String url = new StringBuilder().append(HOST)
				.append("/product/queryLoanList").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("productId", productid);
		// 页码
		params.addQueryStringParameter("pageNo", pageno);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询产品散标投资信息
	 */
	public <E> void getqueryInvestorsList(Context context, String productid,
			String pageno, ResultCallback<E> callback) {
		// Same paging scheme as getqueryLoanListt, against the investors list path.
		String url = new StringBuilder().append(HOST)
				.append("/product/queryInvestorsList").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("productId", productid);
		// 页码
		params.addQueryStringParameter("pageNo", pageno);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 验证推荐码是否可用
	 */
	public <E> void validInvitationCode(Context context, String generalizeUrl,
			ResultCallback<E> callback) {
		// generalizeUrl is sent as invitationCode.
		String url = new StringBuilder().append(HOST)
				.append("/member/validInvitationCode").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("invitationCode", generalizeUrl);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 验证验证码是否可用
	 */
	public <E> void validTelCode(Context context, String authCode, String authcode,
			ResultCallback<E> callback) {
		// The first argument authCode is the mobile number and the second, authcode, the SMS code;
		// the names differ only in case.
		String url = new StringBuilder().append(HOST)
				.append("/member/validTelCode").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", authCode);
		// 验证码
		params.addQueryStringParameter("telCode", authcode);
		getDataFromNetWork(true,context, url, params, callback);
	}

	// *************************个人中心接口*********************************
	/**
	 * 创建订单数据
	 */
	public <E> void createOrder(Context context, String phone, String token,
			String id, String continueStatus, String profitFrom,
			String money, String bindingid, ResultCallback<E> callback) {
		// phone goes out as memberId, id as productId, profitFrom as type, money as amount and
		// bindingid as couponId.
		String url = new StringBuilder().append(HOST).append("/order/createOrder")
				.toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("productId", id);
		params.addQueryStringParameter("continueStatus", continueStatus);
		params.addQueryStringParameter("type", profitFrom);
		params.addQueryStringParameter("amount", money);
		params.addQueryStringParameter("couponId", bindingid);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 我的理财
	 */
	public <E> void findMyInvest(Context context, String type, String version,
			ResultCallback<E> callback) {
		// type is sent as memberId and version as token.
		String url = new StringBuilder().append(HOST)
				.append("/member/findMyInvest").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", type);
		params.addQueryStringParameter("token", version);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询产品投资记录
	 */
	public <E> void queryInvestRecordList(Context context, String type,
			String authMode, String version, ResultCallback<E> callback) {
		// The path is queryInvestCount; type goes out as memberId, authMode as token and version
		// as type.
		String url = new StringBuilder().append(HOST)
				.append("/member/queryInvestCount").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", type);
		params.addQueryStringParameter("token", authMode);
		params.addQueryStringParameter("type", version);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 取消订单接口
	 */
	public <E> void cancelOrder(Context context, String phone, String token,
			String orderno, ResultCallback<E> callback) {
		// phone is sent as memberId.
		String url = new StringBuilder().append(HOST).append("/order/cancelOrder")
				.toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		// token
		params.addQueryStringParameter("token", token);
		// 订单号
		params.addQueryStringParameter("orderNo", orderno);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 续投接口
	 */
	public <E> void updateHandlingWay(Context context, String phone, String token,
			String orderno, String updateHandlingway,
			ResultCallback<E> callback) {
		// updateHandlingway becomes continueStatus; phone becomes memberId.
		String url = new StringBuilder().append(HOST)
				.append("/order/updateHandlingWay").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		// token
		params.addQueryStringParameter("token", token);
		// 订单号
		params.addQueryStringParameter("orderNo", orderno);
		// 是否是继续投资
		params.addQueryStringParameter("continueStatus", updateHandlingway);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询收益信息
	 */
	public <E> void findMemberProfit(Context context, boolean loading , String profitFrom,
			String qureymoneyInformationid, String interestFeeFormerDaily,
			ResultCallback<E> callback) {
		// Unlike most endpoints, the caller decides through loading whether a dialog is shown.
		String url = new StringBuilder().append(HOST)
				.append("/member/findMemberProfit").toString();
		RequestParams params = new RequestParams();

		// profitFrom goes out as memberId, qureymoneyInformationid as type and
		// interestFeeFormerDaily as token.
		params.addQueryStringParameter("memberId", profitFrom);
		params.addQueryStringParameter("type", qureymoneyInformationid);
		params.addQueryStringParameter("token", interestFeeFormerDaily);
		getDataFromNetWork(loading,context, url, params, callback);
	}

	/**
	 * 验证旧密码
	 */
	public <E> void validOldPwd(Context context, String phone, String token,
			String type, String tradepassold, ResultCallback<E> callback) {
		// tradepassold is sent as oldPwd and phone as memberId.
		String url = new StringBuilder().append(HOST)
				.append("/member/validOldPwd").toString();
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("oldPwd", tradepassold);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 设置支付密码
	 */
	public <E> void setPayPwd(Context context, String phone, String token,
			String authcode, String tradepass, ResultCallback<E> callback) {
		// authcode is sent as telCode and tradepass as pwd.
		String url = new StringBuilder().append(HOST)
				.append("/member/setPayPwd").toString();
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("telCode", authcode);
		// 新密码
		params.addQueryStringParameter("pwd", tradepass);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 好友圈
	 */
	public <E> void friendCircle(Context context, String phone, String token,
			ResultCallback<E> callback) {
		// phone is sent as memberId.
		String url = new StringBuilder().append(HOST)
				.append("/member/friendCircle").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 查询已绑银行卡列表接口 */
	public <E> void querBbankCard(Context context, String phone, String token,
			ResultCallback<E> callback) {
		// phone is sent as memberId.
		String url = new StringBuilder().append(HOST)
				.append("/member/querBbankCard").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询是否开通应补接口
	 */
	public <E> void isOpenAgreeProduct(Context context, String phone,
			String token, ResultCallback<E> callback) {
		// phone is sent as memberId.
		String url = new StringBuilder().append(HOST)
				.append("/product/isOpenAgreeProduct").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		// token
		params.addQueryStringParameter("token", token);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 查询所有可用优惠券接口 */
	public <E> void findVouchers(Context context, String phone, String token,
			String pageno, String pagesize, ResultCallback<E> callback) {
		// The path is findCoupon; paging uses both pageNo and pageSize.
		String url = new StringBuilder().append(HOST)
				.append("/member/findCoupon").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		// token
		params.addQueryStringParameter("token", token);
		// 页码
		params.addQueryStringParameter("pageNo", pageno);
		// 每页条数
		params.addQueryStringParameter("pageSize", pagesize);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询消息
	 */
	public <E> void queryMsg(Context context, String phone, String token,
			String startindex, String pagesize, String type,
			ResultCallback<E> callback) {
		// Paging here uses startIndex with pageSize, not pageNo.
		String url = new StringBuilder().append(HOST)
				.append("/member/findMsg").toString();
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("startIndex", startindex);
		params.addQueryStringParameter("pageSize", pagesize);
		params.addQueryStringParameter("type", type);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 标记已读
	 */
	public <E> void makeMsgRead(Context context, String phone, String token,
			String msgReceiveId, ResultCallback<E> callback) {
		// The path is markMsgRead; msgReceiveId goes out as msgId.
		String url = new StringBuilder().append(HOST)
				.append("/member/markMsgRead").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("msgId", msgReceiveId);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 全部标记已读
	 */
	public <E> void makeAllMsgsRead(Context context, String phone, String token,
			String messageTypePos, ResultCallback<E> callback) {
		// messageTypePos goes out as type, limiting the change to one message type.
		String url = new StringBuilder().append(HOST)
				.append("/member/markAllMsgRead").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", messageTypePos);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 删除消息
	 */
	public <E> void deleteMsg(Context context, String phone, String token,
			String msgReceiveId, ResultCallback<E> callback) {
		// msgReceiveId goes out as msgId.
		String url = new StringBuilder().append(HOST)
				.append("/member/deleteMsg").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("msgId", msgReceiveId);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 清空全部消息
	 */
	public <E> void clearAllMsgs(Context context, String phone, String token,
			String messageTypePos, ResultCallback<E> callback) {
		// The path is clearMsg; messageTypePos goes out as type.
		String url = new StringBuilder().append(HOST)
				.append("/member/clearMsg").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", messageTypePos);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询最新一条消息
	 */
	public <E> void queryNewMsgs(Context context, String phone, String token,
			ResultCallback<E> callback) {
		// Sent without a progress dialog.
		String url = new StringBuilder().append(HOST)
				.append("/member/queryNewMsg").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		getDataFromNetWork(false,context, url, params, callback);
	}

	/**
	 * 找回密码
	 */
	public <E> void findPwd(Context context, String phone, String authCode,
			String tradepass, String pwdMode, ResultCallback<E> callback) {
		// Needs no memberId or token; the mobile plus telCode identify the user, and pwdMode goes
		// out as type.
		String url = new StringBuilder().append(HOST).append("/member/findPwd")
				.toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phone);
		params.addQueryStringParameter("telCode", authCode);
		params.addQueryStringParameter("pwd", tradepass);
		params.addQueryStringParameter("type", pwdMode);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 一起赚
	 */
	public <E> void togetherMake(Context context, String phone, String token,
			ResultCallback<E> callback) {
		// phone is sent as memberId.
		String url = new StringBuilder().append(HOST)
				.append("/member/togetherMake").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 跳转可用收益页接口
	 */
	public <E> void toUseProfitPage(Context context, String phone, String token,
			ResultCallback<E> callback) {
		// phone is sent as memberId.
		String url = new StringBuilder().append(HOST)
				.append("/member/toUseProfitPage").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 提交需要兑换的能用收益接口 */
	public <E> void queryUseProfit(Context context, String phone, String token,
			ResultCallback<E> callback) {
		// phone is sent as memberId.
		String url = new StringBuilder().append(HOST)
				.append("/member/queryUseProfit").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 收益兑现接口 */
	public <E> void useProfit(Context context, String phone, String token,
			String accNo, String accName, ResultCallback<E> callback) {
		// accNo is sent as orderNo and accName as profit.
		String url = new StringBuilder().append(HOST).append("/member/useProfit")
				.toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("orderNo", accNo);
		params.addQueryStringParameter("profit", accName);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 意见反馈
	 */
	public <E> void feedback(Context context, String phone, String token,
			ResultCallback<E> callback) {
		// phone carries the feedback text as content and token the contact as contact.
		String url = new StringBuilder().append(HOST).append("/member/feedback")
				.toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("content", phone);
		params.addQueryStringParameter("contact", token);

		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 支付方式查询接口
	 */
	public <E> void selectPayMethod(Context context, String mobile,
			String memberId, String token, ResultCallback<E> callback) {
		// Same path as getSelectPayMethod but without orderNo.
		String url = new StringBuilder().append(HOST)
				.append("/member/selectPayMethod").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", mobile);
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("token", token);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询限时特卖数据接口
	 */
	public <E> void llllimitedsale(Context context, String pageno, String version,
			ResultCallback<E> callback) {
		// version is sent as memberId; imageVersion is fixed to "2.2" for every call.
		String url = new StringBuilder().append(HOST)
				.append("/product/findPanicBuyingProduct").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pageNo", pageno);
		params.addQueryStringParameter("memberId", version);
		// 图片版本号
		params.addQueryStringParameter("imageVersion", "2.2");
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 发表评论接口
	 */
	public <E> void llllimitedsaletalk(Context context, String pageno,
			String version, String iconnumber, ResultCallback<E> callback) {
		// pageno is sent as memberId, version as comment and iconnumber as iconNo.
		String url = new StringBuilder().append(HOST)
				.append("/product/doComment").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", pageno);
		// 评论信息
		params.addQueryStringParameter("comment", version);
		// 头像图片编号
		params.addQueryStringParameter("iconNo", iconnumber);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询评论列表接口
	 */
	public <E> void llllimitedsaleta(Context context, String pageno,
			ResultCallback<E> callback) {
		// Sent without a dialog, with the same fixed imageVersion as llllimitedsale.
		String url = new StringBuilder().append(HOST)
				.append("/product/queryCommentList").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pageNo", pageno);
		params.addQueryStringParameter("imageVersion", "2.2");
		getDataFromNetWork(false,context, url, params, callback);
	}

	/**
	 * 预约定期产品接口
	 */
	public <E> void openAppointProduct(Context context, String phone,
			String token, String status, String profit, String acc,
			ResultCallback<E> callback) {
		// profit goes out as period and acc as profit.
		String url = new StringBuilder().append(HOST)
				.append("/product/openAppointProduct").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("status", status);
		// 周期
		params.addQueryStringParameter("period", profit);
		// 业绩
		params.addQueryStringParameter("profit", acc);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询提现信息接口
	 */
	public <E> void queryWithdrawalList(Context context, String phone,
			String token, ResultCallback<E> callback) {
		// phone is sent as memberId.
		String url = new StringBuilder().append(HOST)
				.append("/member/queryWithdrawalList").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 预约定期产品修改接口
	 */
	public <E> void editAppointProduct(Context context, String phone,
			String token, String status, String profit, ResultCallback<E> callback) {
		// status goes out as period and profit as profit; no status field is sent.
		String url = new StringBuilder().append(HOST)
				.append("/product/editAppointProduct").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		// 周期
		params.addQueryStringParameter("period", status);
		// 业绩
		params.addQueryStringParameter("profit", profit);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 绑卡获取验证码接口
	 */
	public <E> void bindingCardGetTelCode(Context context, String phone,
			String accessToken, String big_account, String big_account2,
			String ip, String key, String big_mchtId,
			ResultCallback<E> callback) {
		// big_account goes out as cardNo, big_account2 as mobile, key as terminalType and
		// big_mchtId as terminalId.
		String url = new StringBuilder().append(HOST)
				.append("/member/bindingCardGetTelCode").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", accessToken);
		// 卡号
		params.addQueryStringParameter("cardNo", big_account);
		// 手机号
		params.addQueryStringParameter("mobile", big_account2);
		params.addQueryStringParameter("userIp", ip);
		params.addQueryStringParameter("terminalType", key);
		params.addQueryStringParameter("terminalId", big_mchtId);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 绑卡验证验证码接口
	 */
	public <E> void bindingCardValidTelCode(Context context, String phone,
			String accessToken, String big_account, String big_account2,
			String little_account, String little_account2,
			String little_account3, String title, String category, ResultCallback<E> callback) {
		// big_account goes out as requestId, big_account2 as telCode, little_account as
		// bankCardNo, little_account2 as orderNo, little_account3 as userIp, title as terminalType
		// and category as terminalId.
		String url = new StringBuilder().append(HOST)
				.append("/member/bindingCardValidTelCode").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", accessToken);
		// 请求Id
		params.addQueryStringParameter("requestId", big_account);
		// 手机验证码
		params.addQueryStringParameter("telCode", big_account2);
		// 卡号
		params.addQueryStringParameter("bankCardNo", little_account);
		// 订单号
		params.addQueryStringParameter("orderNo", little_account2);
		params.addQueryStringParameter("userIp", little_account3);
		params.addQueryStringParameter("terminalType", title);
		params.addQueryStringParameter("terminalId", category);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 支付获取验证码接口
	 */
	public <E> void payOrderGetTelCode(Context context, String phone,
			String token, String orderno, ResultCallback<E> callback) {
		// phone is sent as memberId.
		String url = new StringBuilder().append(HOST)
				.append("/member/payOrderGetTelCode").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		// 订单号
		params.addQueryStringParameter("orderNo", orderno);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 支付验证接口
	 */
	public <E> void payOrderValidTelCode(Context context, String phone,
			String token, String orderno, String edtPayPassword,
			ResultCallback<E> callback) {
		// edtPayPassword carries the SMS code as telCode.
		String url = new StringBuilder().append(HOST)
				.append("/member/payOrderValidTelCode").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		// 订单号
		params.addQueryStringParameter("orderNo", orderno);
		// 验证码
		params.addQueryStringParameter("telCode", edtPayPassword);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 查询银行卡信息**/
	public <E> void findBankCardInfo(Context context, String constentStr,
                                     String logintoken_str, String bankcard, ResultCallback<E> callback) {
		// constentStr is sent as memberId, logintoken_str as token.
		String url = new StringBuilder().append(HOST)
				.append("/member/findBankCardInfo").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", constentStr);
		params.addQueryStringParameter("token", logintoken_str);
		params.addQueryStringParameter("cardNo", bankcard);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 保存连连支付用卡接口
	 */

	public <E> void saveLLBankCard(Context context, String phone, String token,
			String paytype, String accNo, String profitFrom,
			ResultCallback<E> callback) {
		// paytype goes out as orderNo, accNo as bankCardNo and profitFrom as couponId.
		String url = new StringBuilder().append(HOST)
				.append("/member/saveLLBankCard").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		// 订单号
		params.addQueryStringParameter("orderNo", paytype);
		// 卡号
		params.addQueryStringParameter("bankCardNo", accNo);
		params.addQueryStringParameter("couponId", profitFrom);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 明日叫我接口
	 */

	public <E> void tomorrowCallMe(Context context, String mess,
			String deliveryid, String vercode, String speeddata,
			ResultCallback<E> callback) {
		// mess goes out as memberId, deliveryid as status and speeddata as token.
		String url = new StringBuilder().append(HOST)
				.append("/product/tomorrowCallMe").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", mess);
		// 订阅状态
		params.addQueryStringParameter("status", deliveryid);
		params.addQueryStringParameter("token", speeddata);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 绑卡支付接口
	 */
	public <E> void bindingCardPay(Context context, String phone, String token,
			String credentid, String prostype, String orderno,
			String bankcard, String bankcardname,
			ResultCallback<E> callback) {
		// credentid goes out as bindId, prostype as orderNo, orderno as userIp, bankcard as
		// terminalType and bankcardname as terminalId.
		String url = new StringBuilder().append(HOST)
				.append("/product/bindingCardPay").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		// 存管绑卡标识号
		params.addQueryStringParameter("bindId", credentid);
		// 订单号
		params.addQueryStringParameter("orderNo", prostype);
		params.addQueryStringParameter("userIp", orderno);
		params.addQueryStringParameter("terminalType", bankcard);
		params.addQueryStringParameter("terminalId", bankcardname);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 分享 */
	public <E> void shareUrl(Context context, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/activity/shareUrl").toString();
		// An empty but non-null RequestParams still yields a signed POST carrying only the common
		// fields.
		RequestParams params = new RequestParams();
		getDataFromNetWork(true,context, url, params, callback);
	}

	// ************************************存管接口********************************************************

	/** 查询资金汇总**/
	public <E> void findMyFund(Context context, String constentStr,
                               String logintoken_str, ResultCallback<E> callback) {
		// constentStr is sent as memberId, logintoken_str as token.
		String url = new StringBuilder().append(HOST)
				.append("/member/findMyFund").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", constentStr);
		params.addQueryStringParameter("token", logintoken_str);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 绑定银行卡**/
	public <E> void bindBankCard(Context context, String constentStr,
                                 String logintoken_str, String type, String bankcard,
                                 String province, String city, String bankcardpass, String bankcardidcard,
                                 String banktype, ResultCallback<E> callback) {
		// bankcardpass goes out as payPwd, bankcardidcard as orderNo and banktype as subBankName.
		String url = new StringBuilder().append(HOST)
				.append("/member/bindBankCard").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", constentStr);
		params.addQueryStringParameter("token", logintoken_str);
		params.addQueryStringParameter("type", type);
		// 卡号
		params.addQueryStringParameter("bankCardNo", bankcard);
		// 省份
		params.addQueryStringParameter("provCode", province);
		// 城市
		params.addQueryStringParameter("cityCode", city);
		// 支付密码
		params.addQueryStringParameter("payPwd", bankcardpass);
		// 订单号
		params.addQueryStringParameter("orderNo", bankcardidcard);
		// 支行名称
		params.addQueryStringParameter("subBankName", banktype);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 批量提现*/
	public <E> void batchWithdrawMoney(Context context, String constentStr,
                                       String logintoken_str, String cashAccs, String password, String drawtype,
                                       String number, ResultCallback<E> callback) {
		// cashAccs travels as one string in bankCardList; its format is left to the caller.
		String url = new StringBuilder().append(HOST)
				.append("/member/batchWithdrawMoney").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", constentStr);
		params.addQueryStringParameter("token", logintoken_str);
		// 提现的收款账户
		params.addQueryStringParameter("bankCardList", cashAccs);
		// 支付密码
		params.addQueryStringParameter("payPwd", password);
		params.addQueryStringParameter("type", drawtype);
		params.addQueryStringParameter("orderNo", number);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 查询银行限额接口**/
	public <E> void queryBankLimit(Context context, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/queryBankLimit").toString();
		// Empty params, so only the common fields and the sign are sent.
		RequestParams params = new RequestParams();
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 根据订单号查询订单支付状态接口 (支付/绑卡状态)
	 */
	public <E> void findOrderStatus(Context context, String orderno,
			ResultCallback<E> callback) {
		// Only the order number is sent, with no memberId or token.
		String url = new StringBuilder().append(HOST)
				.append("/order/findOrderStatus").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderno);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询省份
	 */
	public <E> void queryProvince(Context context, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/order/queryProvince").toString();
		// Passing null params makes the core send a plain GET with no common fields and no sign;
		// in this class only this endpoint does so.
		getDataFromNetWork(true,context, url, null, callback);
	}

	/**
	 * 查询城市
	 */
	public <E> void queryCity(Context context, String provCode,
			ResultCallback<E> callback) {
		// Signed POST, unlike queryProvince.
		String url = new StringBuilder().append(HOST)
				.append("/order/queryCity").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("provCode", provCode);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 提现接口
	 */
	public <E> void withdrawMoneyConfirm(Context context, String phone,
			String accessToken, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/withdrawMoneyConfirm").toString();
		RequestParams params = new RequestParams();

		// phone is sent as memberId.
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", accessToken);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 根据订单号最新查询订单状态 提现查验接口
	 */
	public <E> void withdrawMoneyByOrderNo(Context context,
			String accountIdentity, String logintoken_str, String orderno,
			ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/withdrawMoneyByOrderNo").toString();
		RequestParams params = new RequestParams();
		// accountIdentity is sent as memberId.
		params.addQueryStringParameter("memberId", accountIdentity);
		params.addQueryStringParameter("token", logintoken_str);
		// 订单号
		params.addQueryStringParameter("orderNo", orderno);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 提现前校验银行卡接口
	 */
	public <E> void withdrawMoneyBankInfo(Context context, String constentStr,
			String logintoken_str, String bankNumber_str, String randomcode,
			ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/withdrawMoneyBankInfo").toString();
		RequestParams params = new RequestParams();
		// bankNumber_str goes out as cardId and randomcode as orderNo.
		params.addQueryStringParameter("memberId", constentStr);
		params.addQueryStringParameter("token", logintoken_str);
		// 银行卡id
		params.addQueryStringParameter("cardId", bankNumber_str);
		// 订单号
		params.addQueryStringParameter("orderNo", randomcode);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询是否点击购买过产品接口
	 */
	public <E> void isClickProduct(Context context, String phone, String token,
			ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/product/isClickProduct").toString();
		RequestParams params = new RequestParams();
		// Sent without a progress dialog.
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		getDataFromNetWork(false,context, url, params, callback);
	}

	/**
	 * 三天乐接口
	 */
	public <E> void threeDayProductList(Context context, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/product/threeDayProductList").toString();
		// Empty params, so only the common fields and the sign are sent.
		RequestParams params = new RequestParams();
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询使用优惠券列表接口
	 */
	public <E> void useCoupon(Context context, String memberId, String token,
			String couponType, String productId, String amount, String pageNo,
			String pageSize, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/useCoupon").toString();
		RequestParams params = new RequestParams();
		// All seven fields pass through under their own names.
		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("couponType", couponType);
		params.addQueryStringParameter("productId", productId);
		params.addQueryStringParameter("amount", amount);
		params.addQueryStringParameter("pageNo", pageNo);
		params.addQueryStringParameter("pageSize", pageSize);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询优惠券兑现页面信息接口
	 */
	public <E> void findBonusCoupon(Context context, String type,
			String cpon, String logintokens, String seaperator,
			ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/order/findBonusCoupon").toString();
		RequestParams params = new RequestParams();
		// cpon goes out as memberId, logintokens as token, type as payStatus and seaperator as
		// orderNo.
		params.addQueryStringParameter("memberId", cpon);
		params.addQueryStringParameter("token", logintokens);
		params.addQueryStringParameter("payStatus", type);
		params.addQueryStringParameter("orderNo", seaperator);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查询产品投资页面使用优惠券信息
	 */
	public <E> void queryCouponProductInfo(Context context, String phone,
			String token, String productid, String accountBalance, String imcontinue,
			String count, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/order/queryCouponProductInfo").toString();
		RequestParams params = new RequestParams();
		// imcontinue goes out as type, count as amount and accountBalance as continueStatus.
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("productId", productid);
		params.addQueryStringParameter("type", imcontinue);
		params.addQueryStringParameter("amount", count);
		params.addQueryStringParameter("continueStatus", accountBalance);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 根据订单号查询距离秒杀的时间
	 */
	public <E> void howLong(Context context, String sizeSample,
			ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST).append("/order/howLong")
				.toString();
		RequestParams params = new RequestParams();
		// sizeSample is sent as orderNo.
		params.addQueryStringParameter("orderNo", sizeSample);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 购买信息页面使用优惠券验证接口
	 */
	public <E> void isCanUseCoupon(Context context, String phone,
			String token, String couponId, String couponType, String proId,
			String meony, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/order/isCanUseCoupon").toString();
		RequestParams params = new RequestParams();
		// proId goes out as productId and meony as amount.
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("couponId", couponId);
		params.addQueryStringParameter("couponType", couponType);
		params.addQueryStringParameter("productId", proId);
		params.addQueryStringParameter("amount", meony);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 个人中心添加昵称接口
	 */
	public <E> void addNickName(Context context, String constentStr,
			String logintokens, String name, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/addNickName").toString();
		RequestParams params = new RequestParams();
		// constentStr is sent as memberId.
		params.addQueryStringParameter("memberId", constentStr);
		params.addQueryStringParameter("token", logintokens);
		params.addQueryStringParameter("nickName", name);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 修改头像接口
	 */
	public <E> void setHeadPortrait(Context context, String os,
			String datass, String anroidUserConstent_str,
			ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/setHeadPortrait").toString();
		RequestParams params = new RequestParams();
		// os goes out as memberId, datass as token and anroidUserConstent_str as headPortraitCode.
		params.addQueryStringParameter("memberId", os);

		params.addQueryStringParameter("token", datass);
		params.addQueryStringParameter("headPortraitCode",
				anroidUserConstent_str);

		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 查看公告详情接口
	 */
	public <E> void queryAnnouncementDetail(Context context,
			String openProjectPos, String logintokens, String sign,
			ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/queryAnnouncementDetail").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", openProjectPos);
		params.addQueryStringParameter("token", logintokens);
		// The sign argument travels as timeFlag and has nothing to do with the sign field added by
		// getSignParams.
		params.addQueryStringParameter("timeFlag", sign);
		getDataFromNetWork(false,context, url, params, callback);
	}

	/**
	 * 查询公告列表接口
	 */
	public <E> void queryAnnouncement(Context context, String ddd,
			String logintokens, String qqq, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/queryAnnouncement").toString();
		RequestParams params = new RequestParams();
		// ddd goes out as memberId and qqq as type; no dialog is shown.
		params.addQueryStringParameter("memberId", ddd);
		params.addQueryStringParameter("token", logintokens);
		params.addQueryStringParameter("type", qqq);
		getDataFromNetWork(false,context, url, params, callback);
	}

	/**
	 * 停用支付接口
	 */
	public <E> void checkPaySystem(Context context, String constentStr,
			String logintoken_str, String qqq, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/order/checkPaySystem").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", constentStr);
		params.addQueryStringParameter("token", logintoken_str);
		// qqq goes out as payType; no dialog is shown.
		params.addQueryStringParameter("payType", qqq);
		getDataFromNetWork(false,context, url, params, callback);
	}

	/** 发现页查询接口 */
	public <E> void appFound(Context context, String phone, String token, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/activity/appFound").toString();
		RequestParams params = new RequestParams();
		// phone is sent as memberId.
		params.addQueryStringParameter("memberId", phone);
		params.addQueryStringParameter("token", token);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 首页养猪场开放时间接口 */
	public <E> void newFoundTime(Context context, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/activity/newFoundTime").toString();
		RequestParams params = new RequestParams();
		// Empty params and no dialog.
		getDataFromNetWork(false,context, url, params, callback);
	}

	/** 查询最新一条消息 */
	public <E> void queryEachNewMsg(Context context, String constentStr,
			String logintokens, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/queryEachNewMsg").toString();
		RequestParams params = new RequestParams();
		// Sent without a dialog.
		params.addQueryStringParameter("memberId", constentStr);
		params.addQueryStringParameter("token", logintokens);
		getDataFromNetWork(false,context, url, params, callback);
	}

	/** 查询产品列表二级菜单接口 */
	public <E> void queryProductMenu(Context context, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/product/queryProductMenu").toString();
		RequestParams params = new RequestParams();
		// Sends version 230 with a dialog; the empty key means the reply is never saved.
		getDataFromNetWork("230", "android", Global.getInstance().channel,
				Global.getInstance().deviceId, true, context, "", false, url, params,
				callback);
	}

	/** 查询获取随机注册图片接口 */
	public <E> void getRegisterImage(Context context,
			ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/getRegisterImage").toString();
		// Empty params, so only the common fields and the sign are sent.
		RequestParams params = new RequestParams();
		getDataFromNetWork(true,context, url, params, callback);
	}

	/**
	 * 叮当猫不存在更新接口
	 */
	public <E> void openDingdangStatus(Context context, String constentStr,
			String logintoken_str, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/openDingdangStatus").toString();
		RequestParams params = new RequestParams();
		// constentStr is sent as memberId.
		params.addQueryStringParameter("memberId", constentStr);

		params.addQueryStringParameter("token", logintoken_str);
		getDataFromNetWork(true,context, url, params, callback);
	}

	/** 查询用户状态更新 */
	public <E> void queryMemberStateInfo(Context context, String os,
			String datass, ResultCallback<E> callback) {
		String url = new StringBuilder().append(HOST)
				.append("/member/queryMemberStateInfo").toString();
		RequestParams params = new RequestParams();
		// os goes out as memberId and datass as token; no dialog is shown.
		params.addQueryStringParameter("memberId", os);
		params.addQueryStringParameter("token", datass);
		getDataFromNetWork(false,context, url, params, callback);
	}

	// *************************************************内部方法*************************************************************
	/**
	 * 带版本号、平台、渠道、设备号的内部请求方法
	 */
	private <E> void getDataFromNetWork(String version, String platform,
			String channelid, String anroidUserConstent_str,
			final boolean isloading, final Context context, final String key,
			final boolean loadMore, String url, RequestParams params,
			final ResultCallback<E> callback) {
		// A dialog appears only when both the global isLoading switch and this call's isloading
		// flag are true.
		if (Global.getInstance().isLoading) {// 是否显示loading
			if (isloading) {
				pDialog = new ProgressDialog(context);
				pDialog.setMessage("请稍候...");
				pDialog.setCanceledOnTouchOutside(false);
				// Neither an outside touch nor back closes the dialog, so only onSuccess or
				// onFailure below dismiss it.
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}
		// Copying pDialog into a final local ties each request to the dialog made for it, even if
		// a later call replaces pDialog; when isloading is false this may hold an older dialog or
		// null, but the callbacks touch it only when isloading is true.
		final ProgressDialog loadingDialog = pDialog;
		// Adapts the xUtils callback to ResultCallback, adding dialog handling, caching and
		// envelope parsing.
		RequestCallBack<String> netCallback = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// onStart and onLoading are forwarded as is; their ResultCallback defaults do
				// nothing.
				callback.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				callback.onLoading(total, current, isUploading);
			} 
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 判断是否显示滚动条
				if (Global.getInstance().isLoading) {
					if (isloading) {
						// When the context is not an Activity, or the Activity is finishing, the
						// dialog is left as it is.
						if (context instanceof Activity
								&& !((Activity) context).isFinishing()) {
							loadingDialog.dismiss();
						}
					}
				}
				String result = responseInfo.result;
				// The raw body is saved before parsing, so a reply with a code other than 000 is
				// also stored and replayed next time; the plain overload's empty key means nothing
				// is saved.
				if (!loadMore && !StringUtil.isEmpty(key)) {
					SharedDao.saveString(SharedDao.getPublicShared(), key,
							result);
				}
				// isCache false marks the live reply, as opposed to the replay done by the
				// endpoint method.
				doSuccess(context, result, callback, false);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (Global.getInstance().isLoading) {
					if (isloading) {
						if (context instanceof Activity
								&& !((Activity) context).isFinishing()) {
							loadingDialog.dismiss();
						}
					}
				}
				// Failures are not cached and leave SharedDao untouched; a callback that does not
				// override onException hears nothing.
				callback.onException(error, msg);
			}
		};
		// A fresh HttpUtils per request, so the cache-expiry setting applies to this request only.
		HttpUtils http = new HttpUtils();
		// 设置当前请求的缓存时间
		http.configCurrentHttpCacheExpiry(TIMEOUT);
		// Only a null params takes this branch; an empty RequestParams still goes through signing.
		if (params == null) {
			// 如果参数为空，就直接访问
			http.send(HttpRequest.HttpMethod.GET, url, netCallback);
			return;
		} else {
			// 如果参数不为空，获取签名
			params.addQueryStringParameter("version", version);
			params.addQueryStringParameter("platform", platform);
			params.addQueryStringParameter("channel", channelid);
			params.addQueryStringParameter("deviceId", anroidUserConstent_str);
			// Every signed request is a POST carrying its fields as query-string parameters.
			http.send(HttpRequest.HttpMethod.POST, url, getSignParams(params), netCallback);
		}
	}

	/**
	 * 默认版本210的
	 */
	private <E> void getDataFromNetWork(boolean isloading, Context context,
			String url, RequestParams params, final ResultCallback<E> callback) {
		// Plain overload: version 210, the dialog as the caller asks, an empty key and loadMore
		// false, so nothing is cached.
		getDataFromNetWork(
				"210",
				"android",
				Global.getInstance().channel,
				Global.getInstance().deviceId,
				isloading, context, "", false, url, params, callback);
	}

	/**
	 * 默认版本210的
	 */
	private <E> void getDataFromNetWork(Context context, boolean loadMore,
			String key, String url, RequestParams params,
			final ResultCallback<E> callback) {
		// Caching overload: version 210, never a dialog, with key and loadMore supplied by the
		// caller.
		getDataFromNetWork(
				"210",
				"android",
				Global.getInstance().channel,
				Global.getInstance().deviceId,
				false, context, key, loadMore, url, params, callback);
	}

	/**
	 * 签名
	 */
	private RequestParams getSignParams(RequestParams params) {

		// At this point the list holds the endpoint's fields plus version, platform, channel and
		// deviceId.
		List<NameValuePair> nameValues = params.getQueryStringParams();
		// SignerHelper puts the pairs in a fixed order and joins them into one string, so field
		// order at call sites does not affect the signature.
		String signContent = SignerHelper.sortParam(nameValues);

		// The sign pair is added after the digest is computed, so it is not part of its own input.
		params.addQueryStringParameter(
				SIGN,
				Md5Sign.getInstance().sign(signContent,
						"YOUR_SIGN_KEY"));

		// Returns the same object it was given, now carrying the sign.
		return params;
	}

	/**
	 * 网络请求成功后
	 */
	private <E> void doSuccess(final Context context, String result,
			ResultCallback<E> callback, boolean isCache) {
		// A null or empty body reaches no callback method at all, so the caller receives nothing
		// for it.
		if (null != result && result.length() > 0) {
			JSONObject json;
			try {
				// A body that is not a JSON object throws here and ends in onException.
				json = new JSONObject(result);
				// optString yields an empty string when the field is missing, so a reply without
				// code goes to the error branch with code "".
				String code = json.optString("code");
				String message = json.optString("message");
				if (code.equals("000")) {
					// optJSONObject returns null both when data is absent and when it is not an
					// object, e.g. a string or an array.
					JSONObject data = json.optJSONObject("data");
					Lg.d(Net.class, "***JSONObject" + result.toString());
					if (null != data && callback != null) {
						// When no concrete class can be read from the callback, nothing is
						// delivered for an object payload.
						Class<E> clazz = getGenericityClass(callback);
						if (null != clazz) {
							E entity = Json2JavaTool.toJavaObject(clazz, data);
							callback.onCallSuccessed(entity, isCache);
						}
					} else {
						// Non-object payloads arrive as strings: {"code":"000","data":"abc"}
						// delivers "abc" and {"code":"000"} delivers ""; the cast to E is
						// unchecked, so the String reaches the callback as is.
						callback.onCallSuccessed((E) (data != null ? data.toString() : json.optString("data")), isCache);
					}
				} else {
					// Code 1014 ends the local session; the dialog below is raised only while
					// Global still reports a login.
					if (code.equals("1014")) {
						// Once Global reports no login, the reply is dropped here and onResultInfo
						// is not called.
						if (!Global.getInstance().isLogin()) {
							return;
						}
						// The stored login flag, the in-memory flag and the saved user info are
						// all updated before the dialog appears.
						SharedDao.saveLoginState(false);
						Global.getInstance().userInfo.islogin = false;
						SharedDao.saveUserInfo(Global.getInstance().userInfo);
						// Shows the server's message with a single confirm button; tapping it is
						// the only path here to LoginActivity.
						new AlertDialog.Builder(context)
								.setTitle("温馨提示")
								.setMessage(
									message)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												Intent it = new Intent(context,
														LoginActivity.class);
												// TOKENS changes only when the user confirms, not
												// when the dialog is shown.
												TOKENS = "1";

												// 跳转让其登录
												context.startActivity(it);

											}
										}).show();
					}
					// Reached for every code other than 000, including 1014 while logged in, so
					// callers get onResultInfo alongside the dialog.
					callback.onResultInfo(code, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors are wrapped in an HttpException and use the same onException path
				// as transport failures.
				callback.onException(new HttpException(e), e.getMessage());
		    }
		  }
		}

	/**
	 * Three-argument variant with the same envelope handling as the four-argument one, except that
	 * it logs the raw reply, always passes isCache false, checks userInfo.islogin directly for
	 * code 1014, and on a JSONException only prints the stack trace.
	 */
	private <E> void doSuccess(final Context context, String result,
			ResultCallback<E> callback) {
		Log.e("XUtil-doSuccess", result);
		if (null != result && result.length() > 0) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				String code = json.optString("code");
				String message = json.optString("message");
				if (code.equals("000")) {
					JSONObject data = json.optJSONObject("data");
					Lg.d(Net.class, "***JSONObject" + result.toString());
					if (null != data && callback != null) {
						Class<E> clazz = getGenericityClass(callback);
						if (null != clazz) {
							E entity = Json2JavaTool.toJavaObject(clazz, data);
							callback.onCallSuccessed(entity, false);
						}
					} else {
						callback.onCallSuccessed((E) data.toString(), false);
					}
				} else {
					if (code.equals("1014")) {
						if (!Global.getInstance().userInfo.islogin) {
							return;
						}
						SharedDao.saveLoginState(false);
						Global.getInstance().userInfo.islogin = false;
						SharedDao.saveUserInfo(Global.getInstance().userInfo);
						new AlertDialog.Builder(context)
								.setTitle("温馨提示")
								.setMessage(
									message)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												Intent it = new Intent(context,
														LoginActivity.class);
												TOKENS = "1";
												context.startActivity(it);
											}
										}).show();
					}
					callback.onResultInfo(code, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
		    }
		  }
		}

	/**
	 * 截取泛型
	 */
	private <E> Class<E> getGenericityClass(ResultCallback<E> obj) {
		// Walks the callback's class chain to find the concrete type argument for E, which
		// doSuccess needs because generics are erased at run time.
		Class resultClass = null;

		Class objClass = obj.getClass();

		// For new ResultCallback<ProductBean>(){...} the first step sees
		// ResultCallback<ProductBean> and returns ProductBean.class; for a plain ResultCallback
		// the generic superclass is Object, so the loop reaches Object and stops.
		while (objClass != Object.class) {

			Type t = objClass.getGenericSuperclass();

			if (t instanceof ParameterizedType) {

				Type[] args = ((ParameterizedType) t).getActualTypeArguments();

				// Only a plain class is accepted; an argument such as List<Bean> is itself
				// parameterized, so it is skipped and the search moves up one superclass.
				if (args[0] instanceof Class) {

					resultClass = (Class) args[0];
					break;
				}
			}

			objClass = objClass.getSuperclass();
		}

		// Null when no class was found, which makes doSuccess skip delivery for object payloads.
		return resultClass;
	}
}
