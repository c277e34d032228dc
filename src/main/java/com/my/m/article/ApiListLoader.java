/*
 * Base of the article host's paged lists on top of FenYeMapLoader2. It builds each request from
 * the host, the subclass's path and the universal query params, names the paging params, and turns
 * every reply into a Result. Subclasses pick the path and the bean class, and they can read other
 * fields of an ok reply in onParseReply, which runs before the list is parsed.
 */
package com.my.m.article;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.Result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A paged list of the article host: pages are asked for as "page" (from 1) and "size", and the
 * reply is {"code":"ok","list":[...]} or {"code":"<err>","message":"..."}.
 */
public abstract class ApiListLoader<T> extends FenYeMapLoader2<T> {

    private String mPath;
    private Class<T> mClass;
    private Gson mGson = new Gson();

    public ApiListLoader(Context context, String path, Class<T> c) {
        super(context);
        mPath = path;
        mClass = c;
        setStartMethod(START_METHOD_PAGE);
        setStartIndex(1);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = ArticleConsts.HOST + mPath;
        // Uses App.mContext rather than the constructor's context, so the params go into the query
        // of every page request.
        ArticleConsts.addUniversalParam(App.mContext, task);
        return task;
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        return "page";
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    protected Result<ArrayList<T>> onParse(String json) {
        Result<ArrayList<T>> ret = new Result<ArrayList<T>>();
        // The list starts out empty, so a failed reply still carries a non-null list.
        ret.mBean = new ArrayList<T>();
        try {
            JSONObject reply = new JSONObject(json);
            // getString throws when "code" is missing, which ends in the catch below.
            if ("ok".equals(reply.getString("code"))) {
                onParseReply(reply);
                JSONArray list = reply.optJSONArray("list");
                // An ok reply without "list" gives an empty list that still counts as a success.
                for (int i = 0; list != null && i < list.length(); i++) {
                    T bean = onParseBean(list.getJSONObject(i));
                    // A bean that onParseBean turns into null is skipped.
                    if (bean != null) {
                        ret.mBean.add(bean);
                    }
                }
                ret.mIsSuccess = true;
            } else {
                // mIsSuccess is not set on this path, and the host's message becomes the result's
                // message.
                ret.mMessage = reply.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, including one thrown by onParseReply, leaves the result
            // unsuccessful, with the exception text as its message.
            ret.mMessage = e.toString();
        }
        return ret;
    }

    /**
     * The rest of an "ok" reply beside its list.
     */
    protected void onParseReply(JSONObject reply) throws Exception {
    }

    @Override
    protected T onParseBean(JSONObject json) {
        // Gson fills mClass's fields by name from the object; keys with no matching field are
        // ignored.
        return mGson.fromJson(json.toString(), mClass);
    }
}
