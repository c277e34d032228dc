package com.my.m.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.YWIMKit;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MsgHandler;
import com.my.m.R;

import org.json.JSONObject;

/**
 * The app's IM: the kit for the conversation list and chats, and the custom messages the IM server
 * pushes ({"dowhat":"income","content":{...}}), each handed to the handler given to init as a
 * MsgBean on the main thread.
 */
public class ImManager {

    private static ImManager mInstance;

    public static ImManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImManager();
        }
        return mInstance;
    }

    private YWIMKit mIMKit;
    private MsgHandler mHandler;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void init(Context context, MsgHandler handler) {
        mHandler = handler;
        mIMKit = YWIMKit.getInstance(context, context.getString(R.string.app_key));
        mIMKit.setCustomMessageListener(new YWIMKit.CustomMessageListener() {
            @Override
            public void onCustomMessage(final String content) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(content);
                            mHandler.handlerMsg(new MsgBean(obj.getString("dowhat"), obj.optString("content")));
                        } catch (Exception e) {
                            // A message of another form is not for the app.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public YWIMKit getIMKit() {
        return mIMKit;
    }
}
