/*
 * Shows a grid of "discover" tiles fetched from the server and routes each tap to a screen chosen
 * by the tile's title. onCreate installs an empty adapter, then isAppFound replaces mFouList and
 * refreshes the grid. The push receiver and the tile clicks share state through SharedDao flags:
 * the receiver writes "2" to the discover flag, getView reads it to show the tvPushFriend badge,
 * and the friend-circle tap writes "-1". The "约标" tile makes a second request whose reply picks
 * between two sign-up screens.
 */
package com.lorrinex.weilicai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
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
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.Found;
import com.lorrinex.weilicai.net.model.FoundList;
import com.lorrinex.weilicai.net.model.Sing;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class MyFindActivity extends FatherActivity {

    private LinearLayout back;
    private TextView tvTitle;

    private GridView mGridView;
    private FoundGridAdapter adapter;

    /**
     * Shared by the adapter and the fetch callback; the callback replaces the whole list rather
     * than filling it.
     */
    private List<FoundList> mFouList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_find);

        back = (LinearLayout) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mGridView = (GridView) findViewById(R.id.gridViewFound);
        tvTitle.setText("发现");

        // Gives the adapter an empty list before the fetch returns, so getCount returns 0 instead
        // of failing on a null list.
        if(null == mFouList){
            mFouList = new ArrayList<FoundList>();
        }
        // The adapter reads the mFouList field on every call, so later reassignment of the field
        // is seen after notifyDataSetChanged.
        adapter = new FoundGridAdapter(this);
        mGridView.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyFindActivity.this.finish();
            }
        });
        // Called after the adapter is attached, so the success callback always has an adapter to
        // notify.
        isAppFound();//加载发现列表

        initPushReceiver();
    }

    private void initPushReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorrinex.weilicai.push.discover ");
        // Registered here and unregistered in onDestroy; the two calls must stay paired across the
        // activity's lifetime.
        registerReceiver(pushReceiver, filter);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(null != pushReceiver){
            unregisterReceiver(pushReceiver);
        }
    }

    // 收到发现推送后记录标记并刷新提示
    BroadcastReceiver pushReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context ctx, Intent itx){
            // Stores "2" in the discover flag; the refresh then makes getView show the badge on
            // tiles taken by the generic title branch.
            SharedDao.savePushDiscover("2");
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Shows one tile per entry in mFouList; position doubles as the item id.
     */
    class FoundGridAdapter extends BaseAdapter{
        LayoutInflater inflater;
        public FoundGridAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mFouList.size();
        }

        @Override
        public Object getItem(int i) {
            return mFouList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int postion, View convertView, ViewGroup viewGroup) {
            // Reuses a recycled tile when given one, so every state set below may carry over from
            // another position unless reset.
            View view= convertView;
            if(view == null){
                view = inflater.inflate(R.layout.activity_my_find_gridview, null);
            }
            final TextView tvPushFriend = (TextView) view.findViewById(R.id.tvPushFriend);
            LinearLayout makemoney = (LinearLayout) view.findViewById(R.id.makemoney_01);
            ImageView imageFound = (ImageView) view.findViewById(R.id.imageFound_01);
            // Makes the image a square one third of the screen width, e.g. a 1080-pixel-wide
            // screen gives 360 by 360.
            imageFound.getLayoutParams().height = Global.getInstance().screenModel.screenWidth/3;
            imageFound.getLayoutParams().width = Global.getInstance().screenModel.screenWidth/3;
            ImageViewLoader.loadImage(imageFound,mFouList.get(postion).picUrl,MyFindActivity.this);

            // Resets enabled state, because a recycled tile may have been disabled for an empty
            // title.
            makemoney.setEnabled(true);
            // Titles are matched exactly and the specific titles are tested first; any other
            // non-empty title falls to the generic branch.
            if("好友圈".equals(mFouList.get(postion).title)){//好友圈
                makemoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes "-1" so the badge is no longer shown, and hides this tile's badge
                        // at once without waiting for a refresh.
                        SharedDao.savePushDiscover("-1");
                        tvPushFriend.setVisibility(View.GONE);
                        Intent intent = new Intent(MyFindActivity.this,FriendActivity.class);
                        startActivity(intent);
                    }
                });
            }else if("约标".equals(mFouList.get(postion).title)){
                makemoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isOpenAgreeProduct();
                        tvPushFriend.setVisibility(View.GONE);
                    }
                });
            }else if("一起赚一期活动".equals(mFouList.get(postion).title)){
                makemoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(MyFindActivity.this, MakeMoneyActivity.class);
                        startActivity(intent1);
                    }
                });
            }else if(!StringUtil.isEmpty(mFouList.get(postion).title)){
                makemoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(SharedDao.getPushMakeMoneyFlag().equals("1")){
                            SharedDao.savePushMakeMoney("2");
                        }
                        Intent intent1 = new Intent(MyFindActivity.this, MakeMoneyActivity2.class);
                        intent1.putExtra("urls", mFouList.get(postion).pageUrl);
                        intent1.putExtra("title", mFouList.get(postion).title);
                        startActivity(intent1);
                    }
                });
                // Badge visibility is set only in this branch, from the discover flag the push
                // receiver writes.
                if("2".equals(SharedDao.getPushDiscoverFlag())){
                    tvPushFriend.setVisibility(View.VISIBLE);
                }else{
                    tvPushFriend.setVisibility(View.GONE);
                }
            }else if(StringUtil.isEmpty(mFouList.get(postion).title)){
                makemoney.setEnabled(false);
            }
            return view;
        }
    }

    private void isAppFound() {
        XUtils xUtils = new XUtils();
        // Uses the logged-in member id and token from Global; result messages are ignored for this
        // request.
        xUtils.appFound(this, Global.instance.userInfo.memberId, Global.instance.userInfo.token, new XUtils.ResultCallback<Found>() {
            @Override
            public void onResultInfo(String ret, String msg) {
            }

            @Override
            public void onCallSuccessed(Found entity, boolean isUseCache) {
                // A reply without a list becomes an empty list, keeping getCount safe.
                mFouList = entity.foundList != null ? entity.foundList : new ArrayList<FoundList>();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void isOpenAgreeProduct() {
        XUtils xUtils = new XUtils();
        xUtils.isOpenAgreeProduct(this, Global.instance.userInfo.memberId, Global.instance.userInfo.token, new XUtils.ResultCallback<Sing>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onResultInfo(String ret, String msg) {
                // Result code "1014" is shown to the user by no toast; every other code shows the
                // server message.
                if(!ret.equals("1014")){
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallSuccessed(Sing entity, boolean isUseCache) {
                Log.i("11111", entity.toString()+"");
                // "T" opens the first-time sign-up screen; "F" opens the regular screen, which
                // also receives status. Any other value starts nothing.
                if(entity.isFirst.equals("T")) {
                    Intent intent1 = new Intent(MyFindActivity.this, OpenAboutSignActivity.class);
                    // profit and period are turned into strings by concatenation before being put
                    // in the intent.
                    intent1.putExtra("profit", entity.profit + "");
                    intent1.putExtra("period", entity.period + "");
                    startActivity(intent1);
                }else if(entity.isFirst.equals("F")){
                    Intent intent1 = new Intent(MyFindActivity.this, AboutSignActivity.class);
                    intent1.putExtra("profit", entity.profit + "");
                    intent1.putExtra("period", entity.period + "");
                    intent1.putExtra("status", entity.status);
                    startActivity(intent1);
                }
            }

            @Override
            public void onException(HttpException e, String msg) {
                // A network failure only shows a generic retry message; no screen is opened.
                Toast.makeText(MyFindActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
            }

        });
    }

}
