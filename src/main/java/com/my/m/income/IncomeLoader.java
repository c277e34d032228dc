/*
 * Loads Income records from the host's /income.json endpoint, with method=select on the base
 * request. A second LoadParam, mAllIncomeParam, carries method=getvalue. The load, refresh and get
 * methods each create it lazily, so any of them can be called first and all use the same object.
 * getAllIncome adds up value over the records held for that param. release clears the singleton so
 * the next getInstance builds a new loader.
 */
package com.my.m.income;

import android.content.Context;
import android.text.TextUtils;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 收益记录
 */
public class IncomeLoader extends FenYeMapLoader2<Income> {

    private static IncomeLoader mInstance;
    public static IncomeLoader getInstance(){
        if(mInstance == null)
            mInstance = new IncomeLoader(App.mContext);
        return mInstance;
    }

    public IncomeLoader(Context context) {
        super(context);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/income.json";
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        task.addParams("method", "select");
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    private LoadParam mAllIncomeParam;
    /**
     * true : 已发起加载，false : 已加载成功，无需再加载
     */
    public boolean loadAllIncomeComponent() {
        boolean result = false;
        if(mAllIncomeParam == null) {
            mAllIncomeParam = new LoadParam();
            mAllIncomeParam.addParams("method", "getvalue");
        }
        // Only LoadSuccess skips the request. Any other status, including one already in progress,
        // calls loadResource again and returns true.
        if(getLoadingStatus(mAllIncomeParam) != NetLoader.EnumLoadingStatus.LoadSuccess) {
            loadResource(mAllIncomeParam);
            result = true;
        }
        return result;
    }

    /**
     * 发起刷新，始终返回 true
     */
    public boolean refreshAllIncomeComponent(){
        if(mAllIncomeParam == null) {
            mAllIncomeParam = new LoadParam();
            mAllIncomeParam.addParams("method", "getvalue");
        }
        refreshResource(mAllIncomeParam);
        return true;
    }

    public ArrayList<Income> getAllIncomeComponent() {
        if(mAllIncomeParam == null) {
            mAllIncomeParam = new LoadParam();
            mAllIncomeParam.addParams("method", "getvalue");
        }
        return get(mAllIncomeParam);
    }

    /**
     * 全部收益
     */
    public int getAllIncome(String type) {
        int result = 0;
        for(Income t : getAllIncomeComponent()) {
            // A null or empty type counts every record; otherwise only exact matches count. For
            // example, type "ad" over records ad=5, ad=3 and app=7 gives 8. An empty list gives 0.
            if(!TextUtils.isEmpty(type)) {
                if(!t.type.equals(type)) {
                    continue;
                }
            }
            result+=t.value;
        }

        return result;
    }

    @Override
    protected void onDataRefresh(LoadParam param, ArrayList<Income> newT, Object... objects) {
        super.onDataRefresh(param, newT, objects);
    }

    @Override
    public void release() {
        super.release();

        // Dropping the static reference makes the next getInstance build a fresh loader instead of
        // returning the released one.
        mInstance = null;
    }

}
