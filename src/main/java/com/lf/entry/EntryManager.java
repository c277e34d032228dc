/*
 * Extends NetLoader. initDownloadTask builds the request to entry.json with the universal params
 * and appKey. load() adds the ids and the optional user id through loadWithParams, and parse()
 * reads the request's params back from ext[0] to learn which ids to fill. The per-id lists in
 * mEntries are reused: get() stores a new empty list on first use, and parse() clears and refills
 * that same list. A caller holding a list therefore sees the new items after a load.
 */
package com.lf.entry;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.base.R;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the items of entries by id from entry.json on the app host, several ids comma-joined in
 * one request ("17,18,19"); the broadcast carries those ids as "id". The signed-in user's id goes
 * along once setUserId has been called.
 */
public class EntryManager extends NetLoader {

    private static EntryManager mInstance;

    public static EntryManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new EntryManager(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Keyed by a single entry id such as "17"; each value is the very list handed out by get().
     */
    private HashMap<String, ArrayList<Entry>> mEntries = new HashMap<>();
    private String mUserId;

    public EntryManager(Context context) {
        super(context);
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void load(String ids) {
        HashMap<String, String> get = new HashMap<>();
        get.put("id", ids);
        // With no user id the parameter is left out, not sent empty.
        if (mUserId != null)
            get.put("user_id", mUserId);
        loadWithParams(get);
    }

    /**
     * The items of one entry; the same list each time, empty until loaded.
     */
    public ArrayList<Entry> get(String id) {
        ArrayList<Entry> list = mEntries.get(id);
        if (list == null) {
            list = new ArrayList<>();
            // The empty list is stored before it is returned, so a later load fills the object the
            // caller already has.
            mEntries.put(id, list);
        }
        return list;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = getContext().getString(R.string.app_absolute_host) + "/entry.json";
        LoadUtils.addUniversalParam(getContext(), task);
        task.addParams("appKey", getContext().getString(R.string.app_key));
        return task;
    }

    @Override
    public String parse(String json, Object... ext) {
        try {
            JSONObject obj = new JSONObject(json);
            // A status other than exactly "ok" returns the server's message as the result, or ""
            // when there is none. "OK" below is the success result.
            if (!"ok".equals(obj.getString("status"))) {
                return obj.optString("message");
            }
            JSONObject data = obj.getJSONObject("data");
            @SuppressWarnings("unchecked")
            String ids = ((Map<String, String>) ext[0]).get("id");
            Gson gson = new Gson();
            // For ids "17,18", the lists of both "17" and "18" are cleared. An id absent from data
            // ends up empty rather than keeping its old items.
            for (String id : ids.split(",")) {
                ArrayList<Entry> list = get(id);
                list.clear();
                JSONArray items = data.optJSONArray(id);
                for (int i = 0; items != null && i < items.length(); i++) {
                    // Gson maps each item object onto Entry's public fields id, title, image and
                    // url by name.
                    list.add(gson.fromJson(items.getJSONObject(i).toString(), Entry.class));
                }
            }
            return "OK";
        } catch (Exception e) {
            e.printStackTrace();
            // The exception text is the failure result.
            return e.toString();
        }
    }
}
