/*
 * Loads paged lists over HTTP, keeping separate state for each distinct set of LoadParam GET
 * params. loadResource asks for the next page and refreshResource for the first; both add start
 * and count query params, send through NetLoader.request, and on the main thread turn the reply
 * into items with onParse and onParseBean, append them to that param's list, update its status and
 * end flag, and broadcast the loader's action. A per-list generation counter, raised by refresh
 * and release, makes replies that arrive later be dropped. Lists are cleared in place rather than
 * replaced.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.controler.tools.download.DownloadCheckTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A paged loader that keeps one list per {@link LoadParam} (told apart by its params). Each list
 * object stays the same for the loader's life, so screens may show and change it directly.
 */
public abstract class FenYeMapLoader2<T> extends NetLoader {

    /**
     * The page param counts items already loaded (plus the start index).
     */
    public static final int START_METHOD_INDEX = 0;
    /**
     * The page param counts pages, the first being the start index.
     */
    public static final int START_METHOD_PAGE = 1;

    private int mStartMethod = START_METHOD_INDEX;
    private int mStartIndex = 0;
    /**
     * Items asked for per request and the threshold for the end of the list.
     */
    private int mPageCount = 10;
    private Gson mGson = new Gson();
    private Type mItemType;

    /**
     * Keyed by keyOf, so two LoadParams with equal GET params share one list.
     */
    private HashMap<String, Page> mPages = new HashMap<String, Page>();

    /**
     * State of one list: items, status, pages loaded so far, end flag, and the generation a reply
     * must match.
     */
    private class Page {
        ArrayList<T> mList = new ArrayList<T>();
        EnumLoadingStatus mStatus = EnumLoadingStatus.UnLoad;
        int mLoadedPages;
        boolean mReachBottom;
        int mGeneration;
    }

    public FenYeMapLoader2(Context context) {
        super(context);
    }

    public void setStartMethod(int method) {
        mStartMethod = method;
    }

    public void setStartIndex(int index) {
        mStartIndex = index;
    }

    protected int getPageCount() {
        return mPageCount;
    }

    protected String getPageIndexNameOnWeb() {
        return "start";
    }

    protected String getPageCountNameOnWeb() {
        return "count";
    }

    /**
     * TreeMap sorts keys, so {b=2, a=1} and {a=1, b=2} give the same key "{a=1, b=2}"; POST params
     * are not part of the key.
     */
    private static String keyOf(LoadParam param) {
        return new TreeMap<String, String>(param.getParams()).toString();
    }

    /**
     * Creates an empty UnLoad entry on first ask, so every getter returns a value for any param.
     */
    private Page page(LoadParam param) {
        String key = keyOf(param);
        Page page = mPages.get(key);
        if (page == null) {
            page = new Page();
            mPages.put(key, page);
        }
        return page;
    }

    /**
     * The live list of this param; never null.
     */
    public ArrayList<T> get(LoadParam param) {
        return page(param).mList;
    }

    public ArrayList<T> get() {
        return get(new LoadParam());
    }

    public EnumLoadingStatus getLoadingStatus(LoadParam param) {
        return page(param).mStatus;
    }

    public boolean isReachBottom(LoadParam param) {
        return page(param).mReachBottom;
    }

    /**
     * Loads the next page.
     */
    public void loadResource(LoadParam param) {
        Page page = page(param);
        // A next-page request is ignored while one is loading or after the end was reached;
        // refresh has no such check.
        if (page.mStatus == EnumLoadingStatus.Loading || page.mReachBottom) {
            return;
        }
        load(param, page, false);
    }

    /**
     * Loads the first page again; its reply replaces the list.
     */
    public void refreshResource(LoadParam param) {
        Page page = page(param);
        // Raising the generation makes any reply already on its way for this list be dropped.
        page.mGeneration++;
        page.mReachBottom = false;
        load(param, page, true);
    }

    private void load(final LoadParam param, final Page page, final boolean refresh) {
        page.mStatus = EnumLoadingStatus.Loading;
        final int generation = page.mGeneration;
        final DownloadCheckTask task = initDownloadTask();
        final HashMap<String, String> get = new HashMap<String, String>(param.getParams());
        // Refresh starts from 0; e.g. the index method with start index 0 and 20 items held sends
        // start=20, while the page method with start index 1 and 2 pages loaded sends start=3.
        int pageIndex = refresh ? 0 : page.mLoadedPages;
        int index = mStartMethod == START_METHOD_PAGE ? mStartIndex + pageIndex
                : mStartIndex + (refresh ? 0 : page.mList.size());
        // Put after copying the param's params, so these two keys override same-named ones.
        get.put(getPageIndexNameOnWeb(), String.valueOf(index));
        get.put(getPageCountNameOnWeb(), String.valueOf(getPageCount()));
        final HashMap<String, String> post = param.getPostParams();
        request(task, get, post, new Reply() {
            @Override
            public void onReply(String reply, String error) {
                // Dropped when the list was refreshed or released since this request, or when a
                // released key got a new Page.
                if (generation != page.mGeneration || mPages.get(keyOf(param)) != page) {
                    return;
                }
                Result<ArrayList<T>> result;
                if (error != null) {
                    result = new Result<ArrayList<T>>();
                    result.mMessage = error;
                } else {
                    result = onParse(reply);
                }
                if (result.mIsSuccess) {
                    // A null bean counts as an empty page.
                    ArrayList<T> newT = result.mBean == null ? new ArrayList<T>() : result.mBean;
                    // The list is cleared only when the refresh reply succeeds, so a failed
                    // refresh keeps the old items.
                    if (refresh) {
                        page.mList.clear();
                        page.mLoadedPages = 0;
                    }
                    page.mLoadedPages++;
                    // E.g. count 10: a 7-item page marks the end; a full 10-item page allows
                    // another load, which may come back empty and then sets it. Items that
                    // onParseBean returned null for are not counted.
                    page.mReachBottom = newT.size() < getPageCount();
                    page.mStatus = EnumLoadingStatus.LoadSuccess;
                    // ext[0] is the GET map including the start and count keys.
                    onDataRefresh(param, newT, get);
                } else {
                    page.mStatus = EnumLoadingStatus.LoadFail;
                }
                // The broadcast carries the param's own GET params, without the start and count
                // keys.
                sendBroadcast(getAction(), result.mIsSuccess,
                        result.mIsSuccess ? "OK" : result.mMessage, param.getParams(), post);
            }
        });
    }

    /**
     * Reads a page in the form {"status":"ok","data":[...]}, or {"status":..,"message":..}.
     */
    protected Result<ArrayList<T>> onParse(String json) {
        Result<ArrayList<T>> result = new Result<ArrayList<T>>();
        // Starts empty, so an "ok" reply without a data array is a successful empty page.
        result.mBean = new ArrayList<T>();
        try {
            JSONObject obj = new JSONObject(json);
            // A reply without status throws here and the exception text becomes the message.
            if ("ok".equals(obj.getString("status"))) {
                JSONArray data = obj.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        T bean = onParseBean(data.getJSONObject(i));
                        if (bean != null) {
                            result.mBean.add(bean);
                        }
                    }
                }
                result.mIsSuccess = true;
            } else {
                result.mMessage = obj.optString("message");
            }
        } catch (Exception e) {
            result.mMessage = e.toString();
        }
        return result;
    }

    /**
     * One item, by Gson, to the loader's type argument (found once, on the first item).
     */
    protected T onParseBean(JSONObject json) {
        // Walks up from the runtime class to the superclass written as FenYeMapLoader2<X> and
        // caches X as the item type.
        if (mItemType == null) {
            Type type = getClass().getGenericSuperclass();
            Class<?> cls = getClass();
            while (!(type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == FenYeMapLoader2.class)) {
                cls = cls.getSuperclass();
                type = cls.getGenericSuperclass();
            }
            mItemType = ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return mGson.fromJson(json.toString(), mItemType);
    }

    /**
     * Stores a page that arrived: it is added at the end of the param's list.
     */
    protected void onDataRefresh(LoadParam param, ArrayList<T> newT, Object... ext) {
        // Appends only; subclasses may override to store pages differently.
        page(param).mList.addAll(newT);
    }

    /**
     * Forgets the param's list and status; a reply still on its way is dropped.
     */
    public void release(LoadParam param) {
        // Removed so the next get starts a fresh Page; the bumped generation drops a pending
        // reply, and clearing empties the list any screen still holds.
        Page page = mPages.remove(keyOf(param));
        if (page != null) {
            page.mGeneration++;
            page.mList.clear();
        }
    }

    @Override
    public void release() {
        // Raises the base loader's generation too, dropping replies of plain loadWithParams
        // requests.
        super.release();
        for (Page page : mPages.values()) {
            page.mGeneration++;
            page.mList.clear();
        }
        mPages.clear();
    }

    /**
     * The paged replies go through {@link #onParse}; this plain parse is not used.
     */
    @Override
    public String parse(String json, Object... ext) {
        // Used only by NetLoader.loadWithParams; paged loads parse in load's callback.
        Result<ArrayList<T>> result = onParse(json);
        return result.mIsSuccess ? "OK" : result.mMessage;
    }
}
