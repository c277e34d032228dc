/*
 * Static helpers for the download flow. They build and launch the intent that installs a
 * downloaded APK, check whether an APK file can be parsed, and look up installed packages. They
 * also build launch intents for an installed app and test the network state. Each method catches
 * its own exceptions and returns a default (false, an empty string, null or a fallback intent)
 * instead of throwing.
 */
package com.lf.download.custom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class DownloadTools {
	/**
	 * Any failure, including startActivity finding no installer, is printed and swallowed.
	 */
	public static void installApkFile(Context context, String apkPath) {
		try {
			Intent intent = getInstallApkFileIntent(context, apkPath);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Intent getInstallApkFileIntent(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			// From Android N on, the APK is shared through a content Uri with a temporary read
			// grant. Older versions pass the file Uri directly.
			if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
				// The authority is the app's package name plus ".fileprovider", so a matching
				// provider must be declared for this to succeed.
				Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			}else{
				intent.setDataAndType(Uri.fromFile(new File(apkPath)),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} catch (Exception e) {
			e.printStackTrace();
			intent.setDataAndType(Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * Treats the file as complete when the package manager can parse it as an archive and returns
	 * info. A null result or any exception yields false.
	 */
	public static boolean isCompleteApk(Context context, String path) {
		boolean iscomplete = false;
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				iscomplete = true;
			}
		} catch (Exception e) {
		}
		return iscomplete;
	}

	/**
	 * 获取手机上安装的非系统应用列表
	 */
	public static String getInstalled(Context context) {
		String packages = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			// 获取所有安装包信息列表(相当于AndroidManifest.xml文件中的内容)
			List<PackageInfo> packageInfos = packageManager
					.getInstalledPackages(0);
			// The result is a ';'-terminated list. For example, two user apps "a.b" and "c.d" give
			// "a.b;c.d;", and no user apps give "".
			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo packageInfo = packageInfos.get(i);
				// 过滤系统应用 flags 用于标记应用的运行时所处模式
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					// 是非系统应用
					packages += packageInfo.packageName + ";";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packages;
	}

	/**
	 * A package counts as installed only if it has a launch intent, so installed packages without
	 * a launcher activity report false.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager
					.getLaunchIntentForPackage(packageName);
			if (intent != null)
				return true;
			return false;
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		}
	}

	public static void openAppByPackageName(Context context, String pkgname) {
		Intent intent = getOpenAppIntent_ByUri(context, pkgname, null, null);
		if (intent != null)
			context.startActivity(intent);
	}

	/**
	 * Returns null when the package has no launch intent. Otherwise setFlags replaces the launch
	 * intent's flags with FLAG_ACTIVITY_NEW_TASK, and the action is switched to ACTION_VIEW.
	 */
	public static Intent getOpenAppIntent_ByUri(Context context, String pkgname, String classname, String uri){
		Intent intent=null;
		try{
			PackageManager packageManager = context.getPackageManager();
			intent = packageManager.getLaunchIntentForPackage(pkgname);
			if(intent!=null){
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// The class name is applied only when non-blank. If setting it fails while a uri
				// is given, the data is still set so the intent stays usable.
				if(!DownloadTools.isNull(uri)){
					if(!DownloadTools.isNull(classname)){
						try {
							intent.setClassName(pkgname, classname);
							intent.setData(Uri.parse(uri));
						} catch (Exception e) {
							intent.setData(Uri.parse(uri));
							e.printStackTrace();
						}
					}else{
						intent.setData(Uri.parse(uri));
					}
				}else{
					if(!DownloadTools.isNull(classname)){
						intent.setClassName(pkgname, classname);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return intent;
	}
	
	/**
	 * Blank or whitespace-only strings count as null, e.g. "  " returns true.
	 */
	public static boolean isNull(String v) {
		return v == null || "".equals(v.trim());
	}
	 
	/**
	 * Returns true whenever the system reports a non-blank default proxy host, whatever the
	 * network type.
	 */
	public static boolean isWapNetwork () {
			String proxyHost = Proxy.getDefaultHost();
			if (!isNull(proxyHost)) {
				return true;
			}
			return false;
	}
	public static boolean isWifiConnected(Context context){
		try{
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi =  conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// If no Wi-Fi NetworkInfo is returned, the resulting exception is caught and false is
			// returned.
			if (wifi.isConnected()) {
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
