package com.lf.controler.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app: its version, its manifest meta-data, and how often the user has
 * opened it.
 */
public class SoftwareData {

    private static final String PREFS = "software_data";

    /**
     * Records one opening of the app: the count, the first and the latest time.
     */
    public static void userOpen(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();
        if (!sp.contains("first_open")) {
            editor.putLong("first_open", now);
        }
        editor.putLong("last_open", now);
        editor.putInt("open_count", sp.getInt("open_count", 0) + 1);
        editor.apply();
    }

    /**
     * The versionName of the app, or "" when it can't be read.
     */
    public static String getAppliactionVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A meta-data value of the application's manifest entry, or null when it is absent.
     */
    public static String getMetaData(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
