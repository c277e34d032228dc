/*
 * Holds one followed media item, merging three id fields and two follow flags that a response may
 * fill. getId prefers media_id, then mid, then id. equals compares those ids and falls back to
 * identity when the cast or a null id throws.
 */
package com.lf.toutiao.follow;

import android.text.TextUtils;

public class Follow  {
	public String media_icon;
	public String media_name;
	public String createtime;
	private String id;
	private String media_id;
	private String mid;
	private boolean is_follow;
	private boolean follow;

	@Override
	public boolean equals(Object obj) {

		try {
			return getId().equals(((Follow) obj).getId()) ;
		} catch (Exception e) {
			return super.equals(obj);
		}
	}

	public String getId() {
		return !TextUtils.isEmpty(media_id)?media_id:(!TextUtils.isEmpty(mid)?mid:id);
	}

	public void setId(String id) {
		this.id = id;
		this.mid = id;
		this.media_id = id;
	}

	public boolean isFollow() {
		return is_follow || follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
		this.is_follow = follow;
	}
}
