/*
 * Turns an order-creation error into user feedback: the three-argument constructor stores the
 * context, message and code and fixes the target screen to NopayActivity, then show() picks how to
 * present it. Code "3016" gets a dialog where one button opens that screen and the other only
 * closes the dialog; any other code gets a short toast of the message.
 */
package com.lorrinex.weilicai.ui.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.lorrinex.weilicai.ui.NopayActivity;

/**
 * 创建订单时，根据错误码作相应的提示
 *
 */
public class CreateOrderDialogModel {

	private Context context;
	private String msg;
	private String code;
	private Class<? extends Activity> cls;

	public CreateOrderDialogModel() {
	}

	/**
	 * 
	 * @param context
	 * @param msg
	 *            错误信息
	 * @param code
	 *            错误码
	 */
	public CreateOrderDialogModel(Context context, String msg, String code) {
		this.context = context;
		this.msg = msg;
		this.code = code;
		this.cls = NopayActivity.class;
	}

	/**
	 * Needs a non-null code, so call it only after the three-argument constructor; the no-argument
	 * one leaves every field null.
	 */
	public void show() {
		if (code.equals("3016")) {
			new AlertDialog.Builder(context)
					.setTitle("温馨提示")
					.setMessage(msg)
					.setPositiveButton("暂不",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							})
					.setNegativeButton("好的",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(context, cls);
									context.startActivity(intent);
								}
							}).show();
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
