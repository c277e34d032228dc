package com.my.m.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user of the com.my.m host. Signing in keeps the session cookie in files/cookie (the
 * file every com.my.m loader sends) and keeps the user's account and password in the "user"
 * preferences, so that at the next start autoLogin signs the same user in again. Nobody counts as
 * signed in before a sign-in of this run has succeeded. Each request is broadcast under its own
 * action with "baseloader_status" and "message".
 */
public class UserManager {

    private static UserManager mInstance;

    public static UserManager getInstance() {
        return getInstance(App.mContext);
    }

    public static UserManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private Context mContext;
    private User mUser;
    private DeviceParams mDeviceParams;
    private UserLoader mLoginLoader;
    private UserLoader mRegistLoader;
    private UserLoader mRegistAndLoginLoader;

    private UserManager(Context context) {
        mContext = context;
        mDeviceParams = new DeviceParams();
        mLoginLoader = new UserLoader("login", true, "login");
        mRegistLoader = new UserLoader("register", false, "regist");
        mRegistAndLoginLoader = new UserLoader("register_login", true, "regist_login");
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return mUser != null;
    }

    public User getUser() {
        return mUser;
    }

    public void login(String account, String password) {
        mLoginLoader.send(account, password);
    }

    /**
     * Registers the account without signing in.
     */
    public void regist(String account, String password) {
        mRegistLoader.send(account, password);
    }

    /**
     * Registers the account and signs in with it.
     */
    public void registAndLogin(String account, String password) {
        mRegistAndLoginLoader.send(account, password);
    }

    /**
     * Signs in again with the account and password kept by the last sign-in (at a start, or when
     * the network comes back), renewing the session and the user's data; broadcast under
     * getLoginAction(), as a login is. Nothing kept, nothing sent.
     */
    public void autoLogin() {
        String account = getPreferences().getString("account", null);
        String password = getPreferences().getString("password", null);
        if (account == null || password == null
                || mLoginLoader.getLoadingStaus() == NetLoader.EnumLoadingStatus.Loading) {
            return;
        }
        mLoginLoader.send(account, password);
    }

    public String getLoginAction() {
        return mLoginLoader.getAction();
    }

    public String getRegistAction() {
        return mRegistLoader.getAction();
    }

    public String getRegistAndLoginAction() {
        return mRegistAndLoginLoader.getAction();
    }

    public String getUpdateUserAction() {
        return UserManager.class.getName() + ".update";
    }

    private class UserLoader extends NetLoader {
        private String mMethod;
        private boolean mSignsIn;
        private String mAction;

        UserLoader(String method, boolean signsIn, String action) {
            super(mContext);
            mMethod = method;
            mSignsIn = signsIn;
            mAction = UserManager.class.getName() + "." + action;
        }

        void send(String account, String password) {
            HashMap<String, String> post = new HashMap<>();
            post.put("account", account);
            post.put("password", password);
            post.put("device", mDeviceParams.get());
            loadWithParams(null, post);
        }

        @Override
        protected DownloadCheckTask initDownloadTask() {
            DownloadCheckTask task = new DownloadCheckTask();
            task.mIsSimple = true;
            task.mUrl = mContext.getString(R.string.app_absolute_host) + "/user.json";
            LoadUtils.addUniversalParam(mContext, task);
            task.addParams("appKey", mContext.getString(R.string.app_key));
            task.addParams("method", mMethod);
            task.cookiePath = mContext.getFilesDir() + File.separator + "cookie";
            task.cookieStatus = 2;
            return task;
        }

        @Override
        public String parse(String json, Object... ext) {
            try {
                JSONObject obj = new JSONObject(json);
                if (!"ok".equals(obj.getString("status"))) {
                    if (this == mLoginLoader) {
                        // The login is refused: nobody is signed in any more.
                        mUser = null;
                        getPreferences().edit().clear().commit();
                    }
                    return obj.optString("message");
                }
                if (mSignsIn) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> post = (Map<String, String>) ext[1];
                    mUser = new Gson().fromJson(obj.getJSONObject("data").toString(), User.class);
                    getPreferences().edit().putString("account", post.get("account"))
                            .putString("password", post.get("password")).commit();
                }
                return "OK";
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
        }

        @Override
        public String getAction() {
            return mAction;
        }
    }
}
