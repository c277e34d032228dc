/*
 * Paged list of the user's favorites: FavoriteLoader supplies the pages, and MyModule builds one
 * row per Favorite and handles clicks. A receiver for the favorite-operation broadcast is
 * registered in onActivityCreated and unregistered in onDestroy. Tapping a row opens
 * ArticleActivity for that article after a login check.
 */
package com.lf.toutiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.toutiao.favorite.Favorite;
import com.lf.toutiao.favorite.FavoriteLoader;
import com.lf.toutiao.favorite.FavoriteOperateLoader;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.article.Article;
import com.my.ui.UserLoginActivity;

public class FavoriteListFragment extends SimpleFenYeFragment3<Favorite> {
	/**
	 * Receives only the favorite-operation action, because of the filter built in
	 * onActivityCreated; the result flag "baseloader_status" defaults to false when the extra is
	 * absent.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean status = intent.getBooleanExtra("baseloader_status", false);

			if(action.equals(FavoriteOperateLoader.getInstance().getAction())) {
				if(status) {
					String mediaId = intent.getStringExtra("media_id");
					String operate = intent.getStringExtra("type");

				}
			}

		}
	};

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		// The filter holds only the operate action, so onReceive sees only broadcasts with that
		// action.
		filter.addAction(FavoriteOperateLoader.getInstance().getAction());
		getContext().registerReceiver(mReceiver, filter);
	}

	@Override
	public FenYeMapLoader2<Favorite> getLoader() {
		return FavoriteLoader.getInstance();
	}

	@Override
	public BaseFenYeModule getRVModule(LoadParam loadParam) {
		return new MyModule(loadParam);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContext().unregisterReceiver(mReceiver);
	}

	public class MyModule extends BaseFenYeModule {
		public MyModule(LoadParam loadParam) {
			super(loadParam);
		}

		@Override
		public RVModule<Favorite>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
			// Each call inflates a fresh toutiao_item_favorite row with no parent, wrapped in the
			// font-applying holder below.
			return new MySimpleViewHolder(View.inflate(getContext(), R.layout.toutiao_item_favorite, null));
		}

		@Override
		public void onItemClick(View v, Favorite bean) {
			// If the login check fails, nothing opens. Otherwise an Article holding only the
			// favorite's id and aurl is serialized with Gson and sent under the "data" extra.
			if(UserLoginActivity.checkLogin(getContext(), "favorite")) {
				Intent intent = new Intent(getContext(), ArticleActivity.class);
				Article article = new Article();
				article.id = bean.id;
				article.aurl = bean.aurl;

				intent.putExtra("data", new Gson().toJson(article));
				startActivity(intent);
			}
		}

		public class MySimpleViewHolder extends SimpleViewHolder {
			public MySimpleViewHolder(View itemView) {
				// Favorite.class is passed to SimpleViewHolder, and the app font is applied once
				// to each new row view.
				super(itemView, Favorite.class);
				FontHelper.applyFont(getContext(), itemView, "app_font.ttf");
			}
		}
	}
}
