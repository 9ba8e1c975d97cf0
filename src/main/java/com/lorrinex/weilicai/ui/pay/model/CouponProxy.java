/*
 * Builds and drives one coupon row on the pay screen for the coupon kind given by type. Its look
 * and clickability come from setStatus, which shows one of five states, and setStatusByCoupon maps
 * a server status string onto those states. Tapping the enabled row opens UseCouponActivity for a
 * result; the host passes the chosen coupon back through setUseCoupon, which switches to the used
 * state with a cancel link. Cancelling clears the coupon, makes the row selectable again and
 * notifies the CouponListener.
 */
package com.lorrinex.weilicai.ui.pay.model;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.net.model.MyVouchers;
import com.lorrinex.weilicai.ui.UseCouponActivity;
import com.lorrinex.weilicai.util.StringUtil;
import com.umeng.socialize.utils.Log;

public class CouponProxy implements View.OnClickListener {
	
	public static final String TYPE_NONE = "0";
	public static final String TYPE_CANUSE = "1";
	public static final String TYPE_CANNOT_USE = "2";
	
	/**
	 * Coupon kinds given to the constructor; any value other than TYPE_CAPITAL gets the interest
	 * label in init.
	 */
	public static final int TYPE_CAPITAL = 10;
	public static final int TYPE_INTEREST = 20;

	/**
	 * Row states handled by setStatus; a value outside these leaves every view as it was.
	 */
	public static final int STATUS_UNABLE = 1;
	public static final int STATUS_ABLE = 2;
	public static final int STATUS_NOUSE = 3;
	public static final int STATUS_NOT_TOGETHER = 4;
	public static final int STATUS_HAVE_USED = 5;
	
	/**
	 * The result of UseCouponActivity comes back to the host activity under this request code.
	 */
	public static final int REQUEST_CODE = 107;
	
	private View parentView;
	private TextView tvCouponType;
	private TextView tvUseStatus;
	private TextView tvNoEnable;
	private TextView tvRightArrows;
	private TextView tvCancel;
	private View vLine;
	
	private LinearLayout llParent;
	
	private String sCouponType;
	private int type;
	private Activity act;
	private CreateOrder order;
	
	public interface CouponListener {
		public void cancelUse();
	}
	private CouponListener listener;
	
	private MyVouchers coupon;
	
	/**
	 * The label set here is replaced in init according to type.
	 */
	public CouponProxy (Activity act, int type) {
		sCouponType = "本金券";
		this.act = act;
		this.type = type;
		
		// Inflated without a parent; the caller attaches the view it gets from getView.
		parentView = LayoutInflater.from(act).inflate(R.layout.view_coupon, null);
		init();
	}
	
	public void setListener(CouponListener listener) {
		this.listener = listener;
	}
	
	public void setOrder(CreateOrder order) {
		this.order = order;
	}
	
	/**
	 * Also switches the divider, which init hides by default.
	 */
	public View getView(boolean isShowLine) {
		if(isShowLine) vLine.setVisibility(View.VISIBLE);
		else vLine.setVisibility(View.GONE);
		return parentView;
	}
	
	private void init() {
		tvCouponType = (TextView) parentView.findViewById(R.id.tvCouponType);
		tvNoEnable = (TextView) parentView.findViewById(R.id.tvNoEnable);
		tvUseStatus = (TextView) parentView.findViewById(R.id.tvUseStatus);
		tvRightArrows = (TextView) parentView.findViewById(R.id.tvRightArrows);
		vLine = parentView.findViewById(R.id.vLine);
		tvCancel = (TextView) parentView.findViewById(R.id.tvCancel);
		llParent = (LinearLayout) parentView.findViewById(R.id.llParent);
		
		vLine.setVisibility(View.GONE);
		
		if(type == TYPE_CAPITAL) {
			sCouponType = "本金券";
		}else {
			sCouponType = "加息券";
		}
		
		tvCouponType.setText(sCouponType);
		
		llParent.setOnClickListener(this);
	}
	
	/**
	 * An empty status or "2" disables the row, "1" makes it selectable and "0" shows the
	 * not-available text; any other string leaves the row unchanged.
	 */
	public void setStatusByCoupon(String couponStatus) {
		if(StringUtil.isEmpty(couponStatus)) {
			setStatus(STATUS_UNABLE, "");
		}else if(couponStatus.equals("1")) {
			setStatus(STATUS_ABLE, "");
		}else if(couponStatus.equals("0")) {
			setStatus(STATUS_NOUSE, "");
		}else if(couponStatus.equals("2")) {
			setStatus(STATUS_UNABLE, "");
		}
	}

	/**
	 * Every branch sets the visibility of all four status views, so states can follow each other
	 * in any order without leftover visibility.
	 */
	public void setStatus(int status, String couponInfo) {
		if (status == STATUS_UNABLE) {
			tvUseStatus.setText("该项目不可使用" + sCouponType);
			llParent.setEnabled(false);

			tvUseStatus.setVisibility(View.VISIBLE);
			tvUseStatus.setTextColor(getColor(R.color.c9));
			tvNoEnable.setVisibility(View.GONE);
			tvRightArrows.setVisibility(View.GONE);
			tvCancel.setVisibility(View.GONE);

		} else if (status == STATUS_ABLE) {
			llParent.setEnabled(true);

			tvUseStatus.setText("使用" + sCouponType);
			tvUseStatus.setVisibility(View.VISIBLE);
			tvUseStatus.setTextColor(getColor(R.color.c4));
			tvNoEnable.setVisibility(View.GONE);
			tvRightArrows.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.GONE);
		} else if (status == STATUS_NOUSE) {
			llParent.setEnabled(false);
			tvUseStatus.setVisibility(View.GONE);
			tvNoEnable.setVisibility(View.VISIBLE);
			tvRightArrows.setVisibility(View.GONE);
			tvCancel.setVisibility(View.GONE);
		} else if (status == STATUS_HAVE_USED) {
			// Used state: the row itself stops taking clicks and the cancel text becomes the only
			// action; an empty couponInfo keeps the previous text and colour.
			llParent.setEnabled(false);
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setOnClickListener(this);
			tvUseStatus.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(couponInfo)) {
				tvUseStatus.setText(couponInfo);
				tvUseStatus.setTextColor(getColor(R.color.c4));
			}
			tvRightArrows.setVisibility(View.GONE);
			tvNoEnable.setVisibility(View.GONE);
		} else if (status == STATUS_NOT_TOGETHER) {
			// 不可一起使用
			llParent.setEnabled(false);

			tvUseStatus.setVisibility(View.VISIBLE);
			tvNoEnable.setVisibility(View.GONE);
			tvRightArrows.setVisibility(View.GONE);
			tvCancel.setVisibility(View.GONE);
			
			tvUseStatus.setTextColor(getColor(R.color.c9));
			if(type == TYPE_CAPITAL) {
				tvUseStatus.setText("不可与加息券一起使用");
			}else {
				tvUseStatus.setText("不可与本金券一起使用");
			}
		}
	}
	
	private int getColor(int id) {
		return act.getResources().getColor(id);
	}
	
	/**
	 * coupon must be non-null; for example an interest coupon with discount 1.5 shows "+1.5%加息券",
	 * and a capital coupon shows "￥" plus its formatted discount.
	 */
	public void setUseCoupon(MyVouchers coupon) {
		this.coupon = coupon;
		
		if(type == TYPE_CAPITAL) {
			setStatus(STATUS_HAVE_USED, "￥" + coupon.getFormatDiscount() + "本金券");
		}else if(type == TYPE_INTEREST) {
			setStatus(STATUS_HAVE_USED, "+" + coupon.discount + "%" + "加息券");
		}
	}
	
	/**
	 * Resets to the selectable state even when no coupon was set, then tells the listener.
	 */
	private void cancelUseCoupon() {
		if(coupon != null) {
			coupon = null;
		}
		
		setStatus(STATUS_ABLE, "");
		
		if(listener != null) {
			listener.cancelUse();
		}
	}
	
	public MyVouchers getUseCoupon() {
		return coupon;
	}

	@Override
	public void onClick(View view) {
		// The row opens the picker with the type and, when set, the order as extras; the cancel
		// text clears the chosen coupon.
		switch (view.getId()) {
		case R.id.llParent:
			Intent intent = new Intent(act, UseCouponActivity.class);
			intent.putExtra("extras_coupon_type", type);
			Log.e("CouponProxy*", String.valueOf(type));
			if(order != null) {
				intent.putExtra("extras_order", order);
			}
			act.startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.tvCancel:
			cancelUseCoupon();
			break;
		default:
			break;
		}
	}
}
