/*
 * A TextView that draws with the regular icon font from the app's assets; each constructor calls
 * initTypeface, which loads the font once into a static field shared by all instances of this
 * class, and setTypeface passes on only that typeface.
 */
package com.lf.view.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconRegular extends TextView
{

	/**
	 * The four-argument TextView constructor exists only from API 21, so older devices must use
	 * one of the other constructors.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public IconRegular(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initTypeface();
	}

	public IconRegular(Context context)
	{
		super(context);
		initTypeface();
	}

	public IconRegular(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initTypeface();
	}

	public IconRegular(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initTypeface();
	}

	/**
	 * Separate from Icon's static field, so the two classes keep different fonts.
	 */
	public static Typeface mTypeface;

	@Override
	public void setTypeface(Typeface tf)
	{
		// default typeface cannot be used with other typefaces
		if (tf == mTypeface)
		{
			super.setTypeface(tf);
		}
	}

	private void initTypeface()
	{
		if (mTypeface == null)
		{
			mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fa-regular-400.ttf");
		}
		super.setTypeface(mTypeface);
	}

}
