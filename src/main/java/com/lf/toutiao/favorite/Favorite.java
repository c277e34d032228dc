package com.lf.toutiao.favorite;

/**
 * parse adds an empty instance only to mark an article as favorited.
 */
public class Favorite {
	public String id;//收藏ID
	public String aurl;//文章原文地址
	public String title;//文章标题
	public String createtime;//创建时间
}
