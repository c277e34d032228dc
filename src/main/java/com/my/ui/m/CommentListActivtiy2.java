/*
 * Comment list screen whose paged fragment is declared in the layout under R.id.root. A "data"
 * extra is passed to that fragment as the "src_id" load parameter. Without the extra, no LoadParam
 * is set.
 */
package com.my.ui.m;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.ui.BaseTitleActivity;

/**
 * 评论列表。
 */
public class CommentListActivtiy2 extends BaseTitleActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_comments_2);
        String srcId=getIntent().getStringExtra("data");
        if(srcId!=null){
            SimpleFenYeFragment3<?> f=(SimpleFenYeFragment3<?>) getSupportFragmentManager().findFragmentById(R.id.root);
            LoadParam loadParam=new LoadParam();
            loadParam.addParams("src_id",srcId);
            f.setLoadParam(loadParam);
        }
    }


}
