/*
 * A singleton NetLoader that posts an exchange application to the app host's exchange.json, with
 * method=add fixed in the query and the session cookie attached. parse returns "OK" when status is
 * ok, and otherwise the message (empty if there is none) or the exception text.
 */
package com.my.m.exchange;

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
 * Applies for an exchange on exchange.json: value in hundredths, the platform type (10 Alipay,
 * 20 WeChat), the account and the account holder's name. A refusal comes back as the message.
 */
public class ExchangeAddLoader extends NetLoader {

    private static ExchangeAddLoader mInstance;

    public static ExchangeAddLoader getInstance() {
        if (mInstance == null)
            mInstance = new ExchangeAddLoader(App.mContext);
        return mInstance;
    }

    public ExchangeAddLoader(Context context) {
        super(context);
    }

    /**
     * value goes as an integer string, for example 1050 for 10.50. No query map is passed because
     * the method is already set in initDownloadTask, and type is sent without being checked.
     */
    public void add(int value, int type, String account, String name) {
        HashMap<String, String> post = new HashMap<>();
        post.put("value", String.valueOf(value));
        post.put("type", String.valueOf(type));
        post.put("account", account);
        post.put("name", name);
        loadWithParams(null, post);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/exchange.json";
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        // The method is fixed per loader here, while ExchangeLoader uses the same url with
        // "select".
        task.addParams("method", "add");
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    @Override
    public String parse(String json, Object... ext) {
        try {
            JSONObject obj = new JSONObject(json);
            // As with coll.json, success is read from "status", not "code".
            return "ok".equals(obj.getString("status")) ? "OK" : obj.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }
}
