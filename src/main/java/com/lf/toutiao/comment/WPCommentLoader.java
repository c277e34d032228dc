/*
 * Gives one shared loader of an article's paged comments, created on App.mContext by the first
 * getInstance call and returned unchanged by every later call.
 */
package com.lf.toutiao.comment;

import android.content.Context;

import com.lf.app.App;
import com.my.m.article.ApiListLoader;

/**
 * The paged comments of an article, newest first: LoadParam "aid".
 */
public class WPCommentLoader extends ApiListLoader<WPComment> {

    private static WPCommentLoader mInstance;

    public static WPCommentLoader getInstance() {
        if (mInstance == null) {
            mInstance = new WPCommentLoader(App.mContext);
        }
        return mInstance;
    }

    /**
     * The "/comment/list" path and the WPComment row type are all this loader adds to
     * ApiListLoader.
     */
    public WPCommentLoader(Context context) {
        super(context, "/comment/list", WPComment.class);
    }
}
