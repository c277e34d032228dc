/*
 * Base for a splash screen that starts the activity named by setGoToClass and then finishes. This
 * happens once its delay passes or goToNext is called. onCreate posts the delayed run on its
 * Handler. mGone and the removed callback make the move happen only once. Permission results are
 * passed on to PermissionHelper.
 */
package com.lf.view.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.app.Activity;

/**
 * Splash screen: after at least the short time it opens the class set by setGoToClass with its
 * bundle, and closes itself. goToNext() opens it at once.
 */
public class BaseWelcomeActivity extends Activity {

	/**
	 * Read only when onCreate posts the timer, so a change after that doesn't move it.
	 */
	private long mShortTime = 2000;
	private String mGoToClass;
	private Bundle mBundle;
	private boolean mGone;
	private Handler mHandler = new Handler();
	private Runnable mGoToNext = new Runnable() {
		@Override
		public void run() {
			goToNext();
		}
	};

	public void setShortTime(long shortTime) {
		mShortTime = shortTime;
	}

	public void setGoToClass(String className, Bundle bundle) {
		mGoToClass = className;
		mBundle = bundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler.postDelayed(mGoToNext, mShortTime);
	}

	public void goToNext() {
		// If no class is set when the timer fires, nothing happens and no timer is posted again,
		// but a later goToNext call still works.
		if (mGone || mGoToClass == null || isFinishing())
			return;
		mGone = true;
		mHandler.removeCallbacks(mGoToNext);
		Intent intent = new Intent();
		intent.setClassName(this, mGoToClass);
		if (mBundle != null)
			intent.putExtras(mBundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		// Removed so the timer cannot start the next screen after this one is destroyed.
		mHandler.removeCallbacks(mGoToNext);
		super.onDestroy();
	}
}
