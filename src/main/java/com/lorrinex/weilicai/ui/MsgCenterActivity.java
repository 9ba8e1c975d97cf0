/*
 * Message centre menu with three entries, each opening its own list screen, and a badge view per
 * entry showing whether something new is waiting. Every onResume hides all badges and calls
 * initData, whose server callback turns them back on. It uses the hasNewMessage and
 * hasNewAnnouncement flags, and whether activityTimeStamp falls on today's date. When launched
 * with a message time flag, onCreate also forwards straight to SystemInfoActivity with that flag.
 */
package com.lorrinex.weilicai.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgCenterActivity extends FatherActivity implements View.OnClickListener{
    private TextView tvTitle;
    private LinearLayout back;
    private LinearLayout myMessage;
    private LinearLayout systemNotice;
    private LinearLayout activityWarn;
    private TextView myMessage_image;
    private TextView systemNotice_image;
    private TextView activityWarn_image;
    
    /**
     * Values from the latest new-message reply. Each successful refresh replaces them, and they
     * are only read inside that same callback.
     */
    private String newMessageNo = "";
    private String newAnnouncementNo = "";
    private String activityTimeStamp = "";
    public static final String EXTRAS_MSG_TIMEFLAG = "extras_msg_timeflag";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        back = (LinearLayout) findViewById(R.id.back);
        myMessage = (LinearLayout) findViewById(R.id.myMessage);
        systemNotice = (LinearLayout) findViewById(R.id.systemNotice);
        activityWarn = (LinearLayout) findViewById(R.id.activityWarn);
        myMessage_image = (TextView) findViewById(R.id.myMessage_image);
        systemNotice_image = (TextView) findViewById(R.id.systemNotice_image);
        activityWarn_image = (TextView) findViewById(R.id.activityWarn_image);
        myMessage.setOnClickListener(this);
        systemNotice.setOnClickListener(this);
        activityWarn.setOnClickListener(this);
        tvTitle.setText("消息中心");
        back.setOnClickListener(this);
        String msgTimeflag = getIntent().getStringExtra(EXTRAS_MSG_TIMEFLAG);
        // A non-empty flag passes msgTimeflag with extras_from set to home. This screen stays
        // underneath, so going back lands here and onResume refreshes the badges.
        if(!StringUtil.isEmpty(msgTimeflag)){
            Intent intent = new Intent();
            intent.setClass(MsgCenterActivity.this, SystemInfoActivity.class);
            intent.putExtra("msgTimeflag", msgTimeflag);
            intent.putExtra("extras_from", "home");
            startActivity(intent);
        }
    }
    private void initData(){
    	new XUtils().queryEachNewMsg(this, Global.instance.userInfo.memberId, 
    			Global.instance.userInfo.token, new XUtils.ResultCallback<String>(){

					// Progress, failures and result codes are ignored. On a failed request every
					// badge stays hidden, as onResume left it.
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						
					}

					@Override
					public void onException(HttpException error, String msg) {
						
					}

					@Override
					public void onResultInfo(String code, String msg) {
					}

					@SuppressLint("NewApi")
					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						try {
							JSONObject json = new JSONObject(entity);
							// getString throws if a key is missing. That jumps to the catch and
							// leaves this badge and the later badges hidden.
							newMessageNo = json.getString("hasNewMessage");
							newAnnouncementNo = json.getString("hasNewAnnouncement");
							activityTimeStamp = json.getString("activityTimeStamp");
							// Only the exact string T shows a badge. Any other value hides it.
							if(newMessageNo.equals("T"))
								myMessage_image.setVisibility(View.VISIBLE);
							else
								myMessage_image.setVisibility(View.GONE);
							if(newAnnouncementNo.equals("T"))
								systemNotice_image.setVisibility(View.VISIBLE);
							else
								systemNotice_image.setVisibility(View.GONE);
							if(StringUtil.isEmpty(activityTimeStamp))
								activityWarn_image.setVisibility(View.GONE);
							else{
								// Both dates go through the same yyyy-MM-dd format. Today's time
								// of day is dropped, and only the leading date part of
								// activityTimeStamp is parsed.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								Date curDate = new Date(System.currentTimeMillis());  
								String sSystemTime = sdf.format(curDate);
								Date d1;
								try {
									d1 = sdf.parse(activityTimeStamp);
									Date d2 = sdf.parse(sSystemTime);
									// Both values are local midnights in the same time zone.
									// Dividing epoch milliseconds by 86,400,000 therefore gives
									// equal day numbers when the calendar dates match. A timestamp
									// for today matches today's count, while one for tomorrow is 1
									// higher.
									int dEndTime = (int) (d1.getTime() / 1000 / 60 / 60 / 24);
						            int dSystemTime = (int) (d2.getTime() / 1000 / 60 / 60 / 24);  
						            // There is no else branch. On any other day the badge keeps
						            // the GONE that onResume set.
						            if(dEndTime == dSystemTime)
						            	activityWarn_image.setVisibility(View.VISIBLE);
								} catch (ParseException e) {
									// An unparsable timestamp leaves the activity badge hidden.
									e.printStackTrace();
								} 
							}
						} catch (JSONException e) {
							if(Global.getInstance().debug)
								e.printStackTrace();
						}
					}
    		
    	});
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.myMessage:
        	// Each entry only opens its list screen. The badges are recomputed when this screen
        	// resumes afterwards.
        	Intent it=new Intent(this,MyMsgActivity.class);
        	startActivity(it);
        	break;
        case R.id.systemNotice:
        	Intent it1=new Intent(this,SystemNoticeActivity.class);
        	startActivity(it1);
        	break;
        case R.id.activityWarn:
        	Intent it2=new Intent(this,ActivityWarnActivity.class);
        	startActivity(it2);
        	break;
        default:
            break;
        }
	
    }

    @Override
	public void onResume() {
    	// Badges are hidden first so stale ones do not linger while the request is in flight. The
    	// callback turns on only those that are still current.
    	myMessage_image.setVisibility(View.GONE);
    	systemNotice_image.setVisibility(View.GONE);
    	activityWarn_image.setVisibility(View.GONE);
    	initData();
		super.onResume();
	}
}
