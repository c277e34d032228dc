/*
 * Shows the video feed: the same toolbar setup (a random hot-search hint and a login-gated message
 * button) above a child ArticleListFragment pointed at "/article/video_list". Setup gives the
 * child only its endpoint. The first load starts from onResume, and only while the fragment's
 * user-visible hint is true, with mLoadParam acting as a flag that it has already started.
 * onCreateView must run first so the toolbar and child exist when onActivityCreated configures
 * them. refresh() reloads the child list on demand.
 */
package com.lf.toutiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.UnitConvert;
import com.my.app.R;
import com.my.m.im.ImManager;
import com.my.ui.BaseSearchActivity;
import com.my.ui.UserLoginActivity;

import java.util.List;
import java.util.Random;

public class ArticleVideoFragment extends Fragment implements Toolbar.OnMenuItemClickListener{
    LoadParam mLoadParam;

	/**
	 * Registered in onActivityCreated and unregistered in onDestroy; keep the pair together,
	 * because unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		getContext().registerReceiver(mBroadcastReceiver, intentFilter);


		Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
		toolbar.setTitle("");
		toolbar.setNavigationIcon(null);

		toolbar.inflateMenu(R.menu.base);
		toolbar.getMenu().getItem(0).setIcon(R.drawable.message_light);

		// Full toolbar width, 32 dp high, centered, used when the hint view is added to the
		// toolbar.
		Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32));
		lp.gravity = Gravity.CENTER;
		toolbar.setContentInsetStartWithNavigation(0);

		View view = View.inflate(getContext(), R.layout.base_layout_search_hint, null);
		BaseSearchActivity.SearchHot searchHot = new BaseSearchActivity.SearchHot();
		List<String> strings = searchHot.get(getContext());
		// With a null or empty list the hint keeps its layout text. Example: with 3 terms,
		// nextInt(3) picks index 0, 1 or 2.
		if(strings != null && strings.size() != 0) {
			Random random = new Random();
			int index = random.nextInt(strings.size());
			TextView hintText = (TextView)view.findViewById(R.id.search_hint_text);
			hintText.setText(strings.get(index));
		}
		toolbar.addView(view, lp);

		toolbar.setOnMenuItemClickListener(this);
		FontHelper.applyFont(getContext(), getView(), "app_font.ttf");

		// Only the endpoint is set here; no LoadParam is passed, because the first load is started
		// from onResume.
		ArticleListFragment articleListFragment = (ArticleListFragment)getChildFragmentManager().findFragmentById(R.id.content);
		articleListFragment.setFun("/article/video_list");

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.toutiao_activity_video, null);
		view.findViewById(R.id.toolbar_line).setVisibility(View.VISIBLE);
		Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
		if(toolbar != null) {
			try {
				// Runs only above API 21. The catch swallows the ClassCastException raised when
				// the toolbar's parent is not an AppBarLayout.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
					((AppBarLayout)toolbar.getParent()).setTargetElevation(.0f);
				}
			} catch (Exception e) {
			}
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
		// Only the base menu item is handled, and only after checkLogin passes; otherwise false
		// lets the click go on.
		if(item.getItemId() == R.id.base) {
			if(UserLoginActivity.checkLogin(getContext(), "home")) {
				Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
				startActivity(intent);
				result = true;
			}
		}
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The support Fragment's user-visible hint is true unless setUserVisibleHint(false) was
        // called, so a fragment that is hidden this way defers its load until a later resume.
        if(getUserVisibleHint()) {
            ArticleListFragment articleListFragment = (ArticleListFragment) getChildFragmentManager().findFragmentById(R.id.content);
            // A null mLoadParam means no load has started yet. Once set, later resumes skip this
            // block, so the child's goToLoad runs once per fragment instance.
            if(mLoadParam == null) {
                mLoadParam = new LoadParam();
                articleListFragment.goToLoad(mLoadParam);
            }
        }
    }

	public void refresh() {
		ArticleListFragment articleListFragment = (ArticleListFragment)getChildFragmentManager().findFragmentById(R.id.content);
		articleListFragment.onRefresh();
	}
}
