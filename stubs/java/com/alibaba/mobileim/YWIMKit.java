/*
 * Stand-in for the Alibaba IM SDK's kit (com.alibaba.mobileim.YWIMKit): intents for the
 * conversation list and for a chat with a peer, the chats kept in memory (no IM server behind
 * them), and the entry through which the IM server's custom messages arrive: receiveCustomMessage,
 * called by whatever plays the IM server (tests, or a debugging tool), on any thread.
 */
package com.alibaba.mobileim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.kit.ChattingActivity;
import com.alibaba.mobileim.kit.ConversationActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class YWIMKit {

    /** Receives the custom messages the IM server sends to this app. */
    public interface CustomMessageListener {
        void onCustomMessage(String content);
    }

    public static final String EXTRA_PEER = "peer";

    private static YWIMKit sInstance;

    public static synchronized YWIMKit getInstance(Context context, String appKey) {
        if (sInstance == null) {
            sInstance = new YWIMKit(context.getApplicationContext(), appKey);
        }
        return sInstance;
    }

    /** The kit created by getInstance, or null. */
    public static synchronized YWIMKit getInstance() {
        return sInstance;
    }

    /** A custom message from the IM server, handed to the kit's listener on the calling thread. */
    public static void receiveCustomMessage(String content) {
        CustomMessageListener listener;
        synchronized (YWIMKit.class) {
            listener = sInstance == null ? null : sInstance.mListener;
        }
        if (listener != null) {
            listener.onCustomMessage(content);
        }
    }

    private final Context mContext;
    private final String mAppKey;
    private volatile CustomMessageListener mListener;
    private final LinkedHashMap<String, ArrayList<String>> mChats = new LinkedHashMap<>();

    private YWIMKit(Context context, String appKey) {
        mContext = context;
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setCustomMessageListener(CustomMessageListener listener) {
        mListener = listener;
    }

    public Intent getConversationActivityIntent() {
        return new Intent(mContext, screen(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationActivity.class));
    }

    public Intent getChattingActivityIntent(String peer) {
        Intent intent = new Intent(mContext, screen(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingActivity.class));
        intent.putExtra(EXTRA_PEER, peer);
        return intent;
    }

    private static Class<?> screen(PointCutEnum pointCut, Class<?> def) {
        Class<?> advice = AdviceBinder.getAdvice(pointCut);
        return advice != null && Activity.class.isAssignableFrom(advice) ? advice : def;
    }

    /** The peers chatted with, in the order the chats began. */
    public ArrayList<String> getPeers() {
        return new ArrayList<>(mChats.keySet());
    }

    /** The messages of the chat with this peer; the same list each time. */
    public ArrayList<String> getMessages(String peer) {
        ArrayList<String> messages = mChats.get(peer);
        if (messages == null) {
            messages = new ArrayList<>();
            mChats.put(peer, messages);
        }
        return messages;
    }
}
