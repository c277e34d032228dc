package com.my.ui;

import com.alibaba.mobileim.kit.ConversationActivity;

/**
 * The app's conversation list, bound as the IM's conversation UI advice in MyApplication.
 */
public class AliConversationActivity extends ConversationActivity {
}
