/*
 * Loads app-wide settings from config.json on the app host and keeps each key of the reply's data
 * object, as a string, in the private "config" SharedPreferences. getConfig() gives one lazily
 * built shared instance, and getString and getInt read the stored values, falling back to the
 * caller's default. A load runs through NetLoader, which calls parse on the main thread and then
 * broadcasts the outcome.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.lf.app.App;
import com.lf.base.R;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app's settings from config.json on the app host (baishi_value, exchange_min, host,
 * share_content, share_title, ...). A load keeps them on the device, so getConfig() answers with
 * the last loaded values, or with the caller's default when a key was never loaded.
 */
public class Config extends NetLoader {

    private static Config mInstance;

    /**
     * Built from App.mContext, which App.onCreate sets.
     */
    public static Config getConfig() {
        if (mInstance == null)
            mInstance = new Config(App.mContext);
        return mInstance;
    }

    public Config(Context context) {
        super(context);
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public int getInt(String key, int def) {
        try {
            // Values are stored as strings: an absent key parses String.valueOf(def) back to def,
            // and a stored non-number such as "abc" also falls back to def.
            return Integer.parseInt(getPreferences().getString(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = getContext().getString(R.string.app_absolute_host) + "/config.json";
        LoadUtils.addUniversalParam(getContext(), task);
        task.addParams("appKey", getContext().getString(R.string.app_key));
        return task;
    }

    @Override
    public String parse(String json, Object... ext) {
        try {
            JSONObject obj = new JSONObject(json);
            // Any message other than "OK" is taken by NetLoader as a failed load.
            if (!"ok".equals(obj.getString("status"))) {
                return obj.optString("message");
            }
            JSONObject data = obj.getJSONObject("data");
            SharedPreferences.Editor editor = getPreferences().edit();
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // JSONObject.getString turns a number such as 5 into "5", which getInt parses
                // later; keys absent from this reply keep their earlier values, since the editor
                // is never cleared.
                editor.putString(key, data.getString(key));
            }
            // commit writes synchronously, so the new values can be read as soon as NetLoader
            // broadcasts the success.
            editor.commit();
            return "OK";
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }
}
