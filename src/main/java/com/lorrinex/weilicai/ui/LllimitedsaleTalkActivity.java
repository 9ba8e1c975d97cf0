/*
 * Shows a list of preset messages from the static LllimitedsaleActivity.mListItem over a
 * translucent background. Tapping a message URI-encodes its content and posts it through
 * XUtils.llllimitedsaletalk, with a member id and an image number. On success it sets result code
 * 20 and closes; tapping LinearLayout001 closes without posting.
 */
package com.lorrinex.weilicai.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lidroid.xutils.exception.HttpException;

public class LllimitedsaleTalkActivity extends Activity implements View.OnClickListener{

	private ListView list;
	private LinearLayout liner1,LinearLayout001;
	private BrightenAdapter adapte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lllimitedsale_talk);
		liner1 = (LinearLayout) findViewById(R.id.liner1);
		LinearLayout001 = (LinearLayout) findViewById(R.id.LinearLayout001);
		// Alpha 102 of 255 makes the background about 40% opaque.
		liner1.getBackground().setAlpha(102);
		list = (ListView) findViewById(R.id.list);
		adapte = new BrightenAdapter(getApplicationContext());
		list.setAdapter(adapte);
		
		LinearLayout001.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Sends the content s, the image number i as a string and the member id. The id is empty and i
	 * is 0 when not logged in.
	 */
	private void initData(String s,final int i,String id){
		new XUtils().llllimitedsaletalk(this, id, s, i+"", new XUtils.ResultCallback<String>() {
			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(LllimitedsaleTalkActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResultInfo(String code, String msg) {
				// The server message is toasted for every result code except "1014".
				if (!code.equals("1014")) {
					Toast.makeText(LllimitedsaleTalkActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCallSuccessed(String entity, boolean isFromCache) {
				Toast.makeText(LllimitedsaleTalkActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
				// Result code 20 tells the caller a message was posted before this screen closes.
				setResult(20);
				finish();
			}
		}); 
	}
	
	class BrightenAdapter extends BaseAdapter{
		LayoutInflater inflater;
		
		public BrightenAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the static list of the other activity directly, so the row count follows that
			// list's current size.
			return LllimitedsaleActivity.mListItem.size();
		}

		@Override
		public Object getItem(int pos) {
			return LllimitedsaleActivity.mListItem.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup arg2) {
			// A new row is inflated on every call; convertView is not reused.
			View v = getLayoutInflater().inflate(R.layout.llimitedsale_talk_list, null);
			TextView tv = (TextView) v.findViewById(R.id.tv);
			tv.setText(LllimitedsaleActivity.mListItem.get(pos).content);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int imgNo = 0;
					String id = "";
					if (!Global.instance.isLogin()) {
						initData(Uri.encode(LllimitedsaleActivity.mListItem.get(pos).content), imgNo, id);
					}else {
						if (Global.instance.userInfo.islogin) {
							if (Global.instance.userInfo.headPortraitCode.equals("")) {
								// Math.random()*30 lies in [0, 30), the int cast gives 0 to 29,
								// and +1 gives an image number from 1 to 30.
								imgNo = (int) (Math.random()*30) + 1;
							}else {
								// Integer.parseInt throws NumberFormatException if
								// headPortraitCode is not numeric.
								imgNo = Integer.parseInt(Global.instance.userInfo.headPortraitCode);
							}
						}
						// If userInfo.islogin is false, imgNo stays 0 but the memberId is still
						// sent.
						initData(Uri.encode(LllimitedsaleActivity.mListItem.get(pos).content), imgNo, Global.instance.userInfo.memberId);
					}
				}
			});
			return v;
		}
		
	}
}
