/*
 * Builds the request for Collection items, asking the host's /coll.json endpoint with
 * method=select, and keeps one shared CollectionLoader made with App.mContext. getInstance creates
 * it lazily. initDownloadTask sets the URL, the parameters and the cookie file under the app's
 * files directory.
 */
package com.my.m.collect;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.m.R;

import java.io.File;
import java.util.ArrayList;

public class CollectionLoader extends FenYeMapLoader2<Collection> {

    public CollectionLoader(Context context) {
        super(context);
    }

    private static final String ACTION = "collection_loader";
    @Override
    public String getAction() {
        return ACTION;
    }

    private static CollectionLoader mInstance;
    /**
     * Created on the first call and kept afterwards, since nothing in this class resets mInstance,
     * so every later call returns the same loader.
     */
    public static CollectionLoader getInstance(){
        if(mInstance == null)
            mInstance = new CollectionLoader(App.mContext);
        return mInstance;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/coll.json";
        // method is marked as a required parameter and is then given the value select.
        task.addMustParams("method");
        task.addParams("method", "select");
        // Same cookie file path as IncomeLoader, so the two loaders share cookie state.
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        return task;
    }

    @Override
    protected void onDataRefresh(LoadParam param, ArrayList<Collection> newT, Object... objects) {
        super.onDataRefresh(param, newT, objects);
    }
}
