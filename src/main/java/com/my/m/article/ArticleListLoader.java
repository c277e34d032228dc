package com.my.m.article;

import android.content.Context;

import com.lf.app.App;

import java.util.HashMap;

/**
 * The article lists, one loader per fun (the path on the article host), each with its own action:
 * ArticleListLoader.getInstance(fun).
 * <ul>
 * <li>"/article/list" — the feed of a channel: LoadParam "cid" (required).</li>
 * <li>"/article/video_list" — the video articles: no param.</li>
 * <li>"/article/search" — articles whose title or media name holds "q" (required).</li>
 * <li>"/media/list" — the articles of one media: "media_id" (required).</li>
 * </ul>
 * Each LoadParam has its own list (get, loadResource, refreshResource of FenYeMapLoader2).
 */
public class ArticleListLoader extends ApiListLoader<Article> {

    private static HashMap<String, ArticleListLoader> mInstances = new HashMap<String, ArticleListLoader>();

    private String mFun;

    public static ArticleListLoader getInstance(String fun) {
        ArticleListLoader loader = mInstances.get(fun);
        if (loader == null) {
            loader = new ArticleListLoader(App.mContext, fun);
            mInstances.put(fun, loader);
        }
        return loader;
    }

    public ArticleListLoader(Context context, String fun) {
        super(context, fun, Article.class);
        mFun = fun;
    }

    @Override
    public String getAction() {
        return super.getAction() + mFun;
    }
}
