/*
 * Sends a new comment to the server and, when the reply's code is "ok", keeps a local copy of it
 * grouped by article id. commitComment sends the request and parks the copy with its aid in the
 * pending fields. parse moves that copy into mCommitComments and clears the pending fields, and
 * getCommitComments reads the copies back. Only one pending comment is held, so a second
 * commitComment before the first reply replaces it.
 */
package com.lf.toutiao.comment;

import android.content.Context;
import android.text.TextUtils;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.article.ArticleConsts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class WPCommentAddLoader extends NetLoader {
	
	public final static String COMMENT_ADD_ACTION = "comment_add_action";
	private static WPCommentAddLoader mInstance;
	public static WPCommentAddLoader getInstance(){
		
		if(mInstance == null)mInstance = new WPCommentAddLoader(App.mContext);
		
		return mInstance;
	}
	public WPCommentAddLoader(Context context) {
		super(context);
	}
	
	/**
	 * 
	 * @param aid
	 * @param user_id
	 * @param text
	 * @param user_name 用户名
	 * @param user_icon 用户头像
	 * @param fid 被评论ID
	 * @param at_id 被@的id
	 * @param at_name 被@的用户名
	 */
	public void commitComment(String user_name,String user_icon,String aid,String user_id,String text,String fid,String at_id,String at_name){
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("aid", aid);
		postParams.put("user_id", user_id);
		postParams.put("text", text);
		// Optional fields are sent only when non-empty, so a top-level comment carries just aid,
		// user_id and text.
		if(!TextUtils.isEmpty(fid))postParams.put("fid", fid);
		if(!TextUtils.isEmpty(at_id))postParams.put("at_id", at_id);
		if(!TextUtils.isEmpty(at_name))postParams.put("at_name", at_name);
		
		// The first map is empty; all comment fields travel in the second map.
		loadWithParams(new HashMap<String,String>(), postParams);
		
		mCommitComment = new WPComment();
		mCommitComment.user_nick = user_name;
		mCommitComment.user_icon = user_icon;
		mCommitComment.user_id = user_id;
		mCommitComment.comment = text;
		mCommitComment.fid = fid;
		mCommitComment.at_id = at_id;
		mCommitComment.at_name = at_name;
		// The pattern ends in a literal ".0", so every locally made time has a zero fraction.
		mCommitComment.createtime = simpleDateFormat.format(new Date());
		mCommitCommentAid = aid;
	}
	
	private WPComment mCommitComment;
	private String mCommitCommentAid;
	@Override
	public String parse(String json,Object... ext) {
		String msg;
		// A body that isn't JSON, or that lacks "code" or "message", returns the exception text
		// instead of a server message.
		try {
			JSONObject data = new JSONObject(json);
			String  code = data.getString("code") ;
			if("ok".equals(code)){
				
				// Both pending fields must be set, so a reply with no pending copy records
				// nothing.
				if(!TextUtils.isEmpty(mCommitCommentAid) && mCommitComment != null){
					addCommitComment(mCommitCommentAid, mCommitComment);
					// Clearing the pending fields keeps a later "ok" reply from adding the same
					// copy twice.
					mCommitComment = null;
					mCommitCommentAid = null;
				}
				
				msg = "OK";
			}else{
				msg = data.getString("message");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			msg = e.toString();
		}
		return msg;
	}
	
	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = "http://api.example/comment/commit";
		ArticleConsts.addUniversalPostParam(App.mContext, task);
		return task;
	}
	
	@Override
	public String getAction() {
		return COMMENT_ADD_ACTION;
	}
	
	
	
	private HashMap<String,ArrayList<WPComment>> mCommitComments = new HashMap<String,ArrayList<WPComment>>();
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
	public void addCommitComment(String aid,WPComment comment){
		ArrayList<WPComment> commented = mCommitComments.get(aid);
		if(commented == null){
			commented = new ArrayList<WPComment>();
			mCommitComments.put(aid, commented);
		}
		commented.add(comment);
	}
	
	/**
	 * Returns the stored list itself when one exists; otherwise it returns a new empty list that
	 * is not stored, so anything added to that list is lost.
	 */
	public ArrayList<WPComment> getCommitComments(String aid){
		ArrayList<WPComment> commentList = mCommitComments.get(aid);
		if(commentList == null)commentList = new ArrayList<WPComment>();
		return commentList;
	}
}
