package com.lf.tools.share;

import android.content.Context;

import java.io.Serializable;

/**
 * The image of a share: a resource of the app or a URL.
 */
public class ShareImage implements Serializable {

	private int mResId;
	private String mUrl;

	public ShareImage(Context context, int resId) {
		mResId = resId;
	}

	public ShareImage(Context context, String url) {
		mUrl = url;
	}

	public int getResId() {
		return mResId;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * What Glide loads: the URL, else the resource id.
	 */
	public Object getSource() {
		return mUrl != null ? mUrl : (Object) mResId;
	}
}
