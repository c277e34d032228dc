/*
 * Holds one comment as plain fields: author, text, creation time, vote counts, reply count and the
 * reply target. Fields are protected with no setters, so code in this package, such as
 * WPCommentAddLoader, fills them directly; only some fields have getters.
 */
package com.lf.toutiao.comment;

public class WPComment {
	protected String id;
	protected String fid;
	protected String user_nick;
	protected String user_icon;
	protected String user_id;
	protected String at_name;//楼中楼回复的名称
	protected String at_id;//楼中楼回复的id
	protected String comment;
	protected String createtime;
	protected int agree;// 赞数量
	protected int disagree;// 踩数量
	protected String hasReply;// 是否有回复
	protected String user_area;// 0用户地区一级
	protected String user_ip;// 用户IP
	protected int reply_total;//子评论数量
	
	public String getId() {
		return id;
	}
	public String getFid() {
		return fid;
	}
	public String getUser_nick() {
		return user_nick;
	}
	public String getUser_icon() {
		return user_icon;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getAt_name() {
		return at_name;
	}
	public String getComment() {
		return comment;
	}
	public String getAt_id() {
		return at_id;
	}
}
