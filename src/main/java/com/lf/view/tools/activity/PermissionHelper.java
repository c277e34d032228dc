package com.lf.view.tools.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Asks for runtime permissions. Only one request is pending at a time; the activity passes its
 * result on through onRequestPermissionsResult.
 */
public class PermissionHelper {

	public static final int REQUEST_CODE = 0x7e1;

	public interface PermissionCallBack {
		void onGetPermissions(ArrayList<String> permissions);

		void onRefusedPermissions(ArrayList<String> permissions);
	}

	private static PermissionCallBack mCallBack;
	private static ArrayList<String> mGranted;

	/**
	 * Calls back at once when everything is granted already, otherwise asks for the rest.
	 */
	public static void requestPermissions(Activity activity, ArrayList<String> permissions, PermissionCallBack callBack) {
		ArrayList<String> granted = new ArrayList<String>();
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
				granted.add(permission);
			else
				missing.add(permission);
		}
		if (missing.isEmpty()) {
			callBack.onGetPermissions(granted);
			return;
		}
		mCallBack = callBack;
		mGranted = granted;
		activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
	}

	/**
	 * The refused ones go to onRefusedPermissions when there are any, else all to
	 * onGetPermissions.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || mCallBack == null)
			return;
		PermissionCallBack callBack = mCallBack;
		ArrayList<String> granted = mGranted;
		ArrayList<String> refused = new ArrayList<String>();
		mCallBack = null;
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
				granted.add(permissions[i]);
			else
				refused.add(permissions[i]);
		}
		if (refused.isEmpty())
			callBack.onGetPermissions(granted);
		else
			callBack.onRefusedPermissions(refused);
	}
}
