package com.lf.view.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Sets a font from assets on every TextView in a view tree; each font is read once.
 */
public class FontHelper {

	private static HashMap<String, Typeface> mTypefaces = new HashMap<String, Typeface>();

	public static void applyFont(Context context, View view, String asset) {
		if (view == null)
			return;
		Typeface typeface = mTypefaces.get(asset);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), asset);
			mTypefaces.put(asset, typeface);
		}
		apply(view, typeface);
	}

	private static void apply(View view, Typeface typeface) {
		if (view instanceof TextView) {
			// Icon and IconRegular keep their own font: their setTypeface ignores others.
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				apply(group.getChildAt(i), typeface);
			}
		}
	}
}
