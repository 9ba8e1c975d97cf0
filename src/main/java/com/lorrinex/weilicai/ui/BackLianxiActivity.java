/*
 * Collects a contact string and, if it matches an email, mobile or QQ pattern (tested in that
 * order), stores it under "email", "phone" or "qq" in the contact map of the Umeng FeedbackAgent's
 * user info. The user info is set and pushed with updateUserInfo on a new thread after every tap
 * of the finish button, whether or not the input was valid. Valid input also shows a centred toast
 * and closes the screen.
 */
package com.lorrinex.weilicai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackLianxiActivity extends FatherActivity {

	private FeedbackAgent agent;
	private EditText contactInfoEdit;
	private LinearLayout accomplish, returns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianxi);
		returns = (LinearLayout) findViewById(R.id.returns);
		accomplish = (LinearLayout) findViewById(R.id.accomplish);
		contactInfoEdit = (EditText) findViewById(R.id.fb_send_content);
		agent = new FeedbackAgent(getApplicationContext());
		returns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		accomplish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Existing user info and contact map are reused when present, so entries under
				// other keys survive and a new value replaces the one under the same key.
				UserInfo info = agent.getUserInfo();
				if (info == null) {
					info = new UserInfo();
				}
				Map<String, String> contact = info.getContact();
				if (contact == null) {
					contact = new HashMap<String, String>();
				}

				String contact_info = contactInfoEdit.getEditableText()
						.toString();
				if (TextUtils.isEmpty(contact_info)) {
					Toast.makeText(getApplicationContext(), "请输入您的联系方式",
							Toast.LENGTH_SHORT).show();
				} else {

					if (isEmail(contact_info)) {
						contact.put("email", contact_info);
						Toast toast = Toast.makeText(getApplicationContext(),
								"提交成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						finish();
					} else if (isMobileNO(contact_info)) {
						contact.put("phone", contact_info);
						Toast toast = Toast.makeText(getApplicationContext(),
								"提交成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						finish();
					} else if (isQQ(contact_info)) {
						contact.put("qq", contact_info);
						Toast toast = Toast.makeText(getApplicationContext(),
								"提交成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "您输入有误，请重新输入",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Runs on every tap; for empty or unmatched input the contact map goes back
				// unchanged, still with age group 1 and gender "male".
				info.setContact(contact);
				info.setAgeGroup(1); // 年龄
				info.setGender("male");// 性别

				agent.setUserInfo(info);
				// The update runs on its own thread so the click handler returns without waiting
				// for it.
				new Thread(new Runnable() {

					@Override
					public void run() {
						agent.updateUserInfo();
					}
				}).start();
			}
		});

	}

	// email邮箱正则判断
	public static boolean isEmail(String strEmail) {

		Pattern pattern = Pattern.compile(
				"[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(strEmail);
		return matcher.matches();
	}

	// 手机号码正则判断
	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits, starting with 1 followed by 3, 5 or 8: "13912345678" passes,
		// "17912345678" fails.
		Pattern p = Pattern.compile("[1][358]\\d{9}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	// QQ号码正则判断
	public static boolean isQQ(String mobiles) {
		// Either exactly five digits not starting with 0, or six to ten digits with any first
		// digit: "10001" and "0123456" pass, "01234" fails.
		Pattern p = Pattern.compile("([1-9][0-9]{4})|([0-9]{6,10})");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
