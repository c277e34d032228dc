package com.my.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lf.app.App;
import com.my.app.R;
import com.my.m.user.UserManager;

/**
 * Login screen: log in, or register and log in, through UserManager. It closes when that succeeds
 * and shows the server's message when it fails.
 */
public class UserLoginActivity extends BaseTitleActivity {

    /**
     * True when a user is logged in; otherwise opens the login screen and returns false. The tag
     * names the place that asked.
     */
    public static boolean checkLogin(Context context, String tag) {
        if (UserManager.getInstance(App.mContext).isLogin()) {
            return true;
        }
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_login);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UserManager.getInstance().getLoginAction());
        filter.addAction(UserManager.getInstance().getRegistAndLoginAction());
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    public void login(View view) {
        UserManager.getInstance().login(text(R.id.login_edit_name), text(R.id.login_edit_password));
    }

    public void regist(View view) {
        UserManager.getInstance().registAndLogin(text(R.id.login_edit_name), text(R.id.login_edit_password));
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("baseloader_status", false)) {
                finish();
            } else {
                Toast.makeText(UserLoginActivity.this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
