/*
 * Shows one message's title, body and send time, taking them either from the launching intent or
 * from a server lookup. When extras_from is home, onCreate asks XUtils for the announcement detail
 * by msgTimeflag and fills the views from the success callback. Otherwise it reads sendTime,
 * content and title from the intent, and for an unread message it first reports the message as
 * read. The divider line stays hidden until init puts text in the views.
 */
package com.lorrinex.weilicai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.MyMessage;
import com.lorrinex.weilicai.net.model.MyMessageList;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

public class MessageInfoActivity extends Activity implements View.OnClickListener {  
    private TextView tvMsgTopic, tvMsgContent, tvMsgDate;
    private View vLine;
    private LinearLayout back;
    public static final String EXTRAS_FROM = "extras_from";
    private String date, content, title;
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_message_info);
        vLine = (View) findViewById(R.id.vLine);
        // Hidden at first so that, while a server lookup is pending, the page shows no divider
        // next to the empty fields.
        vLine.setVisibility(View.GONE);
        tvMsgTopic = (TextView) findViewById(R.id.tvMsgTopic);
        tvMsgContent = (TextView) findViewById(R.id.tvMsgContent);
        tvMsgDate = (TextView) findViewById(R.id.tvMsgDate);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        String from = getIntent().getStringExtra(EXTRAS_FROM);
        // Only the exact value home selects the server lookup. Any other value uses the
        // intent-extras path.
        if(!StringUtil.isEmpty(from) && from.equals("home")){
            detail(getIntent().getStringExtra("msgTimeflag"));
        }else{
            updateIsRead();
            date = getIntent().getStringExtra("sendTime");
    		content = getIntent().getStringExtra("content");
    		title = getIntent().getStringExtra("title");
            init();
        }
        
        
    }  
    
    private void detail(String timeflag){
        
        new XUtils().queryAnnouncementDetail(this, Global.instance.userInfo.memberId, Global.instance.userInfo.token, 
                timeflag, new XUtils.ResultCallback<MyMessage>() {

                    @Override
                    public void onException(HttpException error, String msg) {
                        Toast.makeText(MessageInfoActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResultInfo(String code, String msg) {
                        // Result code 1014 gets no toast. Any other code passed here shows the
                        // server's message.
                        if(!code.equals("1014"))
                            Toast.makeText(MessageInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onCallSuccessed(MyMessage entity, boolean isCache) {
                        // The fields are set before init, because init reads them.
                        date = entity.sendTime;
                        content = entity.content;
                        title = entity.title;
                        init();
                    }
                });
    }
    
    /**
     * Copies date, content and title into the views and reveals the divider. Each path calls it
     * only after those fields are set.
     */
    public void init(){
    	vLine.setVisibility(View.VISIBLE);
    	tvMsgDate.setText(date);
		tvMsgContent.setText(content);
		tvMsgTopic.setText(title);
    }
    
    private void updateIsRead(){
    	String isRead = getIntent().getStringExtra("isRead");
    	// Only the literal F sends the request. Because the comparison is made on the constant, a
    	// missing isRead extra simply does nothing.
    	if("F".equals(isRead)){
    		Thread thread = new Thread(){
    			@Override
    			public void run() {
    				super.run();
    				
    		    	new XUtils().makeMsgRead(MessageInfoActivity.this, Global.instance.userInfo.memberId, 
    		    			Global.instance.userInfo.token, getIntent().getStringExtra("id"), 
    		    			new XUtils.ResultCallback<MyMessageList>(){

    							@Override
    							public void onException(HttpException error, String msg) {
    								Toast.makeText(MessageInfoActivity.this, 
													   "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();  
    							}
    							@Override
    							public void onResultInfo(String code, String msg) {
    								if(!code.equals("1014"))
    									Toast.makeText(MessageInfoActivity.this, msg, 
    															Toast.LENGTH_SHORT).show(); 
    							}
    							@Override
    							public void onCallSuccessed(MyMessageList entity, boolean isCache) {
    							}

    		    			});
    			}
    		};
    		thread.run();
    	}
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
}
