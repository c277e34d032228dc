package com.lf.toutiao.comment;

import android.content.Context;

import com.lf.app.App;
import com.my.m.article.ApiListLoader;

/**
 * The paged replies to a comment, oldest first: LoadParam "comment_id" and "aid".
 */
public class WPReplyLoader extends ApiListLoader<WPComment> {

    private static WPReplyLoader mInstance;

    public static WPReplyLoader getInstance() {
        if (mInstance == null) {
            mInstance = new WPReplyLoader(App.mContext);
        }
        return mInstance;
    }

    public WPReplyLoader(Context context) {
        super(context, "/comment/reply_list", WPComment.class);
    }
}
