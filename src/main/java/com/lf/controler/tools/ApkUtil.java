/*
 * Helpers around installed apps: install hands an apk path to DownloadTools, and isInstall asks
 * the PackageManager, treating NameNotFoundException as not installed.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lf.download.custom.DownloadTools;

public class ApkUtil {

	// 打开系统安装界面安装该路径的 apk
	public static void install(Context context, String path) {
		DownloadTools.installApkFile(context, path);
	}

	// 该包名的应用是否已安装
	public static boolean isInstall(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
