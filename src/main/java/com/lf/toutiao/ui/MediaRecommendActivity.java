/*
 * An entry screen that has the user follow media before continuing to MainActivity. A "follow"
 * boolean in the "follow" SharedPreferences file records that a follow succeeded; when it is set,
 * onCreate moves on at once. Otherwise the layout's list fragment is given an empty LoadParam and
 * the up button is hidden. addFollow passes the tap to that fragment and spins the tapped button.
 * The receiver stores the flag on success and moves on after a second; on failure it resets the
 * screen's follow button and shows the message.
 */
package com.lf.toutiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.toutiao.follow.MediaFollowOperateLoader;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.ui.BaseTitleActivity;
import com.my.ui.MainActivity;

public class MediaRecommendActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.toutiao_activity_media_recommend);

        IntentFilter filter = new IntentFilter();
        filter.addAction(MediaFollowOperateLoader.getInstance().getAction());
        // The receiver is registered before the branch, so it is already in place when goToNext
        // finishes the screen right away.
        registerReceiver(mReceiver, filter);

        // A success saved on an earlier launch skips this screen straight away.
        if(getSharedPreferences("follow",MODE_PRIVATE).getBoolean("follow",false)){
            goToNext();
        }else {

            SimpleFenYeFragment3 fragment = (SimpleFenYeFragment3) getSupportFragmentManager()
                    .findFragmentById(R.id.media_recommend_list_media);
            // An empty LoadParam gives the fragment a load with no extra parameters.
            fragment.setLoadParam(new LoadParam());

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(false); // Disable the button.
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    /**
     * The fragment commits the follow and this method only animates the button. If the fragment is
     * not found, neither happens.
     */
    public void addFollow(View view) {
        MediaRecommendListFragment fragment = (MediaRecommendListFragment)getSupportFragmentManager()
                .findFragmentById(R.id.media_recommend_list_media);
        if(fragment!=null) {
            fragment.addFollow(view);
            CircularProgressButton button = (CircularProgressButton) view;
            button.setIndeterminateProgressMode(true);//设置显示模式
            button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);//进度条：默认
            button.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);//进度条：这里设 0~100
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
            if (action.equals(MediaFollowOperateLoader.getInstance().getAction())) {
                // The button is found by this screen's fixed id, not taken from the broadcast.
                final CircularProgressButton button = (CircularProgressButton)findViewById(R.id.media_recommend_button_follow);
                if (isSuccess) {
                    SharedPreferences sp = getSharedPreferences("follow",MODE_PRIVATE);
                    // commit writes synchronously, so the flag is stored before the screen moves
                    // on.
                    sp.edit().putBoolean("follow",true).commit();
                        // After one second the button shows success and the screen continues to
                        // MainActivity.
                        button.postDelayed(new Runnable() {
                            public void run() {
                                button.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);//进度条：完成
                                goToNext();
                            }
                        }, 1000);
                } else {
                    button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);//进度条：默认
                    // The toast uses the application context and takes its text from the
                    // broadcast's "message" extra.
                    Toast.makeText(App.mContext,intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();

                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when the receiver is not registered, and this catch keeps
        // teardown from failing in that case.
        try{
            unregisterReceiver(mReceiver);
        }catch (Exception ex){

        }
    }

    private void goToNext(){
        // Once only: a second success within the delay finds the screen already finishing.
        if (isFinishing()) {
            return;
        }
        // Finishing before starting MainActivity means Back from MainActivity does not return to
        // this screen.
        finish();
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }
}
