/*
 * Stand-in for the Alibaba IM SDK's chat screen: the peer as title, the messages of the chat and a
 * field to add one. Nothing is sent anywhere (there is no IM server behind the stand-in).
 */
package com.alibaba.mobileim.kit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;

import java.util.ArrayList;

public class ChattingActivity extends Activity {

    private String mPeer;
    private TextView mMessagesText;
    private EditText mEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPeer = getIntent().getStringExtra(YWIMKit.EXTRA_PEER);
        setTitle(mPeer);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mMessagesText = new TextView(this);
        mEdit = new EditText(this);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEdit.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    messages().add(text);
                    mEdit.setText("");
                    show();
                }
            }
        });
        root.addView(mMessagesText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mEdit);
        root.addView(send);
        setContentView(root);
        show();
    }

    private ArrayList<String> messages() {
        return YWIMKit.getInstance().getMessages(mPeer);
    }

    private void show() {
        mMessagesText.setText(TextUtils.join("\n", messages()));
    }
}
