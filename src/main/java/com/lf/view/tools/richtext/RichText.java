/*
 * Renders an html string as a Spanned, with each img source becoming a placeholder drawable that
 * an asynchronous Glide bitmap load fills in later. The target of each load is kept, so release
 * can clear them all, and setRichText calls release before parsing new html. When a bitmap
 * arrives, the placeholder is sized to the content width and the text is set again so the layout
 * makes room for it.
 */
package com.lf.view.tools.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

/**
 * A TextView showing html: links open, <img> pictures load by Glide and fill the width.
 */
public class RichText extends TextView {

	/**
	 * Targets of the loads started since the last release.
	 */
	private ArrayList<SimpleTarget<Bitmap>> mTargets = new ArrayList<SimpleTarget<Bitmap>>();

	public RichText(Context context) {
		super(context);
	}

	public RichText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRichText(String html) {
		// Clearing the previous targets keeps pictures of the old html from landing in the new
		// text.
		release();
		setMovementMethod(LinkMovementMethod.getInstance());
		setText(Html.fromHtml(html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// Html calls this once per img while parsing and gets back an empty drawable at
				// once; with zero bounds it takes no space until its bitmap is ready.
				return loadImage(source);
			}
		}, null));
	}

	private Drawable loadImage(String source) {
		final ImageDrawable drawable = new ImageDrawable();
		SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
				// Keeps the aspect ratio: a 400x300 bitmap in a view whose content width is 1000
				// gets bounds of 1000x750 (300*1000/400). Before layout the width can be 0 or
				// less, and then the bitmap's own width is used.
				int width = getWidth() - getPaddingLeft() - getPaddingRight();
				if (width <= 0)
					width = bitmap.getWidth();
				drawable.mDrawable = new BitmapDrawable(getResources(), bitmap);
				drawable.mDrawable.setBounds(0, 0, width, bitmap.getHeight() * width / bitmap.getWidth());
				// The span measures the outer drawable, so its bounds must match the inner one's
				// for the line height to fit.
				drawable.setBounds(drawable.mDrawable.getBounds());
				// Lays the text out again with the picture's size.
				setText(getText());
			}
		};
		mTargets.add(target);
		Glide.with(getContext()).asBitmap().load(source).into(target);
		return drawable;
	}

	/**
	 * Stops the picture loads.
	 */
	public void release() {
		for (SimpleTarget<Bitmap> target : mTargets) {
			Glide.with(getContext()).clear(target);
		}
		mTargets.clear();
	}

	/**
	 * The placeholder handed to Html: it draws nothing until onResourceReady sets mDrawable.
	 */
	private static class ImageDrawable extends BitmapDrawable {
		Drawable mDrawable;

		@Override
		public void draw(Canvas canvas) {
			if (mDrawable != null)
				mDrawable.draw(canvas);
		}
	}
}
