/*
 * Settings screen. It toggles the gesture password through SharedDao and sensitive-data masking
 * through the "isShowSign" preference, which is mirrored in a static flag. It shows and clears the
 * cache size, opens the feedback, about, phone-binding, sign-password and WeChat screens, and
 * shares a URL that is fetched asynchronously at start. It also checks for updates through
 * UmengUpdateAgent and offers a call dialog. State shared between listeners lives in fields set in
 * onCreate. The static clean* methods delete internal cache, external cache and files directories
 * recursively.
 */
package com.lorrinex.weilicai.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.ShareUrl;
import com.lorrinex.weilicai.ui.share.Shareable_Wus;
import com.lorrinex.weilicai.util.StringUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.math.BigDecimal;

/**
 *	设置界面
 */
public class ShezhiActivity extends FatherActivity {
	private LinearLayout back;// 返回键
	private TextView tvTitle;

	private ImageView btn_user_selected;// 是否脱敏
	private ImageView btn_open_selected;// 手势密码开关

	private LinearLayout isShow;// 显示脱密化
	private LinearLayout openGesturePass;// 手势密码
	private LinearLayout changeSignPwd;// 修改签名密码
	private LinearLayout backyijian;
	private TextView cache;
	private LinearLayout cacheRemover;
	/**
	 * Last measured size of the cache directory in bytes, and the same value as formatted text.
	 */
	long cacheSzie; //缓存大小
	String sizes;

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	/**
	 * Public static mirror of the stored "isShowSign" preference; it defaults to true when nothing
	 * was saved and is updated on every toggle.
	 */
	public static boolean isShowSign = false;// 判断是否显示敏感信息脱敏化
	private LinearLayout aboutWellatix; // 关于微利财
	private LinearLayout shareFriend; // 分享给好友
	private LinearLayout attention_WeChat; // 关注微信
	private LinearLayout service_Play; // 客服电话
	private LinearLayout upDate; // 更新
	private ImageView new_version;
	private TextView version; // 版本号
	/** 分享参数 */
	private String mUrl = "";
	private String mTitle = "会赚钱的钱包！";
	private String mShareContent = "9年大品牌，千万用户在使用，再不加入你就 out了!";
	/** 获取SDK代表 **/
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhe);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("设置");


		btn_user_selected = (ImageView) findViewById(R.id.btn_user_selected);
		btn_open_selected = (ImageView) findViewById(R.id.btn_open_selected);
		isShow = (LinearLayout) findViewById(R.id.isShow);
		openGesturePass = (LinearLayout) findViewById(R.id.openGesturePass);
		changeSignPwd = (LinearLayout) findViewById(R.id.changeSignPwd);
		// Started before the listeners are set; mUrl stays "" until the callback fills it, so
		// sharing before then passes an empty URL.
		shareUrl();
		// 手势密码
		if (StringUtil.isEmpty(SharedDao.getOpenPass())) {
			btn_open_selected.setImageResource(R.drawable.on);
		}else {
			btn_open_selected.setImageResource(R.drawable.off);
			changeSignPwd.setVisibility(View.GONE);

			isShow.setVisibility(View.GONE);
		}
		openGesturePass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click flips the stored value between "" and "1", and the rows' visibility
				// follows with the same mapping as at startup.
				if (StringUtil.isEmpty(SharedDao.getOpenPass())) {
					btn_open_selected.setImageResource(R.drawable.off);
					changeSignPwd.setVisibility(View.GONE);

					isShow.setVisibility(View.GONE);
					SharedDao.saveOpenPass("1");
				}else {
					btn_open_selected.setImageResource(R.drawable.on);
					changeSignPwd.setVisibility(View.VISIBLE);
					isShow.setVisibility(View.VISIBLE);

					SharedDao.saveOpenPass("");
				}
			}
		});

		// Mode 0 is Context.MODE_PRIVATE; the key name equals the file name.
		shared = getSharedPreferences("isShowSign", 0);
		editor = shared.edit();
		// 进行判断是否加*脱敏
		isShowSign = shared.getBoolean("isShowSign", true);
		if (isShowSign) {
			btn_user_selected.setImageResource(R.drawable.on);
		} else {
			btn_user_selected.setImageResource(R.drawable.off);
		}
		// 点击是否脱敏化事件监听
		isShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowSign) {
					btn_user_selected.setImageResource(R.drawable.off);
					editor.putBoolean("isShowSign", false);
					isShowSign = false;
				} else {
					btn_user_selected.setImageResource(R.drawable.on);
					editor.putBoolean("isShowSign", true);
					isShowSign = true;
				}
				// commit writes synchronously, so the new value is stored before onClick returns.
				editor.commit();

			}
		});

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//点击意见反馈进行跳转
		backyijian = (LinearLayout)findViewById(R.id.backyijian);
		backyijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShezhiActivity.this,BackYijianActivity.class);
				startActivity(intent);
			}
		});
		
		changeSignPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changing the sign password requires a bound phone; an empty mobile sends the
				// user to BindingPhoneActivity instead.
				if (Global.instance.userInfo.mobile.equals("")) {
					Toast.makeText(ShezhiActivity.this, "请绑定手机号",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(
							ShezhiActivity.this,
							BindingPhoneActivity.class);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(
							ShezhiActivity.this,
							ChangeSignPwdActivity.class);
					startActivity(intent);
				}
			}
		});
	
		
		cache = (TextView)findViewById(R.id.cache);
		// 计算缓存的大小
		try {
			// Only getCacheDir is measured, while clearing also empties the external cache and
			// files directories.
			cacheSzie = getFolderSize((this.getCacheDir()));

		 sizes = getFormatSize(cacheSzie);
			cache.setText(sizes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		cacheRemover = (LinearLayout) findViewById(R.id.cacheRemover);
		cacheRemover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 清除缓存
				cleanApplicationData(getApplicationContext());
				// SharedDao.clean runs after the file deletion; the cache is then measured again
				// so the label shows what remains.
				SharedDao.clean();
						try {
							cacheSzie = getFolderSize((ShezhiActivity.this.getCacheDir()));
							
						 sizes = getFormatSize(cacheSzie);
							cache.setText(sizes);
						} catch (Exception e) {
							e.printStackTrace();
						}
			}
		});
		// 点击关于微利财进行跳转
		aboutWellatix = (LinearLayout) findViewById(R.id.aboutWellatix);
		 aboutWellatix.setOnClickListener(new View.OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {
		 Intent intent = new Intent(ShezhiActivity.this,
		 AboutWellatixActivity.class);
		 startActivity(intent);

		 }
		 });

		// 设置分享点击监听
		shareFriend = (LinearLayout) findViewById(R.id.shareFriend);
		shareFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Shareable_Wus mWindow = new Shareable_Wus(ShezhiActivity.this);
				mWindow.share(mUrl, mTitle, mShareContent, R.drawable.icon);
			}

		});

		// 检测更新
		upDate = (LinearLayout) findViewById(R.id.update);
		version = (TextView) findViewById(R.id.version);
		new_version = (ImageView)findViewById(R.id.new_version);
		PackageInfo pi;
		try {
			pi = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			// Shows versionName; if the package lookup fails, the layout's default text stays.
			version.setText(pi.versionName + "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// This startup check stays silent and only reveals the new_version badge on status 0.
		UmengUpdateAgent.setUpdateAutoPopup(false);// 关闭自动弹窗
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					new_version.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);

		upDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UmengUpdateAgent.setUpdateAutoPopup(false); // 关闭自动弹窗
				// The click check is also allowed off Wi-Fi, and its listener additionally reports
				// "no update" and time-out and opens the update dialog when one exists.
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 1: // has no update
							Toast.makeText(ShezhiActivity.this, "已是最新版本",
									Toast.LENGTH_SHORT).show();
							break;
						case 0: // has update
							new_version.setVisibility(View.VISIBLE);
							UmengUpdateAgent.showUpdateDialog(
									ShezhiActivity.this, updateInfo);
							break;
						case 3: // time out
							Toast.makeText(ShezhiActivity.this, "网络异常，请稍后再试...",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
				UmengUpdateAgent.update(ShezhiActivity.this);
			}
		});

		// 关注微信进行跳转
		attention_WeChat = (LinearLayout) findViewById(R.id.attention_WeChat);
		attention_WeChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent localIntent = new Intent(ShezhiActivity.this,
						FollowWeiXinActivity.class);
				startActivity(localIntent);
			}
		});

		// 点击客服电话，弹框调用拨号
		service_Play = (LinearLayout) findViewById(R.id.service_Play);
		service_Play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(ShezhiActivity.this);
			}
		});

	}

	/**
	 * 拨号弹框
	 * 
	 * @param ctx
	 */
	private void showDialog(Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage("400-000-0000");
		// The positive button is labelled cancel and only dismisses; the neutral button places the
		// call directly with ACTION_CALL.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("呼叫",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + "4000000000"));
						startActivity(intent);
					}
				});
		builder.show();
	}

	/**
	 * 取得文件夹大小
	 * 
	 * @param file
	 * @return
	 * @throws Exception
	 */
	private long getFolderSize(File file) throws Exception {
		// Recurses into subdirectories; any exception is caught inside, so the size summed so far
		// is returned, for example 0 when listFiles returns null and the loop throws.
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 格式化单位
	 * 
	 * @param size
	 */
	private String getFormatSize(double size) {
		// Each step divides by 1024 until the value drops below 1: 1536 bytes gives 1.5 KB and
		// "1.50KB"; 500 gives "500.0Byte" because the double is concatenated directly.
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Built from Double.toString so the printed decimal digits are rounded half-up to two
			// places: 5,242,880 bytes becomes "5.00MB".
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		// Unlike the other branches, the TB value is built from the double directly.
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString() + "TB";
	}

	/**
	 * 清除应用缓存
	 * 
	 * @param context
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 清除应用files目录
	 * 
	 * @param context
	 */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	public static void cleanExternalCache(Context context) {
		// External cache is cleared only when storage is mounted; a null directory is ignored by
		// deleteFilesByDirectory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * 清除缓存的方法
	 * 
	 * @param directory
	 */
	private static void deleteFilesByDirectory(File directory) {
		// Each child is emptied recursively and then deleted; after each child, deleting the
		// directory itself is tried, which succeeds once the last child is gone, so the passed
		// directory is removed too; an empty directory is left because the loop never runs, and a
		// plain file is deleted in the else branch.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				deleteFilesByDirectory(item);
				item.delete();
				directory.delete();
			}
		} else if (directory != null) {
			directory.delete();
		}
	}

	/**
	 * 清除应用缓存
	 */
	public static void cleanApplicationData(Context context) {
		// Runs internal cache, then external cache, then files; each directory is handled
		// independently by deleteFilesByDirectory.
		cleanInternalCache(context);
		cleanExternalCache(context);
		cleanFiles(context);
	}

	/** 接口：取得分享地址 */
	private void shareUrl() {
		XUtils xutils = new XUtils();
		xutils.shareUrl(ShezhiActivity.this, new XUtils.ResultCallback<ShareUrl>() {
			@Override
			public void onResultInfo(String code, String msg) {
			}

			@Override
			public void onCallSuccessed(ShareUrl entity, boolean isCache) {
				// The fetched URL is kept for the share click; onResultInfo ignores the result, so
				// mUrl stays "" in that case.
				mUrl = entity.url;
			}
		});
	}
}
