/*
 * Lists the media accounts the signed-in user follows, using a FollowListFragment in R.id.content
 * with a LoadParam holding the user's id. Follow-button clicks that reach the activity are passed
 * on to the fragment.
 */
package com.lf.toutiao.ui;

import android.os.Bundle;
import android.view.View;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.toutiao.follow.Follow;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;

public class FollowListActivtiy extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_activity_title);

        SimpleFenYeFragment3<Follow> followListFragment = new FollowListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, followListFragment).commit();

        LoadParam loadParam = new LoadParam();
        loadParam.addParams("user_id", UserManager.getInstance().getUser().getId());
        followListFragment.setLoadParam(loadParam);
    }

    /**
     * Forwards the clicked view to the fragment's addFollow; if no fragment is attached at
     * R.id.content yet, the click is dropped.
     */
    public void addFollow(View v) {
        FollowListFragment followListFragment = (FollowListFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        if(followListFragment != null) {
            followListFragment.addFollow(v);
        }
    }
}
