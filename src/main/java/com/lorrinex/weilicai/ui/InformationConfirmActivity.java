/*
 * Shows a confirmation screen for an investment order, lets the user apply one coupon, then
 * creates the order on the server and passes it to the payment screen. onCreate reads the
 * CreateOrder from the intent and chooses labels and units by source type. For sources other than
 * 3-day products it builds two CouponProxy rows, type 10 for capital and 20 for interest. Coupon
 * choices come back through onActivityResult with request code 107, which updates the pay amount
 * or the expected earnings and disables the other row. Pressing pay needs a verified user,
 * possibly via NameAttestationActivity; goToPay then picks the coupon and createOrder sends the
 * request.
 */
package com.lorrinex.weilicai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.net.model.MyVouchers;
import com.lorrinex.weilicai.ui.model.CreateOrderDialogModel;
import com.lorrinex.weilicai.ui.pay.SelectPayTypeActivity;
import com.lorrinex.weilicai.ui.pay.model.CouponProxy;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.TalkingDataAppCpa;

public class InformationConfirmActivity extends FatherActivity implements View.OnClickListener {

	private static final String EXTRAS_TIMER = "extras_timer";
	private static final String EXTRAS_ORDER = "extras_order";
	private static final String EXTRAS_DETAILS = "extras_details";
	public static final String EXTRAS_USE_COUPON = "extras_use_coupon";
	private static final int REQUEST_CODE_NAME_ATTESTATION = 11;
	private TextView tvTitle, tvTimelong, tvAmount, tvGiveInfo, tvYearRate, tvCouponRate, tvExpecting, tvPayAmount,
			tvProductName, tvContinueStatus;
	private LinearLayout back, llGiveInfo, llCoupon;

	private CreateOrder order;
	private View vCouponLineUp, vCouponLineDown, vGiveLine;
	private Button btnPay;
	/**
	 * These are created only for sources other than SOURCE_TYPE_3DAYS_PRODUCT, so they stay null
	 * for 3-day products, which goToPay checks before reading them.
	 */
	private CouponProxy couponCapital, couponInterest;
	/**
	 * Expected earnings shown while no interest coupon applies: order.earnings, or the parsed
	 * perMonthFee for bulk products; cancelling an interest coupon restores the text from this
	 * value.
	 */
	private double dExpecting = 0;
	/**
	 * String resource ids chosen in onCreate by source type and then used by assignmentExpecting
	 * and assignmentTextViewByString.
	 */
	private int strResIdRate, strResIdTimelong, strResIdExpecting;
	private LinearLayout isLinearLayout; // 头部
	private ImageView imageQuan; // 图标
	private TextView tvContent;// 信息

	public static final String EXTRAS_SOURCE_TYPE = "extras_source_type";
	private int sourceType = SOURCE_TYPE_DEFAULT;
	public static final int SOURCE_TYPE_3DAYS_PRODUCT = 1;
	public static final int SOURCE_TYPE_DEFAULT = 2;
	public static final int SOURCE_TYPE_BULK = 3;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_confirm);

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("信息确认");

		vGiveLine = findViewById(R.id.vGiveLine);
		tvYearRate = (TextView) findViewById(R.id.tvYearRate);
		tvTimelong = (TextView) findViewById(R.id.tvTimelong);
		tvExpecting = (TextView) findViewById(R.id.tvExpecting);
		tvProductName = (TextView) findViewById(R.id.tvProductName);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvGiveInfo = (TextView) findViewById(R.id.tvGiveInfo);
		tvPayAmount = (TextView) findViewById(R.id.tvPayAmount);
		tvCouponRate = (TextView) findViewById(R.id.tvCouponRate);
		tvContinueStatus = (TextView) findViewById(R.id.tvContinueStatus);
		vCouponLineUp = findViewById(R.id.vCouponLineUp);
		vCouponLineDown = findViewById(R.id.vCouponLineDown);
		btnPay = (Button) findViewById(R.id.btnPay);
		isLinearLayout = (LinearLayout) findViewById(R.id.isLinearLayout);
		imageQuan = (ImageView) findViewById(R.id.imageQuan);
		tvContent = (TextView) findViewById(R.id.tvContent);
		btnPay.setOnClickListener(this);
		llGiveInfo = (LinearLayout) findViewById(R.id.llGiveInfo);
		llCoupon = (LinearLayout) findViewById(R.id.llCoupon);

		Intent intent = getIntent();
		// The order must be in the intent under EXTRAS_ORDER, where jumpTo puts it.
		order = (CreateOrder) getIntent().getSerializableExtra(EXTRAS_ORDER);

		// The pay amount starts as the full investment, so with no capital coupon the value copied
		// to the server's order on success is the whole amount.
		order.payAmount = order.amount;

		// Falls back to SOURCE_TYPE_DEFAULT when the extra is missing; type is read under the
		// plain key "type", as jumpTo writes it.
		sourceType = intent.getIntExtra(EXTRAS_SOURCE_TYPE, SOURCE_TYPE_DEFAULT);
		type = getIntent().getStringExtra("type");

		// Defaults are the day unit and the coupon string ids, used unchanged for default and
		// 3-day sources; only bulk overrides them.
		String sTimelongUnit = "天";
		strResIdExpecting = R.string.info_confirm_monthrepays_coupon;
		strResIdRate = R.string.info_confirm_yearrate_coupon;
		strResIdTimelong = R.string.info_confirm_deadlines_coupon;
		dExpecting = order.earnings;

		// GroupBidActivity.continueStatus is shared static state: "1" or "2" shows a reinvestment
		// notice and then clears the value, so the notice appears once; any other value hides the
		// line.
		if (GroupBidActivity.continueStatus.equals("1")) {
			tvContinueStatus.setVisibility(View.VISIBLE);
			tvContinueStatus.setText("到期后，项目本金将按现行同期限组合利率续投。");
			GroupBidActivity.continueStatus = "";
		} else if (GroupBidActivity.continueStatus.equals("2")) {
			tvContinueStatus.setVisibility(View.VISIBLE);
			tvContinueStatus.setText("到期后，项目本息将按现行同期限组合利率续投。");
			GroupBidActivity.continueStatus = "";
		} else {
			tvContinueStatus.setVisibility(View.GONE);
		}

		// 3-day products get no coupon rows; the order's couponMessage is shown in the gift-info
		// row instead.
		if (sourceType == SOURCE_TYPE_3DAYS_PRODUCT) {
			llCoupon.setVisibility(View.GONE);
			vCouponLineUp.setVisibility(View.GONE);
			vCouponLineDown.setVisibility(View.GONE);
			llGiveInfo.setVisibility(View.VISIBLE);
			vGiveLine.setVisibility(View.VISIBLE);
			tvGiveInfo.setText(order.couponMessage);
		} else {
			if (sourceType == SOURCE_TYPE_BULK) {
				// Type "1" keeps the day unit and the coupon rate and deadline ids and hides
				// expected earnings; any other value switches to the month unit and the bulk ids
				// and shows it.
				if (type.equals("1")) {
					sTimelongUnit = "天";
					strResIdExpecting = R.string.info_confirm_monthrepay;
					strResIdRate = R.string.info_confirm_yearrate_coupon;
					strResIdTimelong = R.string.info_confirm_deadlines_coupon;
					tvExpecting.setVisibility(View.GONE);
				} else {
					sTimelongUnit = "月";
					strResIdExpecting = R.string.info_confirm_monthrepay;
					strResIdRate = R.string.info_confirm_yearrate_coupon_bulk;
					strResIdTimelong = R.string.info_confirm_deadlines_coupon_bulk;
					tvExpecting.setVisibility(View.VISIBLE);

				}
				// The bulk expected value is the per-month fee, for example "120.5" becomes 120.5,
				// or 0 when the fee is empty.
				if (!StringUtil.isEmpty(order.perMonthFee)) {
					dExpecting = Double.parseDouble(order.getPerMonthFee());
				} else {
					dExpecting = 0;
				}
			}
			vCouponLineUp.setVisibility(View.VISIBLE);
			vCouponLineDown.setVisibility(View.VISIBLE);
			llCoupon.setVisibility(View.VISIBLE);
			llGiveInfo.setVisibility(View.GONE);
			vGiveLine.setVisibility(View.GONE);
			// 初始化本金券 + 利息券
			llCoupon.removeAllViews();

			// Types 10 and 20 are the values onActivityResult reads back from extras_coupon_type;
			// both proxies share this same order object.
			couponCapital = new CouponProxy(this, 10);
			couponInterest = new CouponProxy(this, 20);
			couponCapital.setOrder(order);
			couponInterest.setOrder(order);
			couponCapital.setListener(new CouponProxy.CouponListener() {

				@Override
				public void cancelUse() {
					// Cancelling the capital coupon re-enables the interest row from order.jxType,
					// hides the gift info and resets payAmount to the full amount by deducting
					// "0".
					couponInterest.setStatusByCoupon(order.jxType);
					llGiveInfo.setVisibility(View.GONE);
					vGiveLine.setVisibility(View.GONE);
					assignmentTvAmount(order.amount, "0");
				}
			});
			couponInterest.setListener(new CouponProxy.CouponListener() {

				@Override
				public void cancelUse() {
					// Cancelling the interest coupon re-enables the capital row from bjType, hides
					// the extra rate and restores expected earnings from dExpecting and
					// strResIdExpecting; that last call sets the text that remains.
					couponCapital.setStatusByCoupon(order.bjType);
					tvCouponRate.setVisibility(View.GONE);
					tvExpecting.setText(getString(R.string.info_confirm_monthrepays_coupon,
							CommonUtil.customFormat("###,###.##", order.earnings)));
					assignmentExpecting(dExpecting, strResIdExpecting);
				}
			});

			// Each row's starting state comes from the order's bjType and jxType.
			couponCapital.setStatusByCoupon(order.bjType);
			couponInterest.setStatusByCoupon(order.jxType);

			llCoupon.addView(couponCapital.getView(true));
			llCoupon.addView(couponInterest.getView(false));
		}

		assignmentExpecting(dExpecting, strResIdExpecting);

		// Rate and term get a suffix: rate "8" shows as "8%", and timeLong "30" with the day unit
		// shows as "30天".
		assignmentTextViewByString(tvYearRate, strResIdRate, new StringBuilder(String.valueOf(order.rate)).append("%")
				.toString());
		assignmentTextViewByString(tvTimelong, strResIdTimelong, new StringBuilder(String.valueOf(order.timeLong))
				.append(sTimelongUnit).toString());
		// Before any coupon is picked, the pay amount and the investment amount both show
		// order.amount.
		tvPayAmount.setText(getString(R.string.info_confirm_amount_coupon,CommonUtil
				.customFormat("###,###.##", order.amount)));
		tvProductName.setText(order.name);
		tvAmount.setText(getString(R.string.info_confirm_amount_coupon,CommonUtil.customFormat("###,###.##", order.amount)));
		// The gift header is hidden only when both the icon and the text are empty; otherwise the
		// icon is loaded through ImageViewLoader and the text is shown.
		if (StringUtil.isEmpty(order.buyGiftIcon) && StringUtil.isEmpty(order.buyGiftText)) {
			isLinearLayout.setVisibility(View.GONE);
		} else {
			isLinearLayout.setVisibility(View.VISIBLE);
			ImageViewLoader.loadImage(imageQuan, order.buyGiftIcon, this);
			tvContent.setText(order.buyGiftText);
		}

	}

	private void assignmentTextViewByString(TextView tv, int strResId, String value) {
		tv.setText(this.getString(strResId, value));
	}

	private void assignmentExpecting(double dExpecting, int strResId) {
		tvExpecting.setText(this.getString(strResId, CommonUtil.customFormat("###,###.##", dExpecting)));
	}

	/**
	 * Starts this screen; the type goes under the plain key "type", and the timer goes under
	 * EXTRAS_TIMER.
	 */
	public static void jumpTo(Context context, long timer, CreateOrder order, int sourceType, String type) {
		Intent intent = new Intent(context, InformationConfirmActivity.class);
		intent.putExtra(EXTRAS_TIMER, timer);
		intent.putExtra(EXTRAS_ORDER, order);
		intent.putExtra(EXTRAS_SOURCE_TYPE, sourceType);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPay:

			// Resets the static BACK_ONE values on both detail activities before going on.
			BulkStandardDetailActivity.BACK_ONE = 0;
			ZuHeDetailActivity.BACK_ONE = 0;
			// Payment goes ahead only for a logged-in user whose isRz() is true; otherwise
			// verification opens and its result is handled in onActivityResult.
			if (Global.getInstance().userInfo != null && Global.getInstance().userInfo.isRz()) {
				goToPay();
			} else { // 跳转实名认证
				Intent intent = new Intent(this, NameAttestationActivity.class);
				startActivityForResult(intent, REQUEST_CODE_NAME_ATTESTATION);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_NAME_ATTESTATION) {
			// Only result code 30 from verification continues to payment; any other code leaves
			// the user on this screen.
			if (resultCode == 30) {
				goToPay();
			}
		} else if (requestCode == 107 && resultCode == Activity.RESULT_OK) {
			MyVouchers useCoupon = (MyVouchers) data.getSerializableExtra(EXTRAS_USE_COUPON);
			int couponType = data.getIntExtra("extras_coupon_type", -1);
			if (couponType == 10) {
				couponCapital.setUseCoupon(useCoupon);
				assignmentTvAmount(order.amount, useCoupon.discount);
				// JXCoupon "T" shows the coupon's JXCouponInfo in the gift row; any other value
				// hides it.
				if (useCoupon.JXCoupon.equals("T")) {
					llGiveInfo.setVisibility(View.VISIBLE);
					vGiveLine.setVisibility(View.VISIBLE);
					tvGiveInfo.setText(useCoupon.JXCouponInfo);
				} else {
					llGiveInfo.setVisibility(View.GONE);
					vGiveLine.setVisibility(View.GONE);
				}
				// Applying one coupon sets the other row to status 4, matching goToPay, which
				// sends only one coupon.
				couponInterest.setStatus(4, "");
			} else {
				couponInterest.setUseCoupon(useCoupon);
				couponCapital.setStatus(4, "");
				tvCouponRate.setVisibility(View.VISIBLE);
				// For example, discount "1" shows as "+1%".
				tvCouponRate.setText("+" + useCoupon.discount + "%");
				// Expected earnings use the base rate plus the coupon rate over timeLong days out
				// of 365, or timeLong months out of 12 for bulk products counted in months. For
				// example, rate 8, discount 1, 30 days and 10000: 0.09 × 30 × 10000 / 365 ≈ 73.97.
				float fPeriods = (sourceType == SOURCE_TYPE_BULK && !"1".equals(type)) ? 12 : 365;
				String sProfit = CommonUtil.customFormat("###,###.##",
						(Float.parseFloat(order.rate) + Float.parseFloat(useCoupon.discount)) / 100.0f
								* Float.parseFloat(order.timeLong) * Float.parseFloat(order.amount) / fPeriods);
				// The earnings string id here is always info_confirm_monthrepays_coupon, whatever
				// strResIdExpecting holds.
				tvExpecting.setText(getString(R.string.info_confirm_monthrepays_coupon, sProfit));

			}

		}
	}

	/**
	 * @Description: 计算并显示实付金额
	 * @param amount
	 *            投资金额
	 * @param coupon
	 *            优惠金额
	 */
	private void assignmentTvAmount(String amount, String coupon) {
		// Skips when either string is empty, leaving payAmount and the text unchanged.
		if (!StringUtil.isEmpty(amount) && !StringUtil.isEmpty(coupon)) {
			// Float subtraction turned into text: amount "10000" and coupon "50" give payAmount
			// "9950.0".
			order.payAmount = String.valueOf(Float.parseFloat(amount) - Float.parseFloat(coupon));
			tvPayAmount.setText(getString(R.string.info_confirm_amount_coupon,CommonUtil
					.customFormat("###,###.##", order.payAmount)));
		}
	}

	private void goToPay() {
		// Clears a coupon from an earlier attempt so that a repeat tap with nothing selected sends
		// none; 3-day products never attach one.
		order.coupon = null;
		if (sourceType != SOURCE_TYPE_3DAYS_PRODUCT) {// 优先使用本金券
			// The capital coupon wins when both rows have a coupon.
			if (couponCapital != null && couponCapital.getUseCoupon() != null) {
				order.coupon = couponCapital.getUseCoupon();
			} else if (couponInterest != null && couponInterest.getUseCoupon() != null) {
				order.coupon = couponInterest.getUseCoupon();
			}
		}

		if (order.coupon != null) {
			// Without a coupon, an empty coupon id is sent.
			createOrder(order.productId, order.amount, order.coupon.id);
		} else {
			createOrder(order.productId, order.amount, "");
		}

	}

	// =======================createOrder====================
	private void createOrder(String productId, String investAmount, String couponId) {

		// Member id and token come from the global userInfo; continueStatus and productType come
		// from this activity's order.
		new XUtils().createOrder(this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token,
				productId, order.continueStatus, order.productType, investAmount, couponId,
				new XUtils.ResultCallback<CreateOrder>() {

					@Override
					public void onException(HttpException e, String errorMsg) {
						Toast.makeText(InformationConfirmActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// Codes reported by the server are shown in a CreateOrderDialogModel with
						// their message.
						CreateOrderDialogModel dialog = new CreateOrderDialogModel(InformationConfirmActivity.this,
								msg, code);
						dialog.show();
					}

					@Override
					public void onCallSuccessed(final CreateOrder order, boolean isCache) {
						// The parameter order hides the field; the returned order takes the
						// locally computed payAmount, which includes any capital coupon deduction,
						// before it goes to SelectPayTypeActivity.
						order.payAmount = InformationConfirmActivity.this.order.payAmount;
						SelectPayTypeActivity.jumpTo(InformationConfirmActivity.this, order);
						// The order placement goes to TalkingData only in the release environment,
						// with amount 0 and a single item.
						if (Global.getInstance().appEnvironment == Global.AppEnvironment.release) {
							Order talkingOrder = Order.createOrder(order.orderNo, 0, "CNY").addItem("licai",
									"product", 0, 1);
							TalkingDataAppCpa.onPlaceOrder(order.orderNo, talkingOrder);
						}
					}
				});
	}

}
