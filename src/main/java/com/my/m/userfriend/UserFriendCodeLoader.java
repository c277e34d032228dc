/*
 * Fetches the user's own code from the userCode.json endpoint through a lazily created singleton
 * NetLoader. The inherited loading machinery builds the request from initDownloadTask and hands
 * the reply to parse, which stores the code for getCode. release clears the code and the
 * singleton, so the next getInstance builds a fresh loader with no code.
 */
package com.my.m.userfriend;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;

import java.io.File;

import org.json.JSONObject;

public class UserFriendCodeLoader extends NetLoader {
    private static UserFriendCodeLoader mInstance;
    private String mCode;

    public static UserFriendCodeLoader getInstance() {
        if (mInstance == null) {
            mInstance = new UserFriendCodeLoader(App.mContext);
        }
        return mInstance;
    }

    public UserFriendCodeLoader(Context context) {
        super(context);
    }

    /**
     * Returns "OK" only when status is "ok" and data.code is present; otherwise it returns the
     * server message or the exception text, and mCode keeps its previous value.
     */
    @Override
    public String parse(String responseJson, Object... params) {
        String ret = null;
        try {
            JSONObject obj = new JSONObject(responseJson);
            String status = obj.getString("status");
            if ("ok".equals(status)) {
                JSONObject data = obj.getJSONObject("data");
                mCode = data.getString("code");
                ret = "OK";
            } else {
                ret = obj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = e.toString();
        }

        return ret;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/userCode.json";
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    public String getCode(){
        return mCode;
    }
    @Override
    public void release() {
        super.release();
        mCode = null;
        mInstance = null;
    }

    /**
     * Reports the same action as the detail loader, so a finished code load also reaches
     * UserFriendManager's detail branch.
     */
    @Override
    public String getAction() {
        return UserFriendConst.DETAIL_ACTION;
    }
}
