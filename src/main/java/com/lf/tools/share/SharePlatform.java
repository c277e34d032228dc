package com.lf.tools.share;

import com.lf.base.R;

/**
 * The channels of a ShareGridView: the app each one opens (null for the ones done here), its
 * name and its icon.
 */
public enum SharePlatform {
	WEIXIN("com.tencent.mm", R.string.share_weixin, R.drawable.share_icon_weixin),
	WEIXIN_FRIEND("com.tencent.mm", R.string.share_weixin_friend, R.drawable.share_icon_weixin_friend),
	QQ("com.tencent.mobileqq", R.string.share_qq, R.drawable.share_icon_qq),
	QQ_ZONE("com.qzone", R.string.share_qq_zone, R.drawable.share_icon_qq_zone),
	SINA_LOCAL("com.sina.weibo", R.string.share_sina, R.drawable.share_icon_sina),
	COPY(null, R.string.share_copy, R.drawable.share_icon_copy),
	IMAGE(null, R.string.share_image, R.drawable.share_icon_image);

	public final String packageName;
	public final int nameRes;
	public final int iconRes;

	SharePlatform(String packageName, int nameRes, int iconRes) {
		this.packageName = packageName;
		this.nameRes = nameRes;
		this.iconRes = iconRes;
	}
}
