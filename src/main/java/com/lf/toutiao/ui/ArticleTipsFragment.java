/*
 * Lists the articles related to the one being shown, loaded through the shared
 * ArticleDetailLoader. Each row's view type is the layout id chosen from its image count.
 * getBaseViewHolder only checks that id against the three article layouts, and getViewHolder
 * inflates it directly and sets the app font. A tap turns the article into JSON with Gson and
 * opens ArticleActivity with it under "data".
 */
package com.lf.toutiao.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.article.Article;
import com.my.m.article.ArticleDetailLoader;

/**
 * 文章详情页的相关推荐列表，文章内容作为Head由ArticleActivity加入；点击打开该文章。
 */
public class ArticleTipsFragment extends SimpleFenYeFragment3<Article> {

	@Override
	protected FenYeMapLoader2<Article> getLoader() {
		return ArticleDetailLoader.getInstance();
	}

	@Override
	protected BaseFenYeModule getRVModule(LoadParam loadParam) {
		return new TipsModule(loadParam);
	}

	public class TipsModule extends BaseFenYeModule {

		public TipsModule(LoadParam loadParam) {
			super(loadParam);
		}

		/**
		 * 按图片数（1到3）区分布局
		 */
		@Override
		public int getItemType(Article data) {
			// Null data or an empty second image gives the one-image layout. With image2 and
			// image3 both filled, the row gets base_item_article_3.
			if (data == null || data.getImage2().isEmpty()) {
				return R.layout.base_item_article_1;
			}
			return data.getImage3().isEmpty() ? R.layout.base_item_article_2 : R.layout.base_item_article_3;
		}

		@Override
		public RVModule<Article>.RVBaseViewHolder getBaseViewHolder(ViewGroup viewGroup, Context context, int viewtype) {
			// Any view type other than the three article layouts gets null.
			if (viewtype == R.layout.base_item_article_1 || viewtype == R.layout.base_item_article_2 || viewtype == R.layout.base_item_article_3) {
				return getViewHolder(viewGroup, context, viewtype);
			}
			return null;
		}

		@Override
		public RVModule<Article>.RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int viewtype) {
			// Inflated with no parent, so the row takes no layout params from the list.
			View view = View.inflate(getContext(), viewtype, null);
			FontHelper.applyFont(getContext(), view, "app_font.ttf");
			return new SimpleViewHolder(view, Article.class);
		}

		@Override
		public void onItemClick(View view, Article data) {
			Intent intent = new Intent(getContext(), ArticleActivity.class);
			intent.putExtra("data", new Gson().toJson(data));
			startActivity(intent);
		}
	}
}
