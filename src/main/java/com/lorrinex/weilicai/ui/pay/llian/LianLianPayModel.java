/*
 * Runs a bank-card payment for one order through a mobile payment SDK, driven from the host
 * Activity. The argument form of doLianLianPay turns the server time into the order timestamp and
 * stores the order fields through initData. It then chains asynchronous steps:
 * saveLLBankCardBefore posts the card and coupon to the backend and records the trade number,
 * howLong turns the order's remaining lifetime into validOrder, and the no-argument doLianLianPay
 * signs and submits the order. The SDK's answer arrives in mHandler, which picks the success
 * screen, a waiting dialog, a cancel dialog or the failure screen; every step reads fields set by
 * the one before.
 */
package com.lorrinex.weilicai.ui.pay.llian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.MyVouchers;
import com.lorrinex.weilicai.ui.PaySuccessActivity;
import com.lorrinex.weilicai.ui.pay.InputCardNoActivity;
import com.lorrinex.weilicai.ui.pay.PayFailureActivity;
import com.lorrinex.weilicai.ui.pay.SelectPayTypeActivity;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.Md5Algorithm;
import com.yintong.pay.utils.MobileSecurePayer;
import com.yintong.pay.utils.PayOrder;
import com.yintong.pay.utils.ResultChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class LianLianPayModel {

	/**
	 * Host activity: it launches the result screens, owns the pay button that setActBtnEnable
	 * toggles, and is finished directly on a cancel when it is an InputCardNoActivity.
	 */
	private Activity act;

	public LianLianPayModel(Activity act) {
		this.act = act;
	}

	/**
	 * Sent to the SDK as the order number; empty until the card-saving call succeeds, then the
	 * server's tradeNo, or orderNo when the reply is not JSON, or empty when the JSON has no
	 * tradeNo key.
	 */
	private String tradeNo = "";
	/**
	 * Order validity in minutes handed to the SDK; in the chained flow howLong overwrites it
	 * before the order is built, with "0" when the lifetime is missing or unreadable.
	 */
	private String validOrder = "15";
	private String bankCardNo;
	private String identityNo;
	private String realName;
	private String buyAmount;
	private String userId;
	private String orderNo;
	private String orderTime;
	private String goodsName;
	private String yearRate;
	private String timeLong;
	private MyVouchers coupon;

	/**
	 * Copies the order details into the fields the later steps read; in the test and develop
	 * environments the amount is forced to "0.01" whatever buyAmount was passed.
	 */
	public void initData(String bankCardNo, String identityNo, String realName,
			String buyAmount, String userId, String orderNo, String orderTime,
			String goodsName, String yearRate, String timeLong,
			MyVouchers coupon) {
		this.bankCardNo = bankCardNo;
		this.identityNo = identityNo;
		this.realName = realName;
		if (Global.getInstance().appEnvironment == Global.AppEnvironment.test
				|| Global.getInstance().appEnvironment == Global.AppEnvironment.develop) {
			this.buyAmount = "0.01";
		} else {
			this.buyAmount = buyAmount;
		}
		this.userId = userId;
		this.orderNo = orderNo;
		this.orderTime = orderTime;
		this.goodsName = goodsName;
		this.yearRate = yearRate;
		this.timeLong = timeLong;
		this.coupon = coupon;
	}

	/**
	 * Entry point of the payment chain; the realName and userId arguments are not used, since the
	 * logged-in user's realName and memberId from Global are passed on instead. It returns once
	 * the first request is sent and the rest runs in callbacks.
	 */
	public void doLianLianPay(String serverTime, String bankCardNo,
			String identityNo, String realName, String buyAmount,
			String userId, String orderNo, String goodsName, String yearRate,
			String timeLong, MyVouchers coupon) {

		// Trims the value and strips dashes, colons and spaces, so a time shaped like yyyy-MM-dd
		// HH:mm:ss becomes yyyyMMddHHmmss for dt_order.
		String orderTime = serverTime.trim();
		orderTime = orderTime.replaceAll("-", "");
		orderTime = orderTime.replaceAll(":", "");
		orderTime = orderTime.replaceAll(" ", "");

		initData(bankCardNo, identityNo, Global.getInstance().userInfo.realName, buyAmount,
				Global.getInstance().userInfo.memberId, orderNo, orderTime, goodsName,
				yearRate, timeLong, coupon);

		if (Global.getInstance().debug) {
			Log.e("doLLianPay", orderNo + "-" + orderTime);
		}

		// 请求how long
		saveLLBankCardBefore();
	}

	/**
	 * 发送连连数据
	 */
	public void doLianLianPay() {
		// Last step of the chain: it must run after tradeNo, orderTime and validOrder are set,
		// which is why the howLong callback calls it last.
		String content4Pay = BaseHelper.toJSONString(constructGesturePayOrder(bankCardNo));

		if (Global.getInstance().debug) {
			Log.i(LianLianPayModel.class.getSimpleName(), content4Pay);
		}

		MobileSecurePayer msp = new MobileSecurePayer();
		// The SDK reports back through mHandler with what code 1; the boolean returned here is
		// only logged.
		boolean bRet = msp.pay(content4Pay, mHandler, 1, act, false);
		Log.i(LianLianPayModel.class.getSimpleName(), String.valueOf(bRet));

	}

	/**
	 * 建立连连请求报文所需信息
	 * @param card_no 卡号
	 */
	private PayOrder constructGesturePayOrder(String card_no) {

		PayOrder order = new PayOrder();
		order.setBusi_partner("101001");
		order.setNo_order(tradeNo);
		order.setDt_order(orderTime);
		order.setName_goods(goodsName);
		order.setNotify_url(Global.getInstance().notifyUrlLL);
		order.setSign_type("MD5");
		order.setValid_order(validOrder);
		order.setCard_no(card_no);
		order.setUser_id(userId);
		order.setId_no(identityNo);
		order.setAcct_name(realName);
		order.setMoney_order(buyAmount);
		order.setFlag_modify("1");
		order.setOid_partner("YOUR_OID_PARTNER");
		// sortParam builds the string to sign from the order's fields and the MD5 signature is set
		// afterwards, so a field changed after this line is not covered by the signature.
		String content = BaseHelper.sortParam(order);

		String sign = Md5Algorithm.getInstance().sign(content,
				"YOUR_MD5_KEY");
		order.setSign(sign);
		return order;
	}

	/**
	 * Built during field initialisation, so the no-argument Handler binds to the Looper of the
	 * thread that constructs the model.
	 */
	private Handler mHandler = createHandler();

	private Handler createHandler() {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The pay button is re-enabled before any branch, whatever the outcome.
				setActBtnEnable(true);
				// 返回此次支付结果及签名
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1:
					// Only ret_code "0000" leads on to signature checking and result_pay; every
					// other code is handled by the branches below.
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					// 返回信息
					String retMsg = objContent.optString("ret_msg");
					if ("0000".equals(retCode)) {
						// 验签
						ResultChecker resultChecker = new ResultChecker(strRet);
						// Only a checkSign result of 2 goes on to read result_pay; any other value
						// opens the failure screen with ret_msg.
						int ret = resultChecker.checkSign();

						// 商户需要验证该报文信息
						if (2 == ret) {
							String resulPay = objContent
									.optString("result_pay");
							// PROCESSING is treated like SUCCESS and opens the success screen; the
							// TalkingData order event is sent only in the release environment.
							if ("SUCCESS".equalsIgnoreCase(resulPay)
									|| "PROCESSING".equalsIgnoreCase(resulPay)) {

								PaySuccessActivity.jumpTo(act, buyAmount, orderNo);
								if (Global.getInstance().appEnvironment == Global.AppEnvironment.release) {
									TalkingDataAppCpa.onOrderPaySucc(Global
											.getInstance().userInfo.memberId, orderNo, 0,
											"CNY", "lianlian");
								}
							} else {
								if (Global.getInstance().debug) {
									Log.e("llpay", retCode + "-" + retMsg);
								}
								showPayFailureInfo(retMsg);
							}
						} else {
							showPayFailureInfo(retMsg);
						}

					} else if ("2008".equals(retCode)) {// 如果银行处理中，不能认定为支付失败
						BaseHelper.showDialog(act, "提示", "支付订单正在排队等待处理，"
								+ "请误重复提交并耐心等待付款结果。",
								android.R.drawable.ic_dialog_alert);
					} else if ("1006".equals(retCode)) {
						// Code 1006 closes the card-number screen directly; on other hosts a
						// dialog is shown whose button then opens the failure screen.
						if (act instanceof InputCardNoActivity) {
							act.finish();
						} else {
							cancelPay("您已中途取消支付");
						}
					} else if (retCode=="1005") {
						PayFailureActivity.jumpTo(act, goodsName, buyAmount,
								orderTime, yearRate, timeLong, retMsg, orderNo);
					} else {
						showPayFailureInfo(retMsg);
					}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * dialog 取消支付
	 */
	private void cancelPay(final String msg) {
		// The dialog cannot be dismissed by back or outside taps, so the button is the only way
		// out and it forwards the same message to the failure screen.
		new AlertDialog.Builder(act).setTitle("小玖提示").setMessage(msg)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						showPayFailureInfo(msg);
					}
				}).setCancelable(false).show();
	}

	/**
	 * 保存连连银行卡
	 */
	public void saveLLBankCardBefore() {

		// With no coupon an empty id is sent.
		String couponId = "";
		if (coupon != null) {
			couponId = coupon.id;
		}

		// Registers the card and coupon for this order with the backend; on a network error or a
		// result code the button is re-enabled and the chain stops, with code 1014 getting no
		// toast. Only onCallSuccessed goes on to howLong.
		new XUtils().saveLLBankCard(act, userId,
				Global.getInstance().userInfo.token, orderNo, bankCardNo, couponId, new XUtils.ResultCallback<String>() {
					
					@Override
					public void onException(HttpException error, String msg) {
						super.onException(error, msg);
						setActBtnEnable(true);
					}
					@Override
					public void onResultInfo(String code, String msg) {
						setActBtnEnable(true);
						if (Global.getInstance().debug) {
							Log.e("saveLLBankCard", code + "-" + msg);
						}
						if(!code.equals("1014")) {
							Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(String entity,
							boolean isCache) {
						if (Global.getInstance().debug) {
							Log.e("saveLLBankCard", entity);
						}
						JSONObject json = null;
						// A reply that is not JSON falls back to orderNo as the trade number.
						try {
							json = new JSONObject(entity);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (json != null) {
							String sTradeNo = json.optString("tradeNo");
							tradeNo = sTradeNo;
						} else {
							tradeNo = orderNo;
						}

						// Next step: fetch the order's remaining lifetime, whose callback submits
						// the payment.
						howLong();
					}
				});

	}
	
	/**
	 * Only a SelectPayTypeActivity host has a pay button to toggle; other hosts are left
	 * unchanged.
	 */
	private void setActBtnEnable(boolean enable) {
		if (act instanceof SelectPayTypeActivity) {
			((SelectPayTypeActivity)act).setPayBtnEnable(enable);
		}
	}

	/**
	 * 查询订单剩余有效时长
	 */
	private void howLong() {
		// Fetches how many seconds the order has left; onCallSuccessed submits the payment even
		// when parsing fails, with validOrder set to "0".
		new XUtils().howLong(act, orderNo, new XUtils.ResultCallback<String>() {
			@Override
			public void onException(HttpException error, String msg) {
				super.onException(error, msg);
				setActBtnEnable(true);
			}
			@Override
			public void onResultInfo(String code, String msg) {
				setActBtnEnable(true);
				if (Global.getInstance().debug) {
					Log.e("howLong--howLong", code + "--" + msg);
				}
			}

			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				try {
					JSONObject json = new JSONObject(entity);
					String howLong = json.optString("howLong");
					
					// Rounds seconds up to whole minutes and adds one: 61 gives (61+59)/60 = 2,
					// plus 1 = 3; 120 gives 179/60 = 2, plus 1 = 3.
					if (!StringUtil.isEmpty(howLong)) {
						// 往上取整  
						long l = (long) (((Long.parseLong(howLong) + 59) / 60) + 1);

						validOrder = String.valueOf(l);
					} else {
						validOrder = "0";
					}

				} catch (Exception e) {
					// A non-numeric howLong or malformed JSON lands here, and the payment is still
					// submitted below.
					setActBtnEnable(true);
					validOrder = "0";
				}
				doLianLianPay();
			}
		});
	}

	/**
	 * 保存连连银行卡
	 */
	private void saveLLBankCard() {
		// Saves the card and opens the success screen on success; it reads coupon.id directly, so
		// coupon must be non-null when this runs.
		new XUtils().saveLLBankCard(act, userId,
				Global.getInstance().userInfo.token, orderNo, bankCardNo, coupon.id, new XUtils.ResultCallback<String>() {
					@Override
					public void onResultInfo(String code, String msg) {
						if (Global.getInstance().debug) {
							Log.e("saveLLBankCard", code + "-" + msg);
						}
					}

					@Override
					public void onCallSuccessed(String entity,
							boolean isCache) {
						if (Global.getInstance().debug) {
							Log.e("saveLLBankCard", entity);
						}
						PaySuccessActivity.jumpTo(act, buyAmount, orderNo);
					}
				});
	}

	/**
	 * 支付失败页面
	 */
	private void showPayFailureInfo(String retMsg) {
		// Opens the failure screen with the stored order details and the SDK's message.
		PayFailureActivity.jumpTo(act, goodsName, buyAmount, orderTime,
				yearRate, timeLong, retMsg, orderNo);
	}
}
