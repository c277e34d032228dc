/*
 * Fetches the friend summary (income, friend count, code and friend code) from userFriend.json
 * with method=get, through a lazily created singleton NetLoader. The base loader builds the
 * request from initDownloadTask and hands the reply to parse, and the getters then read the stored
 * fields. release resets every field and drops the singleton, so the getters return null or zero
 * until the next successful load.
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

public class UserFriendDetailLoader extends NetLoader {
    private static UserFriendDetailLoader mInstance;
    private String mFriendCode;
    private String mCode;
    private int mFriendNum;
    private int mFriendIncome;

    public static UserFriendDetailLoader getInstance() {
        if (mInstance == null) {
            mInstance = new UserFriendDetailLoader(App.mContext);
        }
        return mInstance;
    }

    public UserFriendDetailLoader(Context context) {
        super(context);
    }

    /**
     * Fields are assigned one by one as they are read, so a missing key throws after the earlier
     * ones were already overwritten. For example, an absent friend_code keeps the new income and
     * count but the old codes, and the exception text is returned.
     */
    @Override
    public String parse(String responseJson, Object... params) {
        String ret = null;
        try {
            JSONObject obj = new JSONObject(responseJson);
            String status = obj.getString("status");
            if ("ok".equals(status)) {
                JSONObject data = obj.getJSONObject("data");
                mFriendIncome = data.getInt("friend_money");
                mFriendNum = data.getInt("friend_num");
                mFriendCode = data.getString("friend_code");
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
        task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/userFriend.json";
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        task.addParams("method", "get");
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * Null or empty means no friend code is bound yet; UserFriendManager submits a clipboard code
     * only in that case.
     */
    public String getFriendCode() {
        return mFriendCode;
    }

    public int getFriendIncome() {
        return mFriendIncome;
    }

    public int getFriendNum() {
        return mFriendNum;
    }

    @Override
    public void release() {
        super.release();
        mCode = null;
        mFriendCode = null;
        mFriendIncome = 0;
        mFriendNum = 0;
        mInstance = null;
    }

    @Override
    public String getAction() {
        return UserFriendConst.DETAIL_ACTION;
    }
}
