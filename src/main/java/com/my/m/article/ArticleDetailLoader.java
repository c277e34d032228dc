package com.my.m.article;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.toutiao.comment.WPComment;
import com.my.m.user.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The detail of an article: a paged list of its related articles, with the LoadParam of the
 * article's aurl (so "aid", which the broadcast carries), whose replies also carry the article
 * ("article") and its hot comments ("hot"), kept here by the article id. A logged-in reader's
 * "user_id" goes with the request, so the article says whether it is their favourite.
 */
public class ArticleDetailLoader extends ApiListLoader<Article> {

    private static ArticleDetailLoader mInstance;

    private HashMap<String, Article> mArticles = new HashMap<String, Article>();
    private HashMap<String, ArrayList<WPComment>> mHotComments = new HashMap<String, ArrayList<WPComment>>();
    private Gson mGson = new Gson();

    public static ArticleDetailLoader getInstance() {
        if (mInstance == null) {
            mInstance = new ArticleDetailLoader(App.mContext);
        }
        return mInstance;
    }

    public ArticleDetailLoader(Context context) {
        super(context, "/article/detail", Article.class);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = super.initDownloadTask();
        if (UserManager.getInstance().isLogin()) {
            task.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
        }
        return task;
    }

    /**
     * The loaded article, or null before its detail came.
     */
    public Article getArticle(String aid) {
        return mArticles.get(aid);
    }

    /**
     * The hot comments of the loaded article; empty before its detail came.
     */
    public ArrayList<WPComment> getHotComments(String aid) {
        ArrayList<WPComment> comments = mHotComments.get(aid);
        return comments == null ? new ArrayList<WPComment>() : comments;
    }

    @Override
    protected void onParseReply(JSONObject reply) throws Exception {
        JSONObject json = reply.optJSONObject("article");
        if (json == null) {
            return;
        }
        Article article = mGson.fromJson(json.toString(), Article.class);
        ArrayList<WPComment> comments = new ArrayList<WPComment>();
        JSONArray hot = reply.optJSONArray("hot");
        for (int i = 0; hot != null && i < hot.length(); i++) {
            comments.add(mGson.fromJson(hot.getJSONObject(i).toString(), WPComment.class));
        }
        mArticles.put(article.id, article);
        mHotComments.put(article.id, comments);
    }
}
