/*
 * A singleton FenYeMapLoader2 that reads the user's exchange records from exchange.json with
 * method=select, the universal params, the app key and the session cookie. Neither the paging
 * param names nor the parsing are overridden here, so FenYeMapLoader2's own handling applies.
 */
package com.my.m.exchange;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.m.R;

import java.io.File;

/**
 * Paged exchange records of the user from exchange.json, one list per LoadParam ("status" 0, 1, 2).
 */
public class ExchangeLoader extends FenYeMapLoader2<Exchange> {

    private static ExchangeLoader mInstance;

    public static ExchangeLoader getInstance() {
        if (mInstance == null)
            mInstance = new ExchangeLoader(App.mContext);
        return mInstance;
    }

    public ExchangeLoader(Context context) {
        super(context);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/exchange.json";
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        // "select" reads the records, while the same url with "add" (ExchangeAddLoader) creates
        // one.
        task.addParams("method", "select");
        // The shared session cookie decides whose records come back.
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }
}
