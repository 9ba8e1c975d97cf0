/*
 * Shows the user's friend circle, meaning the real name plus a list of invite and reward records.
 * onCreate fires one friendCircle request using the member id and token in Global, then binds
 * FindListAdapter. The adapter keeps no copy of the data and reads the mFriendList field on every
 * call. The success callback swaps that field and calls notifyDataSetChanged to redraw. Network
 * failures show the no-network hint through DataLackViewProxy, and success hides it again. Each
 * row is drawn one way for the logged-in user's own record and another way for a friend's.
 */
package com.lorrinex.weilicai.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.net.model.Fridend;
import com.lorrinex.weilicai.net.model.FridendList;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class FriendActivity extends FatherActivity implements OnClickListener {
	private TextView tvTitle;
	private LinearLayout back;
	private TextView tvRealName;
	private ImageView qrCodeImg;// 二维码图片

	/**
	 * Replaced as a whole by the server's list, never appended to.
	 */
	private List<FridendList> mFriendList;
	/** 无网络提示页面的容器 */
	private View llNonetHint;
	/** 数据缺失代理对象 */
	private DataLackViewProxy dlvProxy;
	private ListView mSuccessList;
	private FindListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_friend);
		llNonetHint = findViewById(R.id.llNonetHint);
		// Once the hint container is registered with the proxy, the request callbacks can toggle
		// it by visibility alone.
		dlvProxy = new DataLackViewProxy();
		dlvProxy.setNonetmsgView(llNonetHint);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("好友圈");
		tvRealName = (TextView) findViewById(R.id.realName);
		qrCodeImg = (ImageView) findViewById(R.id.qrCodeImg);
		mSuccessList = (ListView) findViewById(R.id.successList);
		initData();
		// 进行判空，避免无数据引用null时报错
		if (mFriendList == null)
			mFriendList = new ArrayList<FridendList>();
		// The adapter reads mFriendList directly, so an empty list shows no rows until the success
		// callback replaces the field.
		adapter = new FindListAdapter(this);
		mSuccessList.setAdapter(adapter);

		// 给控件加点击事件
		back.setOnClickListener(this);
		qrCodeImg.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		// The dialog is dismissed in onException, onResultInfo and onCallSuccessed, so any of the
		// three outcomes closes it.
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍候...");
		pDialog.show();
		
		
		new XUtils().friendCircle(FriendActivity.this, Global.instance.userInfo.memberId, Global.instance.userInfo.token, new ResultCallback<Fridend>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onException(HttpException error, String msg) {
				dlvProxy.setNonetmsgVisible(View.VISIBLE);
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				pDialog.dismiss();
				// Every result code except "1041" shows the server's message.
				if (!code.equals("1041")) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCallSuccessed(Fridend entity, boolean isCache) {
				pDialog.dismiss();
				if (!StringUtil.isEmpty(entity.realName))
					tvRealName.setText(entity.realName);
				dlvProxy.setNonetmsgVisible(View.GONE);
				// An empty server list leaves mFriendList as it was and only shows a toast.
				if (entity.friendList.size() == 0) {
					Toast.makeText(getApplicationContext(), "您还没有好友圈", Toast.LENGTH_SHORT).show();
				} else {
					mFriendList = entity.friendList;

					adapter.notifyDataSetChanged();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.qrCodeImg:// 邀请好友二维码
			Intent it = new Intent(FriendActivity.this, MyInvitationCodeActivity.class);
			startActivity(it);
			break;
		}
	}

	/**
	 * Binds each FridendList record to a listitem_find_friend row.
	 */
	class FindListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public FindListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
	
		}

		@Override
		public int getCount() {
			return mFriendList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFriendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView. Every path below sets both avatars, both name
			// labels, both start times, tvCount and friendList's visibility, so a reused row keeps
			// none of those from its previous position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_find_friend, null);
			}
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.friendList1);
			LinearLayout friendList = (LinearLayout) convertView.findViewById(R.id.friendList);
			ImageView bianImg = (ImageView) convertView.findViewById(R.id.bianImg);
			ImageView bianImgs = (ImageView) convertView.findViewById(R.id.bianImgs);
			TextView tvStartTime = (TextView) convertView.findViewById(R.id.startTime);
			TextView tvStartTimes = (TextView) convertView.findViewById(R.id.startTimes);
			TextView tvCount = (TextView) convertView.findViewById(R.id.count);
			TextView tvAmount = (TextView) convertView.findViewById(R.id.amount);
			TextView mobile = (TextView) convertView.findViewById(R.id.mobile);
			TextView mobiles = (TextView) convertView.findViewById(R.id.mobiles);

			// str is the row's member id and str1 the logged-in user's, and a match marks the row
			// as the user's own.
			String str=mFriendList.get(position).memberId;
			String str1=Global.instance.userInfo.memberId;
			
			// The string fields are parsed per row. Because amount and profit become doubles, "50"
			// displays as "50.0".
			int count = Integer.valueOf(mFriendList.get(position).count);
			double amount = Double.valueOf(mFriendList.get(position).amount);
			double profit = Double.valueOf(mFriendList.get(position).profit);

	
			if (str1.equals(str)&& !StringUtil.isEmpty(str)) {
				
				if(!StringUtil.isEmpty(mFriendList.get(position).headPortraitCode)){
					// A code of 0 uses head_img, and any other number n picks
					// LllimitedsaleActivity.img[n]. An empty code falls back to icon_nologin_mine.
					int codes=Integer.valueOf(mFriendList.get(position).headPortraitCode);
					if(codes==0){
						bianImg.setBackgroundResource(R.drawable.head_img);
						bianImgs.setBackgroundResource(R.drawable.head_img);
					}else{
					bianImg.setBackgroundResource(LllimitedsaleActivity.img[codes]);
					bianImgs.setBackgroundResource(LllimitedsaleActivity.img[codes]);
					}
				}else{
					bianImg.setBackgroundResource(R.drawable.icon_nologin_mine);
					bianImgs.setBackgroundResource(R.drawable.icon_nologin_mine);
				}
				// The user's own row is labelled 我 in orange through an HTML font tag instead of
				// showing a phone number.
				mobile.setText(Html.fromHtml("<font color='#ff924a'>我</font>"));
				mobiles.setText(Html.fromHtml("<font color='#ff924a'>我</font>"));
				tvStartTime.setText(mFriendList.get(position).startTime);
				tvStartTimes.setText(mFriendList.get(position).startTime);
				// Type "1" gives invite text, adding principal only when amount > 0 and profit
				// only when profit > 0. For example, count 3, amount "50" and profit "0" gives
				// "成功邀请3个好友，得一起赚本金￥50.0". Other types give 召集 text and show the reward block only
				// when amount > 0.
				if (mFriendList.get(position).type.equals("1")) {
					if (amount > 0) {
						if (profit > 0) {
							tvCount.setText("成功邀请" + count + "个好友，" + "得一起赚本金￥" + amount + "和一起赚收益" + profit);
							friendList.setVisibility(View.GONE);
						} else {
							tvCount.setText("成功邀请" + count + "个好友，" + "得一起赚本金￥" + amount);
							friendList.setVisibility(View.GONE);
						}

					} else {
						tvCount.setText("成功邀请" + count + "个好友");
						friendList.setVisibility(View.GONE);
					}
				} else {
					if (amount > 0) {
						friendList.setVisibility(View.VISIBLE);
						tvAmount.setText(" 获得奖励￥" + amount + "本金券");
						tvCount.setText("成功召集" + count + "个好友");
					} else {
						tvCount.setText("成功召集" + count + "个好友");
						friendList.setVisibility(View.GONE);
					}
				}
			} else {
				// Friends' rows always use the generic touxiangpy avatar, whatever their
				// headPortraitCode.
				bianImg.setBackgroundResource(R.drawable.touxiangpy);
				bianImgs.setBackgroundResource(R.drawable.touxiangpy);
				String tells = mFriendList.get(position).mobile;
				// An empty phone clears both labels, so a recycled row does not keep an earlier
				// friend's number.
				if (!StringUtil.isEmpty(tells)) {
					mobile.setText("好友 " + tells);
					mobiles.setText("好友 " + tells);
				} else {
					mobile.setText("");
					mobiles.setText("");
				}
				tvStartTime.setText(mFriendList.get(position).startTime);
				tvStartTimes.setText(mFriendList.get(position).startTime);
				// The reward text follows the same rules as the user's own row, and the two
				// branches differ only in avatar and name label.
				if (mFriendList.get(position).type.equals("1")) {
					if (amount > 0) {
						if (profit > 0) {
							tvCount.setText("成功邀请" + count + "个好友，" + "得一起赚本金￥" + amount + "和一起赚收益" + profit);
							friendList.setVisibility(View.GONE);
						} else {
							tvCount.setText("成功邀请" + count + "个好友，" + "得一起赚本金￥" + amount);
							friendList.setVisibility(View.GONE);
						}

					} else {
						tvCount.setText("成功邀请" + count + "个好友");
						friendList.setVisibility(View.GONE);
					}
				} else {
					if (amount > 0) {
						friendList.setVisibility(View.VISIBLE);
						tvAmount.setText(" 获得奖励￥" + amount + "本金券");
						tvCount.setText("成功召集" + count + "个好友");
					} else {
						tvCount.setText("成功召集" + count + "个好友");
						friendList.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
	}
}
