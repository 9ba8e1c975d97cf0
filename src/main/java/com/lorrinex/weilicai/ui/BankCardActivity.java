/*
 * Shows the signed-in user's bank cards in a list. onCreate attaches BrightenAdapter to an empty
 * list and then initData asks XUtils.querBbankCard for the cards, using the memberId and token
 * held in Global.instance.userInfo. On success the callback replaces mListItems and calls
 * notifyDataSetChanged. The adapter reads that field on every call, so the rows redraw from the
 * new data. Each row gets one of five background shapes by position, plus an icon found by
 * matching the card's bankCode against the bankCode table.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.BankCard;
import com.lorrinex.weilicai.net.model.BankCardList;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class BankCardActivity extends FatherActivity{

	private TextView tvTitle;
	private TextView cardNull;
	private LinearLayout back;
	private ListView mListView;
	/**
	 * Owned by the activity and read directly by the adapter; it starts empty so getCount returns
	 * 0 until the query answers, then the server's list replaces it as a whole.
	 */
	private List<BankCard> mListItems;
	
	private BrightenAdapter adapter; 
	
	/**
	 * Parallel to bankCodeImg and bankCodeImg1: index j here selects the drawable at index j in
	 * those arrays, so all three must keep the same length (14) and order.
	 */
	public static String[] bankCode	= new String[] {"01040000", "05140000", "01020000",
			"03030000", "01050000", "03010000", "03050000", "01030000", "03070000",
			"03100000", "03090000", "04030000", "03080000", "03060000",};
	
	public static int[] bankCodeImg = new int[] { R.drawable.zhongguo,R.drawable.zhongxin, 
		R.drawable.gongshang, R.drawable.guangda, R.drawable.jianshe, R.drawable.jiaotong, 
		R.drawable.mingsheng, R.drawable.nongye, R.drawable.pingan, R.drawable.pufa, 
		R.drawable.xingye, R.drawable.youzheng, R.drawable.zhaoshang, R.drawable.guangfa,};

	public static int[] bankCodeImg1 = new int[] { R.drawable.bank_zhongguo,R.drawable.bank_zhongxing, 
		R.drawable.bank_gongshang, R.drawable.bank_guangda, R.drawable.bank_jianshe, R.drawable.bank_jiaotong, 
		R.drawable.bank_mingsheng, R.drawable.bank_nongye, R.drawable.bank_pingan, R.drawable.bank_pufa, 
		R.drawable.bank_xingye, R.drawable.bank_youzheng, R.drawable.bank_zhaoshang, R.drawable.bank_guangfa,};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		cardNull = (TextView) findViewById(R.id.cardNull);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle.setText("银行卡");
		mListView = (ListView) findViewById(R.id.bankList); 
		// Gives the adapter a non-null list before it is attached, because getCount calls size()
		// on it right away.
		if (mListItems == null) {
			mListItems = new ArrayList<BankCard>();
		}
		adapter = new BrightenAdapter(this);
		mListView.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	private void initData(){
		// Runs asynchronously and reads memberId and token from Global.instance.userInfo, so
		// userInfo must be set before this screen opens.
		new XUtils().querBbankCard(this, Global.instance.userInfo.memberId,
				Global.instance.userInfo.token, new XUtils.ResultCallback<BankCardList>() {

					@Override
					public void onException(HttpException error, String msg) { 
						Toast.makeText(BankCardActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// Code "1014" is passed over silently; every other result code shows the
						// server's message as a toast.
						if(!code.equals("1014"))
							Toast.makeText(BankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCallSuccessed(BankCardList entity, boolean isCache) {
						// Swaps the reference instead of filling the old list; since the adapter
						// reads the field each time, notifyDataSetChanged below is enough to show
						// the new rows.
						mListItems=entity.bankList;
						// An empty result makes the cardNull view visible.
						if(mListItems.size()==0){
							cardNull.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				});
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
			// The row position doubles as the item id.
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {
			// Reuses a recycled row when the ListView passes one and inflates only on null; the
			// four lookups below run on every call because no view holder is kept.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_bankcard, null);
			}
			RelativeLayout rela1 = (RelativeLayout) view.findViewById(R.id.rela1);
			ImageView brightenImg = (ImageView) view.findViewById(R.id.brightenImg);
			TextView brighten = (TextView) view.findViewById(R.id.brighten);
			TextView number = (TextView) view.findViewById(R.id.number);

			// Five background shapes cycle by position: rows 0 and 5 get color1, and row 7 gets
			// color3 because 7 % 5 = 2.
			if(pos%5==0){
				rela1.setBackgroundResource(R.drawable.shape_bankcard_color1);
			}
			if(pos%5==1){
				rela1.setBackgroundResource(R.drawable.shape_bankcard_color2);
			}
			if(pos%5==2){
				rela1.setBackgroundResource(R.drawable.shape_bankcard_color3);
			}
			if(pos%5==3){
				rela1.setBackgroundResource(R.drawable.shape_bankcard_color4);
			}
			if(pos%5==4){
				rela1.setBackgroundResource(R.drawable.shape_bankcard_color5);
			}
			
			brighten.setText(mListItems.get(pos).bankName);
			// Only subBankCardNo follows three masked groups, so "1234" displays as **** **** ****
			// 1234.
			number.setText("**** **** **** "+mListItems.get(pos).subBankCardNo);
			// Sets the fallback icon first, because a recycled row may still carry the previous
			// card's icon and a code missing from the table must fall back to qita.
			brightenImg.setBackgroundResource(R.drawable.qita);
			// Linear search over bankCode where the first match wins; a card whose bankCode equals
			// bankCode[2] gets bankCodeImg[2].
			for (int j = 0; j < bankCode.length; j++) {
				if (bankCode[j].equals(mListItems.get(pos).bankCode)) {
					brightenImg.setBackgroundResource(bankCodeImg[j]);
					break;
				}
			}			
			return view;
		}
	}
}
