/*
 * Shows a searchable list of provinces loaded through XUtils.queryProvince; tapping a row stores
 * that province's name and code in the public static cityName and cityCode fields and opens
 * AreaCityActivity, which reads them. Search text filters the full list mListAll by substring on
 * provName into the shown list mListItems, and clearing the text requests the list from the server
 * again. The adapter reads mListItems on every call, so each change must update that field or its
 * contents before notifyDataSetChanged.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.content.Intent;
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
import com.lorrinex.weilicai.net.model.Area;
import com.lorrinex.weilicai.net.model.AreaList;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends FatherActivity {

	private LinearLayout back;
	/**
	 * Rows currently shown, read by the adapter on every call; stays null until onCreate or a
	 * successful response assigns it.
	 */
	private List<Area> mListItems;
	private ListView listviewArea;
	private AreaListAdapter adapter;
	private EditText et_searchcontent;
	private TextView tvTitle;
	/**
	 * Scratch list rebuilt on each non-empty search edit and then copied into mListItems.
	 */
	private List<Area> mListserach = new ArrayList<Area>();
	/**
	 * Full province list from the last successful response; search filters this list, never the
	 * shown one.
	 */
	private List<Area> mListAll = new ArrayList<Area>();
	
	/**
	 * Static, so they keep the last tapped province across instances; despite the name they hold
	 * the province name and code.
	 */
	public static String cityName = "";
	public static String cityCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_banklist);
		MyApplication.getInstance().addActivity(this);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		listviewArea = (ListView) findViewById(R.id.tixianlistbank);
		et_searchcontent = (EditText) findViewById(R.id.et_searchcontent);

		tvTitle.setText("选择开户城市");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// initData only starts the request, so mListItems may still be null here; the null check
		// gives the adapter an empty list until a response arrives.
		initData();
		if (mListItems == null) {
			mListItems = new ArrayList<Area>();
		}
		adapter = new AreaListAdapter(this);
		listviewArea.setAdapter(adapter);
		listviewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 indexes mListItems, the same list the adapter draws, so after filtering,
				// tapping row 0 picks the first match rather than the first province.
				cityName =  mListItems.get(arg2).provName;
				cityCode = mListItems.get(arg2).provCode;
				Intent data = new Intent(AreaActivity.this, AreaCityActivity.class);
				startActivity(data);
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
				// Empty text re-fetches from the server instead of restoring from mListAll; the
				// success callback then replaces both lists.
				if (input_str == null || "".equals(input_str)	|| input_str.length() <= 0) {
					initData();
				} else {
					// Each edit filters the full list loaded from the server, so deleting
					// characters widens the result again.
					mListserach.clear();
					for (int j = 0; j < mListAll.size(); j++) {
						String txt = mListAll.get(j).provName;
						// Plain substring match anywhere in the name: input "南" keeps names such
						// as "河南" and "湖南".
						int index = txt.indexOf(input_str);
						if (index >= 0) {
							Area area = new Area();
							area.provName = mListAll.get(j).provName;
							area.provCode = mListAll.get(j).provCode;
							mListserach.add(area);
						}
					}
					// clear() is safe here because mListItems is always a separate list object
					// from mListAll, either the empty list from onCreate or the copy made on
					// success.
					mListItems.clear();
					mListItems.addAll(mListserach);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		XUtils xUtils = new XUtils();
		xUtils.queryProvince(this,
				new XUtils.ResultCallback<AreaList>() {
					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(AreaActivity.this, "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// Any result code other than "1014" shows the server's message as a toast;
						// "1014" stays silent.
						if (!code.equals("1014")) {
							Toast.makeText(AreaActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(AreaList entity, boolean isCache) {
						// mListAll takes the server list itself, and mListItems gets a copy, so a
						// later clear() during search leaves the full list intact.
						mListAll = entity.provinceList;
						mListItems = new ArrayList<Area>(mListAll);
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Reads the outer mListItems directly, so reassigning that field is enough for the next
	 * refresh to show the new list.
	 */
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
			// Reuses the recycled row view when one is passed in and inflates only when none is.
			if (view == null)
				view = inflater.inflate(R.layout.listitem_tixianbank, null);
			TextView areaName = (TextView) view.findViewById(R.id.areaName);
			areaName.setText(mListItems.get(pos).provName);
			return view;
		}

	}

}
