/*
 * Builds the request for the friends list. It uses the same userFriend.json endpoint, universal
 * parameters, app key and cookie file as the bind loader, but with method list. Turning the reply
 * into UserFriend items is left to FenYeMapLoader2.
 */
package com.my.m.userfriend;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.m.R;

import java.io.File;

/**
 * Paged list of the friends bound to the user's code (userFriend.json, method list).
 */
public class UserFriendListLoader extends FenYeMapLoader2<UserFriend> {
    private static UserFriendListLoader mInstance;

    /**
     * A single shared loader, created lazily with App.mContext, so every caller of getInstance
     * works with the same instance and its loaded data.
     */
    public static UserFriendListLoader getInstance() {
        if (mInstance == null) {
            mInstance = new UserFriendListLoader(App.mContext);
        }
        return mInstance;
    }

    public UserFriendListLoader(Context context) {
        super(context);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/userFriend.json";
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        // Only this method value tells the request apart from the bind request.
        task.addParams("method", "list");
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }
}
