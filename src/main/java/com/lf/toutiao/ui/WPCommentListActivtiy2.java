/*
 * Lists the comments of one article. The article id arrives in the "data" extra and is passed to
 * WPCommentListFragment2 as its "aid" load parameter. Tapping a comment opens
 * WPCommentDetailActivtiy for it, and the add button opens WPCommentAddActivity2 after a login
 * check. ReplyCountText is a Bean2View custom view that shows a comment's reply total or hides
 * itself.
 */
package com.lf.toutiao.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.toutiao.comment.WPComment;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.my.ui.UserLoginActivity;

public class WPCommentListActivtiy2 extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_activity_comment_list);
        WPCommentListFragment2 listFragment = new WPCommentListFragment2() ;
        getSupportFragmentManager().beginTransaction().replace(R.id.content,listFragment).commit();
        String aid = getIntent().getStringExtra("data") ;
        // With no article id, the fragment gets no load parameter.
        if(aid != null) {
            //初始化参数
            LoadParam param = new LoadParam() ;
            param.addParams("aid",aid) ;
            listFragment.setLoadParam(param);
        }
    }

    public void showCommentDetail(View view){
        try {
            //获得相关的bean
            SimpleFenYeFragment3<WPComment> listFragment = (SimpleFenYeFragment3)getSupportFragmentManager().findFragmentById(R.id.content);
            WPComment comment = listFragment.getItem(view);
            String aid = getIntent().getStringExtra("data") ;
            //跳转
            WPCommentDetailActivtiy.start(this,comment,aid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showAddComment(View view){
        //添加评论
        if(UserLoginActivity.checkLogin(WPCommentListActivtiy2.this,"article")){
            // Passes null where the detail screen passes a comment id, and nulls for the two
            // arguments after it.
            WPCommentAddActivity2.start(this, UserManager.getInstance().getUser().getName(),UserManager.getInstance().getUser().getIcon_url(),
                    getIntent().getStringExtra("data"),UserManager.getInstance().getUser().getUser_id(),null,null,null);
            this.overridePendingTransition(R.anim.base_slide_bottom_in,0);
        }
    }

    /**
     * The fragment's item click also reads this "data" extra from its host activity.
     */
    public static void start(Context context , String aid){
        Intent intent = new Intent(context, WPCommentListActivtiy2.class);
        intent.putExtra("data",aid);
        context.startActivity(intent);
    }

    /**
     * The four constructors mirror TextView's, so the view can be inflated from layouts.
     */
    public static class ReplyCountText extends TextView implements Bean2View.CustomView{
        public ReplyCountText(Context context) {
            super(context);
        }

        public ReplyCountText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ReplyCountText(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ReplyCountText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void show(Object fieldValue) {
            Integer replyTotal = (Integer)fieldValue ;
            // Example: a total of 0 hides the view entirely, while 3 is formatted into
            // comment_reply_total and shown.
            if(replyTotal == 0){
                this.setVisibility(View.GONE);
            }else {
                this.setVisibility(View.VISIBLE);
                this.setText(String.format(getContext().getString(R.string.comment_reply_total),replyTotal)) ;
            }
        }
    }
}
