/*
 * Shows one comment above its reply list and lets a logged-in user reply to it. start packs the
 * comment as JSON, together with the article id, into the intent. onCreate unpacks them, gives the
 * reply fragment a header layout and a load parameter holding both ids, then fills the header from
 * the comment. showAddReply reads the same extras again, so every action here depends on the
 * intent built by start.
 */
package com.lf.toutiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.lf.controler.tools.GsonUtil;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.toutiao.comment.WPComment;
import com.lf.view.tools.Bean2View;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.my.ui.UserLoginActivity;

public class WPCommentDetailActivtiy extends BaseActivity{
	public static final String EXTRA_AID = "aid" ;
	public static final String EXTRA_COMMENT = "comment" ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.base_activity_comment_list);
		final WPCommentReplyListFragment listFragment = new WPCommentReplyListFragment() ;
		getSupportFragmentManager().beginTransaction().replace(R.id.content,listFragment).commit();
		String jsonComment = getIntent().getStringExtra(EXTRA_COMMENT) ;
		String aid = getIntent().getStringExtra(EXTRA_AID);
		final WPComment comment  = GsonUtil.getInstanceByJson(WPComment.class,jsonComment) ;
		// Without the comment extra, the fragment gets neither a header nor load parameters.
		if(jsonComment != null) {
			//初始化参数
			listFragment.addHead(R.layout.toutiao_layout_comment_detail_head);
			LoadParam param = new LoadParam() ;
			param.addParams(WPCommentReplyListFragment.PARAM_COMMENT_ID,comment.getId()) ;
			param.addParams(WPCommentReplyListFragment.PARAM_AID,aid) ;
			listFragment.setLoadParam(param);
		}
		//初始化视图
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				Bean2View.show(WPCommentDetailActivtiy.this,comment,listFragment.getHead());
			}
		},30) ;
	}

	public static void start(Context context ,WPComment comment,String aid){
		try {
			//跳转
			Intent intent = new Intent() ;
			intent.setClass(context, WPCommentDetailActivtiy.class) ;
			Gson gson = new Gson() ;
			intent.putExtra(WPCommentDetailActivtiy.EXTRA_COMMENT,gson.toJson(comment));
			intent.putExtra(WPCommentDetailActivtiy.EXTRA_AID,aid);
			context.startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void showAddReply(View view){
		if(UserLoginActivity.checkLogin(WPCommentDetailActivtiy.this,"article")){
			String jsonComment = getIntent().getStringExtra(EXTRA_COMMENT) ;
			String aid = getIntent().getStringExtra(EXTRA_AID) ;
			WPComment comment  = GsonUtil.getInstanceByJson(WPComment.class,jsonComment) ;
			// Passes the comment's id, with nulls where the reply list passes the tapped reply's
			// user id and nick.
			WPCommentAddActivity2.start(this,
					UserManager.getInstance().getUser().getName(), UserManager.getInstance().getUser().getIcon_url(),
					aid,
				UserManager.getInstance().getUser().getUser_id(),
			 comment.getId(),null,null);
			this.overridePendingTransition(R.anim.base_slide_bottom_in,0);
		}
	}

	/**
	 * Both buttons lead to the same reply screen for this comment.
	 */
	public void showAddComment(View view){
		showAddReply(view);
	}
}
