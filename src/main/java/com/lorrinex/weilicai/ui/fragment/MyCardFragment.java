/*
 * Lists the logged-in user's bound bank cards, each drawn as a colored card with a bank icon and a
 * masked number. onCreateView runs init first, because the request callbacks use the adapter and
 * dlvProxy it creates, and then initData. initData asks XUtils for the card list and, on success,
 * replaces mListItems and notifies BrightenAdapter, which reads that field on every call. dlvProxy
 * switches among the empty view, the no-data view and the list, and its no-network click runs
 * initData again.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.net.model.BankCard;
import com.lorrinex.weilicai.net.model.BankCardList;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lorrinex.weilicai.util.DataLackViewProxy.NonetViewClickListener;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class MyCardFragment extends Fragment implements OnClickListener {
	private DataLackViewProxy dlvProxy;

	private List<BankCard> mListItems;
	private ListView mListView;

	private BrightenAdapter adapter;
	private TextView cardNull;

	private LinearLayout mNetNull;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_cards, null);
		init(v);

		initData();

		return v;
	}

	public void init(View v) {
		mListView = (ListView) v.findViewById(R.id.myCards);
		// The existing list is kept when the view is recreated on the same fragment instance, so
		// the adapter starts from cards already loaded.
		if (mListItems == null) {
			mListItems = new ArrayList<BankCard>();
		}
		adapter = new BrightenAdapter(getActivity());
		mListView.setAdapter(adapter);

		View empty = v.findViewById(R.id.llEmpty);
		View nodata = v.findViewById(R.id.llNodata);
		ImageView ivNodata = (ImageView) nodata.findViewById(R.id.ivNodata);
		TextView tvNodataS = (TextView) nodata.findViewById(R.id.tvNodataS);
		TextView tvNodataX = (TextView) nodata.findViewById(R.id.tvNodataX);
		ivNodata.setBackgroundResource(R.drawable.icon_nobank);
		// The no-data view is shared layout, so its icon and both texts are set here for the
		// no-bank-card case.
		tvNodataS.setText("暂无绑定的银行卡");
		tvNodataX.setText("投资支付过程中会开通快捷绑卡支付，绑定的银行卡会显示在这里哦~");

		dlvProxy = new DataLackViewProxy(empty, nodata, mListView);
		dlvProxy.setClickListener(new NonetViewClickListener() {
			@Override
			public void doNonetClick(View v) {
				initData();
			}
		});
	}

	private void initData() {
		// When the global user is missing, it is restored from SharedDao before memberId and token
		// are read for the request.
		if (Global.instance.userInfo == null && SharedDao.getUserInfo() != null) {
			Global.instance.userInfo = SharedDao.getUserInfo();
		}
		XUtils xUtil = new XUtils();
		xUtil.querBbankCard(getActivity(), Global.instance.userInfo.memberId,
				Global.instance.userInfo.token,
				new ResultCallback<BankCardList>() {

					@Override
					public void onException(HttpException error, String msg) {
						// The callback can run after the fragment is detached, when getActivity
						// returns null, so the toast is skipped then.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常，请稍后再试...",
									Toast.LENGTH_SHORT).show();
						}
						// A network exception selects state 1, an empty list selects 3 and a
						// non-empty list selects 2.
						dlvProxy.setEmptyViewVisible(1);
					}

					@Override
					public void onResultInfo(String responseCode,
							String responseInfo) {
						// Response code "1014" is the one result whose message is not shown as a
						// toast.
						if (!responseCode.equals("1014") && getActivity() != null) {
							Toast.makeText(getActivity(), responseInfo,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(BankCardList result,
							boolean isCache) {
						// This assigns a new list instead of filling the old one; that works
						// because the adapter looks up mListItems on every call, and a null
						// bankList becomes an empty list.
						mListItems = result.bankList != null ? result.bankList
								: new ArrayList<BankCard>();
						if (mListItems != null) {
							if (mListItems.size() == 0) {
								dlvProxy.setEmptyViewVisible(3);
							} else {
								dlvProxy.setEmptyViewVisible(2);
							}
							adapter.notifyDataSetChanged();
						} else {
							dlvProxy.setEmptyViewVisible(3);
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.netNull:
			mNetNull.setVisibility(View.GONE);
			initData();
			break;

		default:
			break;
		}
	}

	class BrightenAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public BrightenAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mListItems.size();
		}

		@Override
		public Object getItem(int pos) {
			return mListItems.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The row id is just the position.
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup arg2) {
			// Rows are recycled, so every view in the row is set again below to avoid showing the
			// previous card's data.
			if (v == null)
				v = inflater.inflate(R.layout.listitem_bankcard, null);

			RelativeLayout rela1 = (RelativeLayout) v.findViewById(R.id.rela1);
			ImageView brightenImg = (ImageView) v
					.findViewById(R.id.brightenImg);
			TextView brighten = (TextView) v.findViewById(R.id.brighten);
			TextView number = (TextView) v.findViewById(R.id.number);
			// Exactly one branch matches, so five backgrounds repeat down the list; for example,
			// position 7 gives 7 % 5 = 2 and uses color3.
			if (pos % 5 == 0) {
				rela1.setBackgroundResource(R.drawable.shape_bankcard_color1);
			}
			if (pos % 5 == 1) {
				rela1.setBackgroundResource(R.drawable.shape_bankcard_color2);
			}
			if (pos % 5 == 2) {
				rela1.setBackgroundResource(R.drawable.shape_bankcard_color3);
			}
			if (pos % 5 == 3) {
				rela1.setBackgroundResource(R.drawable.shape_bankcard_color4);
			}
			if (pos % 5 == 4) {
				rela1.setBackgroundResource(R.drawable.shape_bankcard_color5);
			}
			brighten.setText(mListItems.get(pos).bankName);

			number.setText("**** **** **** "
					+ mListItems.get(pos).subBankCardNo);
			// default icon unless the bank code is one of the known banks
			brightenImg.setBackgroundResource(R.drawable.qita);
			// The loop walks the 14 parallel entries of bankCode and bankCodeImg and stops at the
			// first match. Because equals is called on the table string, a null card code matches
			// nothing and keeps the default icon.
			for (int j = 0; j < 14; j++) {
				if (bankCode[j].equals(mListItems.get(pos).bankCode)) {
					brightenImg.setBackgroundResource(bankCodeImg[j]);
					break;
				}
			}
			return v;
		}

	}

	/**
	 * The index of each code picks the drawable at the same index in bankCodeImg and bankCodeImg1,
	 * so all three arrays must stay aligned at 14 entries.
	 */
	public static String[] bankCode = { "01040000", "05140000", "01020000",
			"03030000", "01050000", "03010000", "03050000", "01030000",
			"03070000", "03100000", "03090000", "04030000", "03080000",
			"03060000" };
	public static int[] bankCodeImg = { R.drawable.zhongguo,
			R.drawable.zhongxin, R.drawable.gongshang, R.drawable.guangda,
			R.drawable.jianshe, R.drawable.jiaotong, R.drawable.mingsheng,
			R.drawable.nongye, R.drawable.pingan, R.drawable.pufa,
			R.drawable.xingye, R.drawable.youzheng, R.drawable.zhaoshang,
			R.drawable.guangfa

	};
	public static int[] bankCodeImg1 = { R.drawable.bank_zhongguo,
			R.drawable.bank_zhongxing, R.drawable.bank_gongshang,
			R.drawable.bank_guangda, R.drawable.bank_jianshe,
			R.drawable.bank_jiaotong, R.drawable.bank_mingsheng,
			R.drawable.bank_nongye, R.drawable.bank_pingan,
			R.drawable.bank_pufa, R.drawable.bank_xingye,
			R.drawable.bank_youzheng, R.drawable.bank_zhaoshang,
			R.drawable.bank_guangfa

	};

}
