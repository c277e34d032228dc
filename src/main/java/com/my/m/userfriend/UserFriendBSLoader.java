/*
 * Sends a friend-code bind request to the server and reduces the JSON reply to one string.
 * initDownloadTask builds the request from the host's userFriend.json, the universal parameters,
 * the app key, method bind and a cookie file under the app's files directory. parse then turns the
 * server's answer into that string.
 */
package com.my.m.userfriend;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;

import org.json.JSONObject;

import java.io.File;

/**
 * Binds the user to the friend whose code is posted as "code" (userFriend.json, method bind).
 */
public class UserFriendBSLoader extends NetLoader {
    /**
     * Created on the first getInstance call, always with App.mContext rather than any caller's
     * context.
     */
    private static UserFriendBSLoader mInstance;

    public static UserFriendBSLoader getInstance() {
        if (mInstance == null) {
            mInstance = new UserFriendBSLoader(App.mContext);
        }
        return mInstance;
    }

    public UserFriendBSLoader(Context context) {
        super(context);
    }

    @Override
    public String parse(String responseJson, Object... params) {
        try {
            JSONObject obj = new JSONObject(responseJson);
            // Returns "OK" only when status is exactly "ok". Otherwise it returns the server's
            // message, or an empty string when there is none, as optString gives. Example:
            // {"status":"fail","message":"x"} gives "x".
            return "ok".equals(obj.getString("status")) ? "OK" : obj.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that is not JSON, or one without a status, ends here. The exception text is
            // returned in place of a message.
            return e.toString();
        }
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/userFriend.json";
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        task.addParams("method", "bind");
        // Uses the same cookie file path as UserFriendListLoader.
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }
}
