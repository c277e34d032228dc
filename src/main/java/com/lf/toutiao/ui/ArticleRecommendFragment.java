/*
 * Shows the home article feed: a toolbar with a random hot-search hint and a message button, above
 * a child ArticleListFragment that loads "/article/list" for category "1". onCreateView inflates
 * the layout and removes the app bar's elevation. onActivityCreated then sets up the toolbar and
 * passes the endpoint and LoadParam to the child, so the child must already be attached from the
 * layout by then. The message button opens the IM conversation screen only after a login check,
 * and refresh() lets the host reload the child list.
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

public class ArticleRecommendFragment extends Fragment implements Toolbar.OnMenuItemClickListener{
    LoadParam mLoadParam;

	/**
	 * Registered in onActivityCreated and unregistered in onDestroy; the two calls must stay
	 * paired, because unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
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
		// Index 0 is the first item of R.menu.base; onMenuItemClick matches it by the id
		// R.id.base.
		toolbar.getMenu().getItem(0).setIcon(R.drawable.message_light);

		// Full toolbar width, 32 dp high, centered; these params take effect when the hint view is
		// added below.
		Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32));
		lp.gravity = Gravity.CENTER;
		toolbar.setContentInsetStartWithNavigation(0);

		View view = View.inflate(getContext(), R.layout.base_layout_search_hint, null);
		BaseSearchActivity.SearchHot searchHot = new BaseSearchActivity.SearchHot();
		List<String> strings = searchHot.get(getContext());
		// A null or empty hot-search list leaves the layout's default hint text. Example: with 5
		// terms, nextInt(5) yields 0 to 4, so any term can be shown.
		if(strings != null && strings.size() != 0) {
			Random random = new Random();
			int index = random.nextInt(strings.size());
			TextView hintText = (TextView)view.findViewById(R.id.search_hint_text);
			hintText.setText(strings.get(index));
		}
		toolbar.addView(view, lp);

		toolbar.setOnMenuItemClickListener(this);
		FontHelper.applyFont(getContext(), getView(), "app_font.ttf");

		// The cast and the calls after it assume the layout declares an ArticleListFragment at
		// R.id.content; a null lookup would throw here.
		ArticleListFragment articleListFragment = (ArticleListFragment)getChildFragmentManager().findFragmentById(R.id.content);
		articleListFragment.setFun("/article/list");
		mLoadParam = new LoadParam();
        mLoadParam.addParams("cid", "1");
        articleListFragment.setLoadParam(mLoadParam);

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
		// Returns true only when the click was handled, which needs the base item and a passing
		// login check; any other item or a failed check returns false.
		if(item.getItemId() == R.id.base) {
			if(UserLoginActivity.checkLogin(getContext(), "home")) {
				Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
				startActivity(intent);
				result = true;
			}
		}
        return result;
    }

	public void refresh() {
		ArticleListFragment articleListFragment = (ArticleListFragment)getChildFragmentManager().findFragmentById(R.id.content);
		articleListFragment.onRefresh();
	}
}
