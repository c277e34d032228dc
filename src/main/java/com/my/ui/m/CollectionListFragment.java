package com.my.ui.m;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.collect.Collection;
import com.my.m.collect.CollectionLoader;

/**
 * Paged list of the user's collections from the shared CollectionLoader. A tap opens the url the
 * item was collected with; for an article that is the my_url_article link, which ArticleActivity
 * takes through its intent filter.
 */
public class CollectionListFragment extends SimpleFenYeFragment3<Collection> {

	@Override
	public FenYeMapLoader2<Collection> getLoader() {
		return CollectionLoader.getInstance();
	}

	public class MyModule extends SimpleFenYeFragment3<Collection>.BaseFenYeModule {

		public MyModule(LoadParam loadParam) {
			super(loadParam);
		}

		@Override
		public RVModule<Collection>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
			return new MySimpleViewHolder(View.inflate(CollectionListFragment.this.getContext(), R.layout.base_item_collection, null));
		}

		@Override
		public void onItemClick(View v, Collection o) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(o.url));
			startActivity(intent);
		}

		public class MySimpleViewHolder extends RVModule<Collection>.SimpleViewHolder {

			public MySimpleViewHolder(View itemView) {
				super(itemView, Collection.class);

				FontHelper.applyFont(CollectionListFragment.this.getContext(), itemView, "app_font.ttf");
			}
		}
	}

	@Override
	public BaseFenYeModule getRVModule(LoadParam loadParam) {
		return new MyModule(loadParam);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Released so the next visit lists the collections afresh.
		release();
	}
}
