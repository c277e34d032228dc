package com.lf.view.tools;

import android.content.Context;

public class UnitConvert {

	public static int DpToPx(Context context, int dp) {
		return DpToPx(context, (float) dp);
	}

	/**
	 * Rounded to the nearest pixel, e.g. 32dp at density 3 gives 96.
	 */
	public static int DpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
