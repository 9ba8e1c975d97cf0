package com.lorrinex.weilicai.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Financing extends Library {
    @Override
    public void onCreate() {
        // Library.onCreate runs first, so its static context, preferences and screen scales are
        // set before the version info is read.
        super.onCreate();

        // Default that stays in place if the package lookup below throws.
        versionCode = 1;

        try {
            final PackageInfo pi = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);

            if (pi != null) {
                versionCode = pi.versionCode;
                versionName = pi.versionName;
            }

            final ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
