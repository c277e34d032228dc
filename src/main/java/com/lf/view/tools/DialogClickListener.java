package com.lf.view.tools;

import android.view.View;

public interface DialogClickListener {
	/**
	 * @param view the clicked view, one of the ids given to DialogManager.onShow
	 * @param dialogId the name the dialog was shown under
	 */
	public void onDialogItemClick(View view, String dialogId);
}
