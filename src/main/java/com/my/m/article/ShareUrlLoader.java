/*
 * A singleton NetLoader that requests a share url from the article host's share path, with the
 * universal params in the query. On an ok reply, parse stores the url and returns "OK"; otherwise
 * it returns the host's message or the exception text.
 */
package com.my.m.article;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONObject;

/**
 * Asks for the url to share an article by ("aid", and "user_id" of a logged-in sharer); the
 * latest one is in surl.
 */
public class ShareUrlLoader extends NetLoader {

    private static ShareUrlLoader mInstance;

    /**
     * Written only by a successful parse. It is null before the first success, and a failed
     * request leaves the previous url in place.
     */
    public String surl;

    public static ShareUrlLoader getInstance() {
        if (mInstance == null) {
            mInstance = new ShareUrlLoader(App.mContext);
        }
        return mInstance;
    }

    public ShareUrlLoader(Context context) {
        super(context);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = ArticleConsts.HOST + "/article/share";
        ArticleConsts.addUniversalParam(App.mContext, task);
        return task;
    }

    @Override
    public String parse(String json, Object... ext) {
        try {
            JSONObject reply = new JSONObject(json);
            if ("ok".equals(reply.getString("code"))) {
                // getString throws if "surl" is absent, so an ok reply without it counts as a
                // failure and surl stays as it was.
                surl = reply.getString("surl");
                return "OK";
            }
            return reply.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }
}
