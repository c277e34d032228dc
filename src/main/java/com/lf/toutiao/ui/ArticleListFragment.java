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
import com.my.m.article.ArticleListLoader;
import com.my.ui.BaseSearchActivity;

/**
 * A paged list of articles from the list loader of one fun (/article/list, /article/video_list,
 * /article/search, /media/list). Each row's layout follows the article's image count, and a tap
 * opens the article.
 */
public class ArticleListFragment extends SimpleFenYeFragment3<Article> implements BaseSearchActivity.LoadInterface {

    private String mFun;

    public void setFun(String fun) {
        mFun = fun;
    }

    @Override
    protected FenYeMapLoader2<Article> getLoader() {
        return ArticleListLoader.getInstance(mFun);
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam loadParam) {
        return new MyModule(loadParam);
    }

    public class MyModule extends BaseFenYeModule {

        public MyModule(LoadParam loadParam) {
            super(loadParam);
        }

        /**
         * One type per image count (1 to 3), so rows of each count get their own holders.
         */
        @Override
        public int getItemType(Article data) {
            return super.getItemType(data) + imageCount(data);
        }

        @Override
        public RVModule<Article>.RVBaseViewHolder getBaseViewHolder(ViewGroup viewGroup, Context context, int viewtype) {
            int count = viewtype - super.getItemType(null);
            if (count >= 1 && count <= 3) {
                return getViewHolder(viewGroup, context, count);
            }
            return null;
        }

        @Override
        public RVModule<Article>.RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int count) {
            int layout = count == 3 ? R.layout.base_item_article_3 : count == 2 ? R.layout.base_item_article_2 : R.layout.base_item_article_1;
            View view = View.inflate(getContext(), layout, null);
            FontHelper.applyFont(getContext(), view, "app_font.ttf");
            return new SimpleViewHolder(view, Article.class);
        }

        @Override
        public void onItemClick(View view, Article article) {
            Intent intent = new Intent(getContext(), ArticleActivity.class);
            intent.putExtra("data", new Gson().toJson(article));
            startActivity(intent);
        }
    }

    /**
     * The number of images of an article, from 1 (none or one) to 3.
     */
    private static int imageCount(Article article) {
        if (article == null || article.getImage2().isEmpty()) {
            return 1;
        }
        return article.getImage3().isEmpty() ? 2 : 3;
    }
}
