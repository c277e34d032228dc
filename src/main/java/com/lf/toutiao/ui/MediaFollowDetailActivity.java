/*
 * Shows one media source. The Follow is rebuilt from the JSON "data" extra, and an
 * ArticleListFragment lists that media's articles through "/media/list", using media_id as the
 * filter. A follow item view is added as the list's header, and its button is drawn from mFollow's
 * follow flag. Tapping the button calls addFollow, which commits through MediaFollowOperateLoader
 * and starts the spinner. The receiver flips mFollow on a matching success and, one second later,
 * refreshFollow redraws the header button from mFollow. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.lf.toutiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.dd.CircularProgressButton;
import com.lf.controler.tools.GsonUtil;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.toutiao.follow.Follow;
import com.lf.toutiao.follow.MediaFollowOperateLoader;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.ui.BaseActivity;

public class MediaFollowDetailActivity extends BaseActivity {

    /**
     * This holds the displayed media. Its follow flag drives the header button, and only the
     * receiver changes it after onCreate.
     */
    Follow mFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout provides the R.id.content container that the fragment is put into and that
        // refreshFollow looks up again later.
        super.setContentView(R.layout.base_activity_title);
         /*---------------------------------添加内容fragment-------------------------------------*/
        String data = getIntent().getStringExtra("data");
        // The extra holds the Gson JSON written by the list screens' onItemClick.
        mFollow = GsonUtil.getInstanceByJson(Follow.class,data);
        ArticleListFragment fragment = new ArticleListFragment();
        fragment.setFun("/media/list");
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        LoadParam loadParam = new LoadParam();
        // media_id limits the article list to this media's articles.
        loadParam.addParams("media_id", mFollow.getId());
        fragment.setLoadParam(loadParam);

        View view = View.inflate(this,R.layout.toutiao_item_follow,null);
        // Bean2View fills the header view's fields from mFollow.
        Bean2View.show(this, mFollow, view);
        CircularProgressButton button = (CircularProgressButton) view.findViewById(R.id.follow_button_follow);
        if(mFollow.isFollow()){
            button.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);//进度条：这里设 0~100
        }else{
            button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
        }
        // refreshFollow finds this header again through getHead(), so the button set up here is
        // the one redrawn after each broadcast.
        fragment.addHead(view);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MediaFollowOperateLoader.getInstance().getAction());
        registerReceiver(mReceiver, intentFilter);
    }

    public void addFollow(View view) {
        String data = getIntent().getStringExtra("data");
        Follow follow = GsonUtil.getInstanceByJson(Follow.class,data);
        if (mFollow.isFollow()) {
            MediaFollowOperateLoader.getInstance().commitfollow(follow, follow.getId(), "0");
        } else {
            MediaFollowOperateLoader.getInstance().commitfollow(follow, follow.getId(), "1");
        }
        CircularProgressButton button = (CircularProgressButton)view;
        button.setIndeterminateProgressMode(true);//设置显示模式
        button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);//进度条：默认
        button.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);//进度条：这里设 0~100
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A flip needs both a success status and a matching media_id. For example, a success
            // for a different media leaves mFollow unchanged, but the redraw below still resets
            // the spinner to mFollow's current state.
            if (action.equals(MediaFollowOperateLoader.getInstance().getAction())) {
                // Only a success for this media flips the local state.
                if (intent.getBooleanExtra("baseloader_status", false) && mFollow.getId().equals(intent.getStringExtra("media_id")))
                    mFollow.setFollow(!mFollow.isFollow());
                // The redraw is posted one second later on the decor view, so the spinner stays
                // visible briefly. It also runs after a failure, returning the button to idle or
                // success.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshFollow();

                    }
                }, 1000);
            }
        }

    };

    private void refreshFollow() {
        SimpleFenYeFragment3 fragment = (SimpleFenYeFragment3)getSupportFragmentManager().findFragmentById(R.id.content);
        // If the fragment is no longer found, nothing is redrawn.
        if(fragment!=null) {
            CircularProgressButton button = (CircularProgressButton)fragment.getHead().findViewById(R.id.follow_button_follow);
            if(mFollow.isFollow()){
                button.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);//进度条：这里设 0~100
            }else{
                button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
