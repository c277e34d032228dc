/*
 * Detail page for one followed media account: a header card with a follow button sits above a
 * child ArticleListFragment that lists that account's articles from "/media/list". The account
 * comes from the "data" extra and is kept in mFollow. addFollow sends a follow or unfollow request
 * and shows a spinner. The receiver watches for the operation's result, flips mFollow on success
 * and schedules refreshFollow to redraw the button.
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
import com.lf.toutiao.follow.FollowOperateLoader;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.my.ui.UserLoginActivity;

public class FollowDetailActivity extends BaseActivity {
	/**
	 * Local follow state, parsed from the "data" extra; the receiver flips it and both
	 * button-drawing paths read it.
	 */
	Follow mFollow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.base_activity_title);

		String json = getIntent().getStringExtra("data");
		// A missing or malformed "data" extra makes the getId() call below fail.
		mFollow = GsonUtil.getInstanceByJson(Follow.class, json);

		ArticleListFragment articleListFragment = new ArticleListFragment();

		articleListFragment.setFun("/media/list");
		getSupportFragmentManager().beginTransaction().replace(R.id.content, articleListFragment).commit();

		LoadParam loadParam = new LoadParam();
		loadParam.addParams("media_id", mFollow.getId());
		articleListFragment.setLoadParam(loadParam);
		// The header shows mFollow through Bean2View, and its button starts in the success or idle
		// state to match isFollow().
		View head = View.inflate(this, R.layout.toutiao_item_follow, null);
		Bean2View.show(this, mFollow, head);
		CircularProgressButton button = (CircularProgressButton) head.findViewById(R.id.follow_button_follow);
		if(mFollow.isFollow()) {
			button.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
		} else {
			button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
		}
		articleListFragment.addHead(head);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(FollowOperateLoader.getInstance().getAction());
		// Registered here and unregistered in onDestroy, so follow results are received for the
		// whole life of the activity.
		registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Click handler for the header's follow button. The decision uses mFollow, while the request
	 * sends a fresh copy parsed from the launching intent's JSON.
	 */
	public void addFollow(View v) {
		if(UserLoginActivity.checkLogin(this, "follow")) {
			String json = getIntent().getStringExtra("data");
			Follow follow = GsonUtil.getInstanceByJson(Follow.class, json);
			if(mFollow.isFollow()) {
				// "0" is sent when the account is already followed and "1" when it is not; the
				// receiver flips the local state only after success.
				FollowOperateLoader.getInstance().commitfollow(follow, follow.getId(), "0", UserManager.getInstance().getUser().getUser_id());
			} else {
				FollowOperateLoader.getInstance().commitfollow(follow, follow.getId(), "1", UserManager.getInstance().getUser().getUser_id());
			}
			CircularProgressButton button = (CircularProgressButton) v;
			button.setIndeterminateProgressMode(true);
			// Resetting to idle before the indeterminate value makes the button leave a success
			// state and show the spinner.
			button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
			button.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
		}
    }

    /**
     * Redraws the header button from mFollow; does nothing if the list fragment is not found in
     * R.id.content.
     */
    private void refreshFollow() {
		SimpleFenYeFragment3<?> articleListFragment = (SimpleFenYeFragment3<?>)getSupportFragmentManager().findFragmentById(R.id.content);
		if(articleListFragment != null) {
			CircularProgressButton button = (CircularProgressButton)articleListFragment.getHead().findViewById(R.id.follow_button_follow);
			if(mFollow.isFollow()) {
				button.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
			} else {
				button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
			}
		}
    }

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if(intent.getAction().equals(FollowOperateLoader.getInstance().getAction())) {
				// Only a success for this media account flips the local state; any result ends the
				// spinner.
				if (intent.getBooleanExtra("baseloader_status", false) && mFollow.getId().equals(intent.getStringExtra("media_id")))
					mFollow.setFollow(!mFollow.isFollow());
				// refreshFollow runs on the main thread 1000 ms later, after mFollow has been
				// updated, so the button shows the state the server holds.
				getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshFollow();
                    }
                }, 1000);
            }
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
    }
}
