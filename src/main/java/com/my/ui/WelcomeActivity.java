/*
 * Splash screen that shows for a fixed time and then moves on to MainActivity if the "follow"
 * preference is set, or MediaRecommendActivity otherwise, forwarding the launching intent's "uri"
 * extra. It listens to EntryManager broadcasts to show the skip text only when entries exist for
 * id "31". It requests location, phone-state and storage permissions. Once they are granted it
 * starts location, auto-login, entry loading and InitLoader; if they are refused it exits the
 * process. onDestroy unregisters the receiver and releases InitLoader.
 */
package com.my.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lf.app.App;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.location.Location2;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.DataCollect;
import com.lf.toutiao.ui.MediaRecommendActivity;
import com.lf.toutiao.user.InitLoader;
import com.lf.view.tools.activity.BaseWelcomeActivity;
import com.lf.view.tools.activity.PermissionHelper;
import com.my.app.R;
import com.my.m.user.UserManager;

import java.util.ArrayList;

public class WelcomeActivity extends BaseWelcomeActivity implements PermissionHelper.PermissionCallBack {

    private final int SDK_PERMISSION_REQUEST = 127;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the value is already in place when the base onCreate
        // runs.
        setShortTime(3000);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_welcome);
        SoftwareData.userOpen(getApplicationContext());
        Bundle bundle=new Bundle();
        // The "uri" extra is copied even when absent, in which case the next screen gets a null
        // "uri".
        bundle.putString("uri",getIntent().getStringExtra("uri"));
        if (getSharedPreferences("follow", MODE_PRIVATE).getBoolean("follow", false)) {
            setGoToClass(MainActivity.class.getName(),bundle);
        } else {
            setGoToClass(MediaRecommendActivity.class.getName(),bundle);
        }
        DataCollect.getInstance(App.mContext).onceEvent(this, "new_user");
        IntentFilter intentFilter = new IntentFilter();
        // Registered before the permission request, so the entry load started in onGetPermissions
        // is already being listened for when it reports back.
        intentFilter.addAction(EntryManager.getInstance(this).getAction());
        registerReceiver(mReceiver, intentFilter);

        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionHelper.requestPermissions(this, permissions, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataCollect.getInstance(this).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataCollect.getInstance(this).onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        InitLoader.getInstance().release();
    }

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            // The id is matched by substring, so any id string that contains "31" triggers the
            // check. The skip text is then hidden when EntryManager has no entries for "31" and
            // shown otherwise.
            if (!TextUtils.isEmpty(id) && id.contains("31")) {
                ArrayList<Entry> entries = EntryManager.getInstance(App.mContext).get("31");
                if (entries.size() == 0) {
                    findViewById(R.id.welcome_text_skip).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.welcome_text_skip).setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Takes a View so it can serve as a click handler; it moves to the chosen next screen at once
     * instead of waiting out the display time.
     */
    public void skip(View view) {
        goToNext();
    }

    @Override
    public void onGetPermissions(ArrayList<String> permissions) {
        Location2.getInstance(App.mContext).start();
        UserManager.getInstance(App.mContext).autoLogin();
        EntryManager.getInstance(App.mContext).load(MyApplication.ENTRY_IDS);
        InitLoader.getInstance().init();
    }

    @Override
    public void onRefusedPermissions(ArrayList<String> permissions) {
        // Refusing any requested permission ends the whole process with status 0.
        System.exit(0);
    }

}
