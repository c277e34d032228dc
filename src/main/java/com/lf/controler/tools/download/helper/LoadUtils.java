/*
 * Adds the package name, version code and name, SDK level and device model as GET params of a
 * task; when the package lookup fails, the error is printed and only the two version params are
 * left out.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.lf.controler.tools.download.DownloadCheckTask;

/**
 * The params that every request of the app carries.
 */
public class LoadUtils {

    /**
     * Called from a loader's initDownloadTask, e.g. Config's, before that loader's own params,
     * which replace a same-named key since addParams puts into a map.
     */
    public static void addUniversalParam(Context context, DownloadCheckTask task) {
        task.addParams("packageName", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            task.addParams("versionCode", String.valueOf(info.versionCode));
            task.addParams("versionName", info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.addParams("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        task.addParams("model", Build.MODEL);
    }
}
