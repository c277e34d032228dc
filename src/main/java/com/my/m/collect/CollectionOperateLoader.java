/*
 * A singleton NetLoader for the app host's coll.json. add and cancel each put the method into a
 * query map and the item's fields into a form map, then call loadWithParams. initDownloadTask
 * supplies the url, universal params, app key and the session cookie file, and parse maps "status"
 * to "OK" or the message.
 */
package com.my.m.collect;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * Adds an item to the user's collections on coll.json, or cancels it, by its source id.
 */
public class CollectionOperateLoader extends NetLoader {

    private static CollectionOperateLoader mInstance;

    public static CollectionOperateLoader getInstance() {
        if (mInstance == null)
            mInstance = new CollectionOperateLoader(App.mContext);
        return mInstance;
    }

    public CollectionOperateLoader(Context context) {
        super(context);
    }

    /**
     * srcId is sent as coll_id, the same key cancel uses later; the other four values go as given.
     */
    public void add(String srcId, String image, String title, String url, String type) {
        HashMap<String, String> get = new HashMap<>();
        get.put("method", "add");
        HashMap<String, String> post = new HashMap<>();
        post.put("coll_id", srcId);
        post.put("image", image);
        post.put("title", title);
        post.put("url", url);
        post.put("type", type);
        loadWithParams(get, post);
    }

    /**
     * Only coll_id is sent, so it must be the srcId the item was added with.
     */
    public void cancel(String srcId) {
        HashMap<String, String> get = new HashMap<>();
        get.put("method", "cancel");
        HashMap<String, String> post = new HashMap<>();
        post.put("coll_id", srcId);
        loadWithParams(get, post);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/coll.json";
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        // The same files/cookie file that UserManager's sign-in uses, so this request carries the
        // signed-in session.
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public String parse(String json, Object... ext) {
        try {
            JSONObject obj = new JSONObject(json);
            // This host answers with "status" rather than "code". optString gives "" when
            // "message" is missing, so such a failure returns an empty string, never "OK".
            return "ok".equals(obj.getString("status")) ? "OK" : obj.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }
}
