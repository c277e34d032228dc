package com.my.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.kit.ChattingActivity;
import com.my.m.im.ImManager;

/**
 * The app's chat screen, bound as the IM's chat UI advice in MyApplication.
 */
public class AliChatActivity extends ChattingActivity {

    /**
     * Opens the chat with this peer (e.g. "cf", customer service).
     */
    public static void start(Context context, String peer) {
        Intent intent = ImManager.getInstance().getIMKit().getChattingActivityIntent(peer);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
