/*
 * Splash screen that starts analytics and push services, records screen metrics and keeps any URI
 * from an app-scheme launch. After 800 ms it shows a splash image cached on the SD card; if there
 * is none, it downloads one on a background thread and passes the bitmap back through handler.
 * After 2500 ms it opens the guide page or HomeActivity, whichever SharedDao says is due.
 * onDestroy drops pending callbacks so neither timer runs after the activity is gone.
 */
package com.lorrinex.weilicai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Constants;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.ui.guidepage.GuidePageActivity;
import com.lorrinex.weilicai.util.StringUtil;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadingActivity extends Activity {

	private ImageView ivLoading1, ivLoading2;

	private Uri uri=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		//错误统计
		if(Global.getInstance().appEnvironment == Global.AppEnvironment.release){
			// Analytics and uncaught-exception reporting start only in the release environment.
			TCAgent.init(this);
			TCAgent.setReportUncaughtExceptions(Global.getInstance().isUploadErrorToUm);
		}

		ivLoading1 = (ImageView) findViewById(R.id.ivLoading1);
		ivLoading2 = (ImageView) findViewById(R.id.ivLoading2);

		//JPush信息
		JPushInterface.setDebugMode(Global.getInstance().debug);
		JPushInterface.init(this);

		// Must run before imgUrl is built, because the URL reads the screen size it stores in
		// Global.
		getScreenInfo();
		//h5启动
		h5Start();
		//获取闪屏图路径
		imgUrl = Global.getInstance().serverUrl + "/login/downloading?height="+Global.getInstance().screenModel.screenHeight+"&&width="+Global.getInstance().screenModel.screenWidth;

		//检测sd卡中是否存在启动图
		final Bitmap bitmap=getDiskBitmap(Constants.SD_LOADING_DIR);
		// Images are shown on the UI thread through handler, so setSplashImg always touches views
		// on that thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null == bitmap) {
					updateLoadingImage();
				} else {
					setSplashImg(bitmap);
				}
			}
		}, 800);

		//准备跳转
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeUi();
			}
		}, 2500);
	}

	/**
	 * Created on the main thread in a field initializer, so handleMessage runs on the UI thread.
	 * It acts only on what == 2.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				setSplashImg((Bitmap) msg.obj);
			}
		}
	};

	private String imgUrl = "";
	//设置闪屏图
	private void setSplashImg(final Bitmap bmp) {

		ivLoading1.setVisibility(View.GONE);
		ivLoading2.setVisibility(View.VISIBLE);
		ivLoading2.setImageBitmap(bmp);
	}

	// 从sd卡读取图片
	private Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if(file.exists()){
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {}
		return bitmap;
	}

	// 更新启幕图片 显示
	private void updateLoadingImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					URL url = new URL(imgUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Connect and read each time out after one second, which keeps the fetch well
					// inside the 2500 ms window.
					conn.setConnectTimeout(1000);
					conn.setReadTimeout(1000);
					if (conn.getResponseCode() == 200) {

						InputStream is = conn.getInputStream();
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(is);
						} finally {
							is.close();
							conn.disconnect();
						}
						// decodeStream returns null for data it cannot decode, and then no message
						// is sent.
						if (null != bitmap) {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = bitmap;
							handler.sendMessage(msg);
						}
					}else{
						conn.disconnect();
						// Message 3 is ignored by handleMessage, so on failure the first image
						// view stays visible.
						handler.sendEmptyMessage(3);
					}
				} catch (IOException e) {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}


	//h5通过scheme启动动作
	private void h5Start(){
		Intent intent = getIntent();
		// h5通过scheme调起app
		String action = intent.getScheme();
		// A URI is stored only when the launch intent carries this exact scheme; toLogin then
		// forwards it as "extras_uri".
		if(!StringUtil.isEmpty(action)&&action.equals("com.9fbank.9fmf2015")){
			Log.e("mLog",action);
			uri= intent.getData();
		}
	}

	private void changeUi() {


		// The guide page is shown until SharedDao reports it has been seen; after that the app
		// goes straight to HomeActivity.
		if (SharedDao.hasShowLaunchFP()) {
			toLogin();
		} else {
			toLaunchPage();
		}
	}

	private void toLaunchPage() {
		Intent intent = new Intent(this,GuidePageActivity.class);
		startActivity(intent);
		finish();
	}

	private void toLogin() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("token", "");
		if (uri!=null) {
			intent.putExtra("extras_uri", uri);
		}
		intent.putExtra("extras", "jumpfrom_loading");
		startActivity(intent);
		// The transition applies to the startActivity call just before it and must come before
		// finish().
		overridePendingTransition(R.anim.loading_scatter_in,
				R.anim.loading_scatter_out);
		finish();
	}

	/**
	 * 获取分辨率
	 */
	private void getScreenInfo() {
		String str = "";
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dm = getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		// Global's screenModel now holds the screen size and density for later use, such as
		// building imgUrl.
		Global.getInstance().screenModel.screenWidth = dm.widthPixels;
		Global.getInstance().screenModel.screenHeight = dm.heightPixels;
		Global.getInstance().screenModel.density = dm.density;
		Global.getInstance().screenModel.xdpi = dm.xdpi;
		Global.getInstance().screenModel.ydpi = dm.ydpi;
		if (Global.getInstance().debug) {
			str += "屏幕分辨率为:" + dm.widthPixels + " * " + dm.heightPixels + "\n";
			str += "绝对宽度:" + String.valueOf(screenWidth) + "pixels" + "\n";
			str += "绝对高度:" + String.valueOf(screenHeight) + "pixels" + "\n";
			str += "逻辑密度:" + String.valueOf(density) + "\n";
			str += "X 维 :" + String.valueOf(xdpi) + "像素每英尺" + "\n";
			str += "Y 维 :" + String.valueOf(ydpi) + "像素每英尺" + "\n";
			Log.i("1", str);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes both delayed runnables and any queued messages before destruction, so no
		// navigation or image update runs afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
