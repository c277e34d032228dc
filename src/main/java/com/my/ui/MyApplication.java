/*
 * Sets up app-wide services when the process starts and keeps the user's login tied to other
 * modules. The static block binds the chat SDK's UI, operation, conversation and notification
 * pointcuts to this app's classes at class-load time. In the main process only, onCreate registers
 * a receiver for login and register broadcasts, starts config loading, wires the IM manager to the
 * shared message handler, subscribes to network changes and applies the saved night-mode choice.
 * Push registration runs in every process. A successful login broadcast passes the user to
 * EntryManager and UserSyncLoader, and a network switch retries auto-login while no one is logged
 * in.
 */
package com.my.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.tcms.service.WXForegroundBaseService;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.NetWorkManager;
import com.lf.download.custom.DownloadHelper;
import com.lf.entry.EntryManager;
import com.lf.tools.comm.MyMsgHandler;
import com.lf.toutiao.user.UserSyncLoader;
import com.my.m.im.ImManager;
import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.my.ui.m.ExchangeUpdateHandler;
import com.my.ui.m.IncomeUpdateHandler;
import com.my.ui.m.UserFriendUpdateHandler;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class MyApplication extends App implements NetWorkManager.IMobileDataListener , NetWorkManager.IWifiListener {
    /**
     * Comma-separated entry ids that WelcomeActivity passes to EntryManager.load once permissions
     * are granted.
     */
    public static String ENTRY_IDS = "17,18,19";

    static {
        // 聊天界面UI定制: 包括设置聊天背景，接待组提示语，聊天界面标题、表情内容等
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, AliChatActivity.class);
        // 聊天界面控件定制: 包括增加自定义按钮，自定义文件按钮等
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, AliChattingOperationCustomSample.class);
        // 会话列表的UI定制:包括自动跳转聊天页面，绑定消息变化通知等
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, AliConversationActivity.class);
        // Notification定制: 包括自定义震动，响铃，通知栏显示内容等
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, AliIMNotification.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the main-process check, so foreground mode is switched off in every process
        // that creates this application.
        WXForegroundBaseService.setEnableForeground(false);
        // The main process is named after the package, so receivers, IM, listeners, theme and
        // downloads are set up only there and not in any extra service process.
        if (getPackageName().equals(getCurProcessName(this))) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(UserManager.getInstance().getLoginAction());
            filter.addAction(UserManager.getInstance().getRegistAndLoginAction());
            filter.addAction(UserManager.getInstance().getRegistAction());
            // Priority 1000 puts this receiver ahead of lower-priority receivers when these
            // actions arrive as ordered broadcasts.
            filter.setPriority(1000);
            // Registered on the application, so it stays registered for the life of the process.
            registerReceiver(mReceiver, filter);

            // Config.getConfig() is read later by the exchange screens for keys such as
            // "exchange_min" and "host".
            new Config(this).loadWithParams(null);
            // The message handler is handed to the IM manager, then given one listener each for
            // the "income", "friend" and "exchange" message types, each built with the application
            // as context.
            ImManager.getInstance().init(this, MyMsgHandler.getInstance());
            MyMsgHandler.getInstance().addListener("income", new IncomeUpdateHandler(this));
            MyMsgHandler.getInstance().addListener("friend", new UserFriendUpdateHandler(this));
            MyMsgHandler.getInstance().addListener("exchange", new ExchangeUpdateHandler(this));
            NetWorkManager.getInstance(this).addMobileDataListener(this);
            NetWorkManager.getInstance(this).addWifiListener(this);

            // The preference defaults to true, so a fresh install starts in day mode
            // (MODE_NIGHT_NO) until "light_mode" is saved as false.
            boolean lightMode = getSharedPreferences("light_mode", Context.MODE_PRIVATE).getBoolean("light_mode", true);
            if (lightMode) {
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_YES);
            }

            DownloadHelper.initDownloadInApplication(this, 2);
        }

        // Outside the main-process check, so push registration runs in each process; both
        // callbacks are empty and the device token is not kept.
        PushAgent pushAgent = PushAgent.getInstance(this);
//注册推送服务，每次调用register方法都会回调该接口
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {

            }
            @Override
            public void onFailure(String code, String message) {
            }

        });
    }

    /**
     * isOpen is ignored: whenever NetWorkManager reports a switch, auto-login runs only if a
     * connection exists and no user is logged in yet.
     */
    @Override
    public void onSwitch(boolean isOpen) {
        if (NetWorkManager.getInstance(App.mContext).isConnect() && !UserManager.getInstance().isLogin())
            UserManager.getInstance(this).autoLogin();
    }

    /**
     * State changes are received but not acted on.
     */
    @Override
    public void onStateChange(int state) {

    }


    /**
     * Acts only on the three login/register actions when the "baseloader_status" extra is true; a
     * missing extra counts as failure. On success with a non-null user, it gives EntryManager the
     * user id and syncs user_id, name and icon URL through UserSyncLoader.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
            if ((action.equals(UserManager.getInstance(mContext).getLoginAction())
                    || action.equals(UserManager.getInstance(mContext).getRegistAction())
                    || action.equals(UserManager.getInstance(mContext).getRegistAndLoginAction()))
                    && isSuccess) {
                User user = UserManager.getInstance(mContext).getUser();
                if (user != null) {
                    EntryManager.getInstance(mContext).setUserId(user.getId());
                    UserSyncLoader.getInstance().load(user.getUser_id(), user.getName(), user.getIcon_url());
                }
            }

        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must come after super.attachBaseContext and before onCreate, so classes
        // in secondary dex files can be loaded by the setup in onCreate.
        MultiDex.install(this);
    }
}
