package com.lf.toutiao.follow;

import android.content.Context;

import com.lf.app.App;
import com.my.m.article.ApiListLoader;

/**
 * Media to follow: the recommended ones with an empty LoadParam, or those whose name holds the
 * keyword "s". Each carries whether it is followed.
 */
public class MediaLoader extends ApiListLoader<Follow> {

    private static MediaLoader mInstance;

    public static MediaLoader getInstance() {
        if (mInstance == null) {
            mInstance = new MediaLoader(App.mContext);
        }
        return mInstance;
    }

    public MediaLoader(Context context) {
        super(context, "/media/recommend", Follow.class);
    }
}
