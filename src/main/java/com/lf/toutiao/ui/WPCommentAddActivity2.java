/*
 * Screen where the user writes a comment and sends it through the shared WPCommentAddLoader. start
 * packs the author, article and reply target into extras. commit reads them back with the typed
 * text and disables the tapped view. The result comes back as a broadcast on the loader's action,
 * and the receiver registered in onCreate and removed in onDestroy handles it: success closes the
 * screen, and failure shows the message and re-enables sending.
 */
package com.lf.toutiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lf.toutiao.comment.WPCommentAddLoader;
import com.my.app.R;
import com.my.ui.BaseActivity;

/**
 * 发表评论或回复：fid 为被回复的评论，atId/atName 为被@的用户，都为空时是对文章的评论。
 */
public class WPCommentAddActivity2 extends BaseActivity {

    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_USER_ICON = "user_icon";
    public static final String EXTRA_AID = "aid";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_FID = "fid";
    public static final String EXTRA_AT_ID = "at_id";
    public static final String EXTRA_AT_NAME = "at_name";

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 只处理本页提交的这篇文章的结果
            if (!getIntent().getStringExtra(EXTRA_AID).equals(intent.getStringExtra("aid"))) {
                // This screen's aid extra must not be null, since equals is called on it.
                return;
            }
            // Re-enabled before either outcome, so a failed send can be tried again.
            findViewById(R.id.comment_add_button_send).setEnabled(true);
            // A missing baseloader_status counts as failure.
            if (intent.getBooleanExtra("baseloader_status", false)) {
                finish();
            } else {
                Toast.makeText(WPCommentAddActivity2.this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static void start(Context context, String userName, String userIcon, String aid, String userId, String fid, String atId, String atName) {
        Intent intent = new Intent(context, WPCommentAddActivity2.class);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_USER_ICON, userIcon);
        intent.putExtra(EXTRA_AID, aid);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_FID, fid);
        intent.putExtra(EXTRA_AT_ID, atId);
        intent.putExtra(EXTRA_AT_NAME, atName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toutiao_activity_comment_add);
        String atName = getIntent().getStringExtra(EXTRA_AT_NAME);
        // When someone is being replied to, the hint names them through the comment_add_reply_hint
        // format.
        if (!TextUtils.isEmpty(atName)) {
            ((EditText) findViewById(R.id.comment_add_edit)).setHint(String.format(getString(R.string.comment_add_reply_hint), atName));
        }
        // Registered in onCreate, before any tap can call commit, so the result of a send made
        // here reaches the receiver.
        registerReceiver(mReceiver, new IntentFilter(WPCommentAddLoader.getInstance().getAction()));
    }

    public void commit(View v) {
        String text = ((EditText) findViewById(R.id.comment_add_edit)).getText().toString().trim();
        // Empty or whitespace-only text is dropped with no message, and the view stays enabled.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Stays disabled until a result broadcast for this aid re-enables the send button, so
        // repeated taps don't send twice meanwhile.
        v.setEnabled(false);
        Intent intent = getIntent();
        WPCommentAddLoader.getInstance().commitComment(intent.getStringExtra(EXTRA_USER_NAME), intent.getStringExtra(EXTRA_USER_ICON),
                intent.getStringExtra(EXTRA_AID), intent.getStringExtra(EXTRA_USER_ID), text,
                intent.getStringExtra(EXTRA_FID), intent.getStringExtra(EXTRA_AT_ID), intent.getStringExtra(EXTRA_AT_NAME));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
