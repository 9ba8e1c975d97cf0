/*
 * Application entry point: stores the static instance, runs Library's own setup, then copies the
 * package version code, the channel metadata value and the device's ANDROID_ID into the Global
 * singleton. It also keeps a list of activities opened during multi-screen flows, so that exit()
 * can finish them all at once while the process keeps running.
 */
package com.lorrinex.weilicai;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.util.Library;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Library {
    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static MyApplication instance;
    // 注册、找回密码、选择城市等流程中打开的界面
    private final List<Activity> activities = new ArrayList<Activity>();

    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** 关闭流程中登记的所有界面（不退出进程） */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // The list is cleared after finishing, so the next flow starts empty and no finished
        // activity stays referenced from here.
        activities.clear();
    }

    @Override
    public void onCreate() {
        instance = this;
        // Library.onCreate runs first, so its static context, preferences and screen scales are
        // set before the version info is read.
        super.onCreate();

        // Default that stays in place if the package lookup below throws.
        versionCode = 1;

        try {
            // Both lookups share one try block. If the first one throws, the channel is never read
            // and Global.channel keeps its empty default.
            final PackageInfo pi = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);

            if (pi != null) {
                versionCode = pi.versionCode;
                versionName = pi.versionName;
            }

            final ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                Global.getInstance().channel = bundle.getString("UMENG_CHANNEL", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This runs even after a failed lookup, so Global always gets a version code, at worst the
        // default 1.
        Global.getInstance().versionCode = versionCode;
        Global.getInstance().deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

    }
}
