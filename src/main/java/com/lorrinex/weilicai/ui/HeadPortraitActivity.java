/*
 * Avatar picker that shows twelve head images in a grid with a tick on the selected one. onCreate
 * ticks the entry whose code matches the current user's headPortraitCode. Tapping a cell moves the
 * tick at once and sends that cell's code to the server; on success the code is stored in memory
 * and through SharedDao and result 60 is set. The arrays are static and public;
 * HandPwdVerifyActivity reads head and headStr to draw the user's image.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lidroid.xutils.exception.HttpException;

/**
 * 设置新头像
 * */
public class HeadPortraitActivity extends FatherActivity implements
		View.OnClickListener {
	private LinearLayout back;
	private TextView tvTitle;
	private GridView gridView;
	private HeadListAdapter adapter;
	/**
	 * head, headStr and headboolean are parallel arrays indexed 0 to 11: code "31" is index 0 and
	 * drawable head100; HandPwdVerifyActivity loops over twelve entries.
	 */
	public static int[] head = { R.drawable.head100, R.drawable.head200,
			R.drawable.head300, R.drawable.head400, R.drawable.head500,
			R.drawable.head600, R.drawable.head700, R.drawable.head800,
			R.drawable.head900, R.drawable.head1000, R.drawable.head1100,
			R.drawable.head1200 };
	public static String[] headStr = { "31", "32", "33", "34", "35", "36",
			"37", "38", "39", "40", "41", "42" };
	public static Boolean[] headboolean = { false, false, false, false, false,
			false, false, false, false, false, false, false };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_portrait);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		back = (LinearLayout) findViewById(R.id.back);
		gridView = (GridView) findViewById(R.id.gridView);
		tvTitle.setText("设置新头像");
		back.setOnClickListener(this);
		// Flags up to the match are cleared and the loop stops there; later flags rely on
		// onDestroy having reset them. headPortraitCode must not be null here.
		for (int i = 0; i < headboolean.length; i++) {
			headboolean[i] = false;
			if (Global.instance.userInfo.headPortraitCode.equals(headStr[i])) {
				headboolean[i] = true;
				break;
			}
		}
		adapter = new HeadListAdapter(this);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	class HeadListAdapter extends BaseAdapter {

		Boolean flag = false;
		private LayoutInflater inflater;

		public HeadListAdapter(Context cx) {
			super();
			inflater = LayoutInflater.from(cx);
		}

		@Override
		public int getCount() {
			return headboolean.length;
		}

		@Override
		public Object getItem(int pos) {
			return headboolean[pos];
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup viewGroup) {

			// A recycled row is reused and only inflated when none is given.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_headportrait, null);
			}

			final LinearLayout head100 = (LinearLayout) view
					.findViewById(R.id.head100);
			final ImageView head100_select = (ImageView) view
					.findViewById(R.id.head100_select);
			head100.setBackgroundResource(head[pos]);
			// Both branches set visibility because a recycled row keeps the tick state of the
			// position it last showed.
			if (headboolean[pos]) {
				head100_select.setVisibility(View.VISIBLE);
			} else {
				head100_select.setVisibility(View.INVISIBLE);
			}

			head100.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single selection: every flag is cleared, the tapped one set, and the grid
					// redrawn before the server replies.
					for (int i = 0; i < headboolean.length; i++) {
						headboolean[i] = false;
					}
					headboolean[pos] = true;
					adapter.notifyDataSetChanged();

					headPortrait(headStr[pos]);
				}
			});

			return view;
		}
	}

	// 设置头像
	private void headPortrait(final String head) {

		// Sends member id, token and chosen code; the callbacks below report the outcome.
		new XUtils().setHeadPortrait(this,
				Global.getInstance().userInfo.memberId,
				Global.getInstance().userInfo.token, head,
				new XUtils.ResultCallback<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// Code "1014" shows no toast; any other result code shows the server
						// message.
						if (!code.equals("1014")) {
							Toast.makeText(HeadPortraitActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(String entity, boolean isCache) {

						// The local code changes only on success, so the verify screen draws the
						// saved choice.
						Global.getInstance().userInfo.headPortraitCode = head;

						SharedDao.saveUserInfo(Global.getInstance().userInfo);

						// Result 60 tells the caller the avatar changed; the screen stays open for
						// further picks.
						setResult(60);

						Toast.makeText(getApplicationContext(), "设置头像成功",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared because the static array outlives this activity and would carry the tick into
		// the next visit.
		for (int i = 0; i < headboolean.length; i++) {
			headboolean[i] = false;
		}
	}
}
