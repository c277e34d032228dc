/*
 * Reads the display size in pixels from the context's resource DisplayMetrics, width first, then
 * height.
 */
package com.lf.view.tools;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenParameter {

	/**
	 * {width, height} of the display in pixels.
	 */
	public static int[] getDisplayWidthAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
