/*
 * A singleton NetLoader that sends a read report to the article host's read path. The universal
 * params go into the POST form, and parse reduces the reply to "OK" or a failure text.
 */
package com.my.m.article;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONObject;

/**
 * Reports a read: POST method=browse and article_id, given by the caller.
 */
public class ArticleReadLoader extends NetLoader {

    private static ArticleReadLoader mInstance;

    public static ArticleReadLoader getInstance() {
        if (mInstance == null) {
            mInstance = new ArticleReadLoader(App.mContext);
        }
        return mInstance;
    }

    public ArticleReadLoader(Context context) {
        super(context);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = ArticleConsts.HOST + "/article/read";
        // The universal params go into the form body, where the caller's method and article_id
        // also go.
        ArticleConsts.addUniversalPostParam(App.mContext, task);
        return task;
    }

    @Override
    public String parse(String json, Object... ext) {
        try {
            JSONObject reply = new JSONObject(json);
            // For example, {"code":"err","message":"x"} yields "x", and only an ok code yields
            // "OK".
            return "ok".equals(reply.getString("code")) ? "OK" : reply.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable reply, or one without "code", returns the exception text as the
            // failure.
            return e.toString();
        }
    }
}
