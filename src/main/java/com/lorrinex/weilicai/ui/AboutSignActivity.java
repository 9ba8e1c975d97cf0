/*
 * Lets the user switch an automatic appointment on or off and adjust its interest rate and term in
 * months. The status, profit and period intent extras seed the state. Each stepper button starts a
 * worker thread on press; the thread posts a message code to myHandler every 200 ms, and the
 * handler changes the rate or month value on the UI thread. Tapping openLine flips signStatus and
 * sends it to the server with openAppointProduct. editLinear enters edit mode, and succLine sends
 * the stepped values with editAppointProduct and leaves edit mode. The server callbacks update the
 * displayed rate and months.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.Sing;
import com.lorrinex.weilicai.ui.model.DataIntWithUnit;
import com.lorrinex.weilicai.ui.model.DataWithUnit;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;

public class AboutSignActivity extends FatherActivity  implements View.OnClickListener{
	private TextView tvTitle;
	private LinearLayout back;
	private RelativeLayout openLine;
	private ImageView openImg;
	private LinearLayout mEdit;
	private TextView succ;
	private LinearLayout succLine;
	private LinearLayout editLine1;
	private LinearLayout wanLine1;
	private LinearLayout editLine2;
	private LinearLayout wanLine2;
	private Button btnRateReduce;
	private Button btnRateAdd;
	private Button btnDeadlineReduce;
	private Button btnDeadlineAdd;
	private TextView etRate;
	private TextView etDeadline;
	private TextView interestRate;
	private TextView monthtv;
	/**
	 * One flag is shared by all four repeat threads. ACTION_UP or ACTION_CANCEL on any stepper
	 * clears it and ends whichever thread is looping; a new press ends the older thread.
	 */
	public boolean isOnLongClick=false;
	/**
	 * Volatile so each worker's loop check sees the newest press. When a new DOWN replaces this
	 * value, the older thread leaves its loop after its current sleep.
	 */
	volatile Thread activeThread;
	PlusThread plusThread;
	MiusThread miusThread;
	/**
	 * Posts code 1 (rate down) after each 200 ms sleep. The flags are checked only before the
	 * sleep, so a press released within 200 ms still yields one step once the loop has been
	 * entered.
	 */
	class MiusThread extends Thread{
		@Override
		public void run() {
			while(isOnLongClick && activeThread == this){
				try {
					Thread.sleep(200);
					myHandler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
		
	}
	/**
	 * Same loop as MiusThread, posting code 2 (rate up).
	 */
	class PlusThread extends Thread{
		@Override
		public void run() {
			while(isOnLongClick && activeThread == this){
				try {
					Thread.sleep(200);
					myHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
		
	}
	
	MiusThreads miusThreads;
	PlusThreads plusThreads;
	/**
	 * Same loop, posting code 3 (months down).
	 */
	class MiusThreads extends Thread{
		@Override
		public void run() {
			while(isOnLongClick && activeThread == this){
				try {
					Thread.sleep(200);
					myHandler.sendEmptyMessage(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
		
	}
	
	/**
	 * Same loop, posting code 4 (months up).
	 */
	class PlusThreads extends Thread{
		@Override
		public void run() {
			while(isOnLongClick && activeThread == this){
				try {
					Thread.sleep(200);
					myHandler.sendEmptyMessage(4);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
		
	}
	/**
	 * The stepper working copies, changed only by myHandler. tvRate and tvMonths instead hold the
	 * values last loaded from the intent or confirmed by editAppointProduct.
	 */
	private DataWithUnit dataWithUnitRate;
	private DataIntWithUnit dataWithUnitDeadline;
	private String tvRate;
	private String tvMonths;
	/**
	 * 1 means the appointment is on; any other value is treated as off.
	 */
	private int signStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutsign);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		back=(LinearLayout)findViewById(R.id.back);
		openLine=(RelativeLayout)findViewById(R.id.openLine);
		openImg=(ImageView)findViewById(R.id.openImg);
		mEdit=(LinearLayout)findViewById(R.id.editLinear);
		succ = (TextView)findViewById(R.id.succ);
		succLine=(LinearLayout)findViewById(R.id.succLine);
		editLine1=(LinearLayout)findViewById(R.id.editLine1);
		wanLine1=(LinearLayout)findViewById(R.id.wanLine1);
		editLine2=(LinearLayout)findViewById(R.id.editLine2);
		wanLine2=(LinearLayout)findViewById(R.id.wanLine2);
		btnRateReduce=(Button)findViewById(R.id.btnRateReduces);
		btnRateAdd = (Button)findViewById(R.id.btnRateAdds);
		btnDeadlineReduce=(Button)findViewById(R.id.btnDeadlineReduces);
		btnDeadlineAdd = (Button)findViewById(R.id.btnDeadlineAdds);
		etRate = (TextView)findViewById(R.id.etRate1s);
		etDeadline = (TextView)findViewById(R.id.etDeadlines);
		interestRate=(TextView)findViewById(R.id.interestRate);
		monthtv=(TextView)findViewById(R.id.monthtv);
		CompentOnTouch listener = new CompentOnTouch();
		btnRateReduce.setOnTouchListener(listener);
		btnRateAdd.setOnTouchListener(listener);
		btnDeadlineReduce.setOnTouchListener(listener);
		btnDeadlineAdd.setOnTouchListener(listener);
		tvTitle.setText("约标");
		back.setOnClickListener(this);
		
		Intent intent=getIntent();
		// With no status extra the screen opens in the enabled state.
		signStatus=intent.getIntExtra("status", 1);
		Log.e("111111", signStatus+"");
		tvRate=intent.getStringExtra("profit");
		tvMonths=intent.getStringExtra("period");
		if(signStatus==1){
			openImg.setBackgroundResource(R.drawable.on);
			mEdit.setVisibility(View.VISIBLE); 
			succLine.setVisibility(View.GONE);
		}else{
			openImg.setBackgroundResource(R.drawable.off);
			mEdit.setVisibility(View.GONE); 
			succLine.setVisibility(View.GONE);
		}
		// interestRate and monthtv show the saved values; etRate and etDeadline show the editable
		// copies, which start out equal.
		interestRate.setText(tvRate+"%");
		monthtv.setText(tvMonths+"个月");
		
		etRate.setText(tvRate+"%");
		etDeadline.setText(tvMonths+"个月");
		// The profit and period extras must be numeric strings such as "8.5" and "12". A missing
		// or non-numeric extra makes onCreate throw here.
		double rateDouble=Double.parseDouble(tvRate);
		int monthsss=Integer.parseInt(tvMonths);
		dataWithUnitRate=new DataWithUnit("%",rateDouble);
		dataWithUnitDeadline=new DataIntWithUnit("个月",monthsss);
		
		openLine.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		succLine.setOnClickListener(this);
	}


	private void editAppointProduct() {
		XUtils xUtils = new XUtils();
		// Sends the stepped values, not tvRate and tvMonths; the rate goes through
		// CommonUtil.customFormat with the "###.#" pattern.
		xUtils.editAppointProduct(AboutSignActivity.this,Global.getInstance().userInfo.memberId,Global.getInstance().userInfo.token,
				String.valueOf(dataWithUnitDeadline.getValue()),CommonUtil.customFormat("###.#", dataWithUnitRate.getValue()), new XUtils.ResultCallback<Sing>() {  
					
					@Override  
					public void onLoading(long total, long current, boolean isUploading) {  
					}  
					  
					@Override  
					public void onException(HttpException error, String strMsg) {  
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}  
					
					@Override
					public void onResultInfo(String code, String resultInfo) {
						Toast.makeText(AboutSignActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
					}


					@Override
					public void onCallSuccessed(Sing entity,
							boolean isResultData) {
						// Storing the confirmed values here means a later toggle through
						// openAppointProduct sends them.
						tvRate=entity.profit+"";
						tvMonths=entity.period+"";
						interestRate.setText(entity.profit+"%");
						monthtv.setText(entity.period+"个月");
					}
  
				});
		
	}


	@Override
	public void onClick(View v) {
		// Edit mode swaps the editLine rows for the wanLine rows and shows succLine labelled 完成.
		// succLine reverses that swap right after sending the edit, without waiting for the
		// server's reply.
		switch(v.getId()){
		//开启智能约标
		case R.id.openLine:
			if(signStatus==1){
				openImg.setBackgroundResource(R.drawable.off);
				mEdit.setVisibility(View.GONE); 
				succLine.setVisibility(View.GONE);
				// signStatus follows the toggle at once. The open request's success callback then
				// sets it to the server's status.
				signStatus=0;
				// openAppointProduct sends tvMonths and tvRate, the last confirmed values, not the
				// current stepper values.
				openAppointProduct("0");
			}else {
				openImg.setBackgroundResource(R.drawable.on);
				mEdit.setVisibility(View.VISIBLE); 
				succLine.setVisibility(View.GONE);
				signStatus=1;
				openAppointProduct("1");
			}
			break;
		//点击变化----开启智能约标后修改状态
		case R.id.succLine:
			// The request is only started here; its callbacks later update the labels
			// independently of the visibility changes below.
			editAppointProduct();
			editLine1.setVisibility(View.VISIBLE); 
			wanLine1.setVisibility(View.GONE); 
			editLine2.setVisibility(View.VISIBLE); 
			wanLine2.setVisibility(View.GONE); 
			succLine.setVisibility(View.GONE); 
			mEdit.setVisibility(View.VISIBLE); 
			openLine.setVisibility(View.VISIBLE); 
			break;
		case R.id.editLinear:
			editLine1.setVisibility(View.GONE); 
			wanLine1.setVisibility(View.VISIBLE);
			editLine2.setVisibility(View.GONE); 
			wanLine2.setVisibility(View.VISIBLE); 
			succLine.setVisibility(View.VISIBLE);
			mEdit.setVisibility(View.GONE); 
			openLine.setVisibility(View.GONE); 
			succ.setText("完成");
			break;
		case R.id.back:
			backTo(MyFindActivity.class);
			break;
		}
	}





	/**
	 * @param status
	 */
	private void openAppointProduct(String status) {
		XUtils xUtils = new XUtils(); 
		// 网络请求排发
		xUtils.openAppointProduct(AboutSignActivity.this,Global.getInstance().userInfo.memberId,Global.getInstance().userInfo.token,
				status,tvMonths,tvRate, new XUtils.ResultCallback<Sing>() {  
					
					@Override  
					public void onLoading(long total, long current, boolean isUploading) {  
					}  
					  
					@Override  
					public void onException(HttpException error, String strMsg) {  
						Toast.makeText(AboutSignActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}  
					
					@Override
					public void onResultInfo(String code, String resultInfo) {
						// Result code "1014" is shown without a toast; every other result code
						// shows resultInfo.
						if(!code.equals("1014"))
						Toast.makeText(AboutSignActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
					}


					@Override
					public void onCallSuccessed(Sing entity,
							boolean isResultData) {
						// Only signStatus and the two labels change here; the on/off image and the
						// panel visibility keep what onClick set.
						signStatus=entity.status;
						interestRate.setText(entity.profit+"%");
						monthtv.setText(entity.period+"个月");
					}
  
				});
		
	}

	/*
	 * 按下不放的处理事件
	 */
	class CompentOnTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the whole gesture, so the same view keeps receiving the
			// MOVE, UP and CANCEL events for this press.
			switch (v.getId()) {
			case R.id.btnRateReduces:
				onTouchChange("mius", event.getAction());
				break;
			case R.id.btnRateAdds:
				onTouchChange("plus", event.getAction());
				break;
			case R.id.btnDeadlineReduces:
				onTouchChanges("miuss", event.getAction());
				break;
			case R.id.btnDeadlineAdds:
				onTouchChanges("pluss", event.getAction());
				break;
			default:
				break;
			}
			return true;
		}
	};
	
	/**
	 * Created as a field, so it binds to the looper of the thread that builds the activity,
	 * normally the main thread. The worker threads therefore never touch the views or the value
	 * holders directly.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					dataWithUnitRate.reduce(0.1f);
					etRate.setText(dataWithUnitRate.toString());
				break;
			case 2:
					dataWithUnitRate.add(0.1f);
					// The check compares the rendered text, so it fires only on a step whose text
					// reads exactly "20%", not on steps after it.
					if (String.valueOf(dataWithUnitRate.toString()).equals("20%")) {
						Toast.makeText(AboutSignActivity.this,
								"利率过大，很难约到哦", Toast.LENGTH_LONG).show();
					}
					etRate.setText(dataWithUnitRate.toString());
				break;
			case 3:
				dataWithUnitDeadline.reduce(1);
				etDeadline.setText(dataWithUnitDeadline.toString());
				break;
			case 4:
				dataWithUnitDeadline.add(1);
				etDeadline.setText(dataWithUnitDeadline.toString());
				break;
			}
		}
	};
	
	boolean miusEnable = false;
	
	/**
	 * 按下不放的处理事件
	 * 
	 * @param methodName
	 * @param eventAction
	 */
	private void onTouchChange(String methodName, int eventAction) {
		
		// On DOWN, activeThread is set and the flag raised before start(), so the new thread's
		// first loop check passes and any older thread stops. MOVE re-raises the flag, and UP or
		// CANCEL clears it.
		if ("mius".equals(methodName)) {			
			if (eventAction == MotionEvent.ACTION_DOWN) {
				miusThread =new MiusThread();
				activeThread = miusThread;
				isOnLongClick = true;
				miusThread.start();
			} else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
				// The null check only skips an UP or CANCEL that arrives before this button has
				// ever been pressed.
				if (miusThread != null) {
					isOnLongClick = false;
				}
			} else if (eventAction == MotionEvent.ACTION_MOVE) {
				if (miusThread != null) {
					isOnLongClick = true;
				}
			}
		} else if ("plus".equals(methodName)) {
			if (eventAction == MotionEvent.ACTION_DOWN) {
				plusThread = new PlusThread();
				activeThread = plusThread;
				isOnLongClick = true;
				plusThread.start();

			} else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
				if (plusThread != null) {
					isOnLongClick = false;
				}
			} else if (eventAction == MotionEvent.ACTION_MOVE) {
				if (plusThread != null) {
					isOnLongClick = true;
				}
			}
		}
	}
	/**
	 * Deadline counterpart of onTouchChange, driving the threads that post codes 3 and 4; it
	 * shares the same flag and activeThread.
	 */
	private void onTouchChanges(String methodName, int eventAction) {
		
		if ("miuss".equals(methodName)) {			
			if (eventAction == MotionEvent.ACTION_DOWN) {
				miusThreads =new MiusThreads();
				activeThread = miusThreads;
				isOnLongClick = true;
				miusThreads.start();
			} else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
				if (miusThreads != null) {
					isOnLongClick = false;
				}
			} else if (eventAction == MotionEvent.ACTION_MOVE) {
				if (miusThreads != null) {
					isOnLongClick = true;
				}
			}
		} else if ("pluss".equals(methodName)) {
			if (eventAction == MotionEvent.ACTION_DOWN) {
				plusThreads = new PlusThreads();
				activeThread = plusThreads;
				isOnLongClick = true;
				plusThreads.start();

			} else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
				if (plusThreads != null) {
					isOnLongClick = false;
				}
			} else if (eventAction == MotionEvent.ACTION_MOVE) {
				if (plusThreads != null) {
					isOnLongClick = true;
				}
			}
		}
	}
	
		/**
		 * 点击返回事件
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back-key event navigates, to the same screen as the back view.
			// Auto-repeat events from a held key go to the default handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {
				backTo(MyFindActivity.class);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

}
