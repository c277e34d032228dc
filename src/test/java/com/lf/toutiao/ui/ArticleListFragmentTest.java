/*
 * Drives the home feed through MainActivity, waits for the category-1 feed to settle, refreshes
 * it, and then loads a second page. It finds the article list inside the child fragment manager of
 * the first top-level fragment. It then checks that each adapter view type stands for exactly one
 * image count, with no images counted as one. It also checks that only three-image rows inflate
 * the third image view. Finally, tapping the first row must start ArticleActivity with that
 * article serialised as JSON in the data extra.
 */
package com.lf.toutiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lf.controler.tools.GsonUtil;
import com.my.app.R;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.article.Article;
import com.my.m.article.ArticleListLoader;
import com.my.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.ServerTest;

public class ArticleListFragmentTest extends ServerTest {

    @Test
    public void homeFeedPagesShowsRowsByImageCountAndOpensAnArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ArticleListFragment list = (ArticleListFragment) main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.content);
        // The loader is looked up by its path, and its items and status are read per LoadParam, so
        // the waits below only see the list's own loading if it loads with this same cid 1 param.
        ArticleListLoader loader = ArticleListLoader.getInstance("/article/list");
        LoadParam feed = new LoadParam();
        feed.addParams("cid", "1");
        // Both rows and a settled status are awaited so the refresh below starts only after the
        // first load has ended.
        waitFor(() -> list.getItemCounts() > 0 && loader.getLoadingStatus(feed) != NetLoader.EnumLoadingStatus.Loading);
        // Pull to refresh starts again from the first page; then the next page adds to it.
        list.onRefresh();
        // Ten items after the refresh is one page, so a count of 20 after onLoad means exactly one
        // page was appended rather than the list being replaced.
        waitFor(() -> loader.get(feed).size() == 10 && loader.getLoadingStatus(feed) != NetLoader.EnumLoadingStatus.Loading);
        assertEquals(10, list.getItemCounts());
        list.onLoad();
        waitFor(() -> list.getItemCounts() == 20);
        // The short idle gives the RecyclerView time to lay out its rows before a view holder is
        // looked up by position.
        idleFor(100);

        RecyclerView rows = list.getRecyclerView();
        // Rows of three images show three; each image count has its own row type (none counts as
        // one). The feed's first articles have 1, 2, 3 and no images.
        int[] counts = new int[4];
        for (int i = 0; i < 4; i++) {
            // For example, an article with an empty imglist gives max(1, 0) = 1, which is why the
            // fourth entry reads 1.
            counts[i] = Math.max(1, list.getItem(i).imglist.size());
        }
        assertEquals("[1, 2, 3, 1]", java.util.Arrays.toString(counts));
        RecyclerView.Adapter adapter = rows.getAdapter();
        for (int i = 0; i < 4; i++) {
            // A fresh holder is created for each row's view type instead of being taken from the
            // screen, so this checks the layout each type inflates.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            assertEquals(counts[i] == 3, holder.itemView.findViewById(R.id.image3) != null);
            for (int j = 0; j < 4; j++) {
                // With counts [1, 2, 3, 1], pair 0 and 3 must share a view type and pair 0 and 1
                // must not.
                assertEquals(counts[i] == counts[j], adapter.getItemViewType(i) == adapter.getItemViewType(j));
            }
        }

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        // The id is compared on the parsed Article, while the title is only searched for in the
        // raw JSON text.
        assertEquals(list.getItem(0).id, GsonUtil.getInstanceByJson(Article.class, intent.getStringExtra("data")).id);
        assertTrue(intent.getStringExtra("data").contains(list.getItem(0).title));
    }
}
