/*
 * ADLoader is a singleton NetLoader that requests one ad per aid from a fixed URL with the
 * universal parameters added. parse turns the response into an AD and caches it by aid in mADs.
 * loadAd starts the request, and getAD later reads the cache.
 */
package com.lf.toutiao.ad;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.article.ArticleConsts;

import java.util.HashMap;

import org.json.JSONObject;

public class ADLoader extends NetLoader {
    private static ADLoader mInstance;
    //广告存放的map
    private HashMap<String, AD> mADs = new HashMap<String, AD>();
    Gson gson = new Gson();

    public ADLoader(Context context) {
        super(context);
    }

    public static ADLoader getInstance() {
        if (null == mInstance) {
            // The shared instance is built with App.mContext.
            mInstance = new ADLoader(App.mContext);
        }
        return mInstance;
    }

    /**
     * This returns null until a response for that aid has been parsed successfully.
     */
    public AD getAD(String aid) {
        return mADs.get(aid);
    }

    public void loadAd(String aid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("aid", aid);
        loadWithParams(params);
    }

    @Override
    public String parse(String response, Object... ext) {
        try {
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            if ("ok".equals(code)) {
                String ads = json.getString("ad");
                // The "ad" value is first read as a string to catch a literal null. Otherwise it
                // is read as an array, and only its first element is used.
                if (!"null".equals(ads)) {
                    JSONObject adJson = json.getJSONArray("ad").getJSONObject(0);
                    AD ad = gson.fromJson(adJson.toString(), AD.class);
                    if (null != ad) {
                        // This expects ext[0] to be a HashMap that holds the "aid" key. Anything
                        // else throws, and the catch below returns the error as text.
                        HashMap<String, String> param = (HashMap<String, String>) ext[0];
                        mADs.put(param.get("aid"), ad);
                    }
                }
                return "OK";
            } else {
                return json.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }


    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mUrl = "http://a.wanpu.com/ad/get";
        //公共参数
        ArticleConsts.addUniversalParam(App.mContext, task);
        return task;
    }


    /**
     * Any Gson failure is swallowed, and null is returned.
     */
    public AD onParseBean(JSONObject json) {
        AD ad = null;
        try {
            // gson转换类
            ad = gson.fromJson(json.toString(), AD.class);
        } catch (Exception e) {
        }

        return ad;

    }
}
