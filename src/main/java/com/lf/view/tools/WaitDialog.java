package com.lf.view.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One waiting dialog at a time: a spinner with a message.
 */
public class WaitDialog {

	private static ProgressDialog mDialog;

	public static void show(Context context, String message, boolean cancelable) {
		cancel(context);
		mDialog = ProgressDialog.show(context, null, message, true, cancelable);
	}

	public static void cancel(Context context) {
		if (mDialog != null) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			mDialog = null;
		}
	}
}
