/*
 * Stand-in for the Alibaba IM SDK's conversation list: one row per peer chatted with; a tap opens
 * that chat.
 */
package com.alibaba.mobileim.kit;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;

public class ConversationActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final YWIMKit kit = YWIMKit.getInstance();
        for (final String peer : kit.getPeers()) {
            TextView row = new TextView(this);
            row.setText(peer);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(kit.getChattingActivityIntent(peer));
                }
            });
            root.addView(row);
        }
        if (root.getChildCount() == 0) {
            TextView empty = new TextView(this);
            empty.setText("No conversations");
            root.addView(empty);
        }
        setContentView(root);
    }
}
