/*
 * Keeps at most one open Dialog per name in a shared manager. onShow first closes any dialog of
 * that name, then sets the texts and click handlers of the mapped views. It detaches the content
 * view from any old parent and shows it in a new untitled dialog with a transparent window.
 * onCancel removes the name and dismisses its dialog.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows dialogs by name: each view id of the map gets its text and reports its clicks to the
 * listener with the dialog's name.
 */
public class DialogManager {

	private static DialogManager mDialogManager;
	private HashMap<String, Dialog> mDialogs = new HashMap<String, Dialog>();

	public static DialogManager getDialogManager() {
		if (mDialogManager == null)
			mDialogManager = new DialogManager();
		return mDialogManager;
	}

	/**
	 * A dialog already shown under the same name is closed first.
	 */
	public void onShow(Activity activity, View view, Map<Integer, String> texts, final String name,
			final DialogClickListener listener) {
		// A finishing activity gets no dialog, and any earlier dialog of that name stays open.
		if (activity.isFinishing())
			return;
		onCancel(activity, name);
		if (texts != null) {
			for (Map.Entry<Integer, String> entry : texts.entrySet()) {
				View child = view.findViewById(entry.getKey());
				if (child == null)
					continue;
				// A null text leaves the view's text as it is, but its click is still wired.
				if (child instanceof TextView && entry.getValue() != null)
					((TextView) child).setText(entry.getValue());
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onDialogItemClick(v, name);
					}
				});
			}
		}
		// A view reused from an earlier dialog still has that parent, and setContentView needs it
		// detached.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Stored by name, so that onCancel or the next onShow with the same name can dismiss it.
		mDialogs.put(name, dialog);
		dialog.show();
	}

	public void onCancel(Activity activity, String name) {
		Dialog dialog = mDialogs.remove(name);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
