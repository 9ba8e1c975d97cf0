/*
 * Application subclass that, when the process starts, fills static fields with the application
 * context, the default shared preferences and the display metrics, then works out how the screen
 * compares with a 640 by 960 design. The two scale factors are saved through PreferencesUtil on
 * the first launch and read back on later launches, so the stored values win even if the display
 * changes later.
 */
package com.lorrinex.weilicai.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

public class Library extends Application {

	public static final boolean DEBUG = true;

	public static Context context;
	public static DisplayMetrics displayMetrics;
	public static SharedPreferences preferences;
	public static String app_identity, key, content;

	public static final float UI_Design_Width = 640;
	public static final float UI_Design_Height = 960;
	public static float screenWidthScale = 1;
	public static float screenHeightScale = 1;

	public static int versionCode;
	public static String versionName;

	@Override
	public void onCreate() {
		super.onCreate();

		context = getApplicationContext();

		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		displayMetrics = getResources().getDisplayMetrics();

		// -1 marks no saved value. Width uses the shorter side, so a 720x1280 screen gives 720/640
		// = 1.125 in either orientation.
		if (PreferencesUtil.getPreferences("screenWidthScale",
				Float.valueOf(-1f)) == -1.0f) {
			if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
				screenWidthScale = displayMetrics.widthPixels
						/ Library.UI_Design_Width;
			} else {
				screenWidthScale = displayMetrics.heightPixels
						/ Library.UI_Design_Width;
			}
			PreferencesUtil.putPreferences("screenWidthScale",
					screenWidthScale);
		} else {
			screenWidthScale = PreferencesUtil.getPreferences("screenWidthScale", 1f);
		}
		
		// Height uses the longer side, so the same screen gives 1280/960 ≈ 1.33.
		if (PreferencesUtil.getPreferences("screenHeightScale",
				Float.valueOf(-1f)) == -1.0f) {
			if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
				screenHeightScale = displayMetrics.heightPixels
						/ Library.UI_Design_Height;
			} else {
				screenHeightScale = displayMetrics.widthPixels
						/ Library.UI_Design_Height;
			}
			PreferencesUtil.putPreferences("screenHeightScale",
					screenHeightScale);
		} else {
			screenHeightScale = PreferencesUtil.getPreferences("screenHeightScale", 1f);
		}
	}
}
