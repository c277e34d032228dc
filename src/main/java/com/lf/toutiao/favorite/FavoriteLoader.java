/*
 * Gives one shared loader of a user's paged favorites, created on App.mContext by the first
 * getInstance call and returned by later ones.
 */
package com.lf.toutiao.favorite;

import android.content.Context;

import com.lf.app.App;
import com.my.m.article.ApiListLoader;

/**
 * The paged favorites of a user: LoadParam "user_id".
 */
public class FavoriteLoader extends ApiListLoader<Favorite> {

    private static FavoriteLoader mInstance;

    public static FavoriteLoader getInstance() {
        if (mInstance == null) {
            mInstance = new FavoriteLoader(App.mContext);
        }
        return mInstance;
    }

    /**
     * The "/favorite/list" path and the Favorite row type are all it adds.
     */
    public FavoriteLoader(Context context) {
        super(context, "/favorite/list", Favorite.class);
    }
}
