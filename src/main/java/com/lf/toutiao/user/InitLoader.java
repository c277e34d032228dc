package com.lf.toutiao.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.article.ArticleConsts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the start-up data of the article host once the app starts: the hot search words. They are
 * kept on the device, so the screens after the splash (and the next start) have them.
 */
public class InitLoader extends NetLoader {

    private static final String PREFS = "init";
    private static final String KEY_HOT_WORDS = "hot_words";

    private static InitLoader mInstance;

    public static InitLoader getInstance() {
        if (mInstance == null) {
            mInstance = new InitLoader(App.mContext);
        }
        return mInstance;
    }

    public InitLoader(Context context) {
        super(context);
    }

    public void init() {
        loadWithParams(null);
    }

    /**
     * The hot search words of the latest start-up data; empty before any came.
     */
    public List<String> getHotWords() {
        ArrayList<String> words = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(getPrefs().getString(KEY_HOT_WORDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return words;
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = ArticleConsts.HOST + "/app/init";
        ArticleConsts.addUniversalParam(App.mContext, task);
        return task;
    }

    @Override
    public String parse(String json, Object... ext) {
        try {
            JSONObject reply = new JSONObject(json);
            if ("ok".equals(reply.getString("code"))) {
                getPrefs().edit().putString(KEY_HOT_WORDS, reply.getJSONArray(KEY_HOT_WORDS).toString()).apply();
                return "OK";
            }
            return reply.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }
}
