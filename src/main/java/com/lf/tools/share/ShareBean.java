/*
 * A serializable holder of a share's title, content, link and image, passed to the image share
 * screen as an intent extra; toText() joins the non-null text fields.
 */
package com.lf.tools.share;

import java.io.Serializable;

public class ShareBean implements Serializable {

	private String mTitle;
	private String mContent;
	private String mUrl;
	private ShareImage mImage;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public ShareImage getImage() {
		return mImage;
	}

	public void setImage(ShareImage image) {
		mImage = image;
	}

	/**
	 * Title, content and link as one text.
	 */
	public String toText() {
		StringBuilder text = new StringBuilder();
		if (mTitle != null)
			text.append(mTitle).append('\n');
		if (mContent != null)
			text.append(mContent).append('\n');
		if (mUrl != null)
			text.append(mUrl);
		// Null fields are skipped, and trim drops the trailing newline: title "A" alone gives "A",
		// and all fields null give "".
		return text.toString().trim();
	}
}
