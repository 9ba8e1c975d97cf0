/*
 * Shows the cities of the province picked in AreaActivity, using its static cityName as the title
 * and cityCode for XUtils.queryCity. Tapping a city stores its name and code in this class's
 * static fields, sends the broadcasts of DrawActivityTwo and DrawActivityOne_more, then calls
 * MyApplication's exit(); both activities are registered through addActivity in onCreate. Search
 * filters the full list mListAll by substring on cityName into mListItems, and clearing the text
 * queries the same province again.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.AreaCity;
import com.lorrinex.weilicai.net.model.AreaCityList;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class AreaCityActivity extends FatherActivity {

	private LinearLayout back;
	/**
	 * Rows the adapter shows; after a response it is the server's own list object.
	 */
	private List<AreaCity> mListItems;
	private ListView listviewArea;
	private AreaListAdapter adapter;
	private EditText et_searchcontent;
	private TextView tvTitle;
	private List<AreaCity> mListserach = new ArrayList<AreaCity>();
	/**
	 * Copy of the last server list; search filters this one.
	 */
	private List<AreaCity> mListAll = new ArrayList<AreaCity>();
	
	public static String cityName = "";
	public static String cityCode = "";
	/**
	 * Copied from DrawActivityOne_more.POS when this screen is created.
	 */
	public static int POS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_banklist);
		MyApplication.getInstance().addActivity(this);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		listviewArea = (ListView) findViewById(R.id.tixianlistbank);
		et_searchcontent = (EditText) findViewById(R.id.et_searchcontent);

		// AreaActivity sets its static cityName to the tapped province before starting this
		// screen, so the title is that province's name.
		tvTitle.setText(AreaActivity.cityName);
		POS = DrawActivityOne_more.POS;
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The same province code is reused when the search box is cleared.
		initData(AreaActivity.cityCode);
		if (mListItems == null) {
			mListItems = new ArrayList<AreaCity>();
		}
		adapter = new AreaListAdapter(this);
		listviewArea.setAdapter(adapter);
		listviewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Both statics are set before the broadcasts go out, so anything reading them on
				// receipt sees this pick.
				cityName =  mListItems.get(arg2).cityName;
				cityCode = mListItems.get(arg2).cityCode;
				DrawActivityTwo.sendBroadcast(AreaCityActivity.this);
				DrawActivityOne_more.sendBroadcast(AreaCityActivity.this);
				MyApplication.getInstance().exit();
			}
		});
		et_searchcontent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input_str = s.toString();
				if (input_str == null || "".equals(input_str)	|| input_str.length() <= 0) {
					// Empty text re-runs the server query rather than restoring from mListAll.
					initData(AreaActivity.cityCode);
				} else {
					// Each edit filters the full city list from the last response.
					mListserach.clear();
					for (int j = 0; j < mListAll.size(); j++) {
						String txt = mListAll.get(j).cityName;
						// Substring match on the city name, so any city containing the typed text
						// anywhere is kept.
						int index = txt.indexOf(input_str);
						if (index >= 0) {
							AreaCity area = new AreaCity();
							area.cityName = mListAll.get(j).cityName;
							area.cityCode = mListAll.get(j).cityCode;
							mListserach.add(area);
						}
					}
					// Only mListItems, the server's list object, is cleared here; mListAll is a
					// separate copy and keeps every city for the next filter.
					mListItems.clear();
					mListItems.addAll(mListserach);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initData(String provCode) {
		XUtils xUtils = new XUtils();
		xUtils.queryCity(this, provCode,
				new XUtils.ResultCallback<AreaCityList>() {
					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(AreaCityActivity.this, "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// Codes other than "1014" show the server message; "1014" shows nothing.
						if (!code.equals("1014")) {
							Toast.makeText(AreaCityActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(AreaCityList entity, boolean isCache) {
						// The roles are the reverse of AreaActivity: mListItems holds the server
						// list and mListAll the copy.
						mListItems = entity.cityList;
						mListAll = new ArrayList<AreaCity>(mListItems);
						adapter.notifyDataSetChanged();
					}
				});
	}

	class AreaListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public AreaListAdapter(Context context) {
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
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {
			if (view == null)
				view = inflater.inflate(R.layout.listitem_tixianbank, null);
			TextView areaName = (TextView) view.findViewById(R.id.areaName);
			areaName.setText(mListItems.get(pos).cityName);
			return view;
		}

	}

}
