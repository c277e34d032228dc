/*
 * Exercises the article loaders against the stub server: a paged feed that ends and refreshes, and
 * a keyword search that feeds the init loader's hot words. It also covers an article detail with
 * hot comments and related items, a share link, a read report and ads fetched per article. Each
 * request is started and then awaited, either by polling the loader's status or by catching its
 * broadcast with LoaderBroadcasts.await, which returns the intent.
 */
package com.my.m.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader.EnumLoadingStatus;
import com.lf.toutiao.ad.AD;
import com.lf.toutiao.ad.ADLoader;
import com.lf.toutiao.user.InitLoader;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

import testsupport.LoaderBroadcasts;
import testsupport.ServerTest;

public class ArticleLoadersTest extends ServerTest {

    /**
     * Starts a load, or a refresh when refresh is true, and blocks until the status for param
     * leaves Loading, so callers can read the loader's list right after.
     */
    private static void load(ArticleListLoader loader, LoadParam param, boolean refresh) {
        if (refresh) {
            loader.refreshResource(param);
        } else {
            loader.loadResource(param);
        }
        waitFor(() -> loader.getLoadingStatus(param) != EnumLoadingStatus.Loading);
    }

    @Test
    public void feedPagesToItsEndAndRefreshes() {
        // getInstance takes the API path; each path gets its own loader and broadcast action, as
        // the last assert shows.
        ArticleListLoader loader = ArticleListLoader.getInstance("/article/list");
        LoadParam param = new LoadParam();
        param.addParams("cid", "1");
        // release is expected to drop any list kept for this param by an earlier test, so the
        // count starts from the first page.
        loader.release(param);
        Intent intent = LoaderBroadcasts.await(loader.getAction(), () -> loader.loadResource(param));
        // SimpleFenYeFragment3 matches the broadcast by the LoadParam's params.
        assertEquals("1", intent.getStringExtra("cid"));
        // baseloader_status true marks a successful load.
        assertTrue(intent.getBooleanExtra("baseloader_status", false));
        assertEquals(10, loader.get(param).size());
        load(loader, param, false);
        load(loader, param, false);
        // 10 + 10 + 6 rows: the feed holds 26 articles, and the third page is the short one.
        assertEquals(26, loader.get(param).size());
        assertTrue(loader.isReachBottom(param));
        // The ids run from 1, so the last of the 26 rows has id "26".
        assertEquals("26", loader.get(param).get(25).id);

        // A refresh starts over at the first page and clears the end flag.
        load(loader, param, true);
        assertEquals(10, loader.get(param).size());
        assertFalse(loader.isReachBottom(param));
        // Another fun is another list with its own action.
        assertFalse(loader.getAction().equals(ArticleListLoader.getInstance("/article/video_list").getAction()));
    }

    @Test
    public void searchFindsByKeywordAndBecomesHot() {
        ArticleListLoader loader = ArticleListLoader.getInstance("/article/search");
        LoadParam param = new LoadParam();
        param.addParams("q", "Tennis");
        // The search matches "Tennis" regardless of case and finds a single article.
        load(loader, param, true);
        assertEquals(1, loader.get(param).size());
        assertEquals("News about tennis, part 13", loader.get(param).get(0).title);

        // A LoadParam without q is refused: the broadcast carries status false and the server's
        // message.
        Intent intent = LoaderBroadcasts.await(loader.getAction(), () -> loader.loadResource(new LoadParam()));
        assertFalse(intent.getBooleanExtra("baseloader_status", true));
        assertEquals("missing param q", intent.getStringExtra("message"));

        // Ten more searches for the same word; InitLoader's hot words are then expected to list
        // "tennis", lowercased, first.
        for (int i = 0; i < 10; i++) {
            load(loader, param, true);
        }
        // init is awaited through its own broadcast before the hot words are read.
        LoaderBroadcasts.await(InitLoader.getInstance().getAction(), () -> InitLoader.getInstance().init());
        assertEquals("tennis", InitLoader.getInstance().getHotWords().get(0));
    }

    @Test
    public void detailCarriesArticleHotCommentsAndRelated() {
        ArticleDetailLoader loader = ArticleDetailLoader.getInstance();
        LoadParam param = new LoadParam();
        param.addParams("aid", "1");
        loader.release(param);
        Intent intent = LoaderBroadcasts.await(loader.getAction(), () -> loader.loadResource(param));
        // ArticleActivity's receiver reads "aid".
        assertEquals("1", intent.getStringExtra("aid"));
        Article article = loader.getArticle("1");
        // The content begins with two newlines before its first paragraph.
        assertTrue(article.content.startsWith("\n\nFirst paragraph"));
        assertEquals("City Daily", article.media_name);
        assertEquals(3, loader.getHotComments("1").size());
        assertEquals("Finally some sun.", loader.getHotComments("1").get(0).getComment());
        // get(param) holds the 10 related articles for aid 1.
        assertEquals(10, loader.get(param).size());
    }

    @Test
    public void shareUrlAndReadReport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("aid", "3");
        params.put("user_id", "u5");
        Intent intent = LoaderBroadcasts.await(ShareUrlLoader.getInstance().getAction(),
                () -> ShareUrlLoader.getInstance().loadWithParams(params, null));
        assertEquals("3", intent.getStringExtra("aid"));
        assertEquals("http://api.example/share?aid=3&uid=u5", ShareUrlLoader.getInstance().surl);

        HashMap<String, String> read = new HashMap<>();
        read.put("method", "browse");
        read.put("article_id", "3");
        intent = LoaderBroadcasts.await(ArticleReadLoader.getInstance().getAction(),
                () -> ArticleReadLoader.getInstance().loadWithParams(null, read));
        assertTrue(intent.getBooleanExtra("baseloader_status", false));
        assertEquals("3", intent.getStringExtra("article_id"));
        // The stub server has counted one read for article 3.
        assertEquals(Integer.valueOf(1), server.articles.reads.get("3"));
    }

    @Test
    public void adLoadsForArticlesThatHaveOne() throws Exception {
        ADLoader loader = ADLoader.getInstance();
        // The ad broadcast carries the article id under "aid".
        Intent intent = LoaderBroadcasts.await(loader.getAction(), () -> loader.loadAd("6"));
        assertEquals("6", intent.getStringExtra("aid"));
        AD ad = loader.getAD("6");
        assertEquals(3, ad.imgtype);
        assertEquals(3, ad.isAD);
        assertEquals("Download Reader", ad.subtitle);
        assertTrue(ad.clickUrl.startsWith("http://a.wanpu.com/download/reader.apk"));
        assertEquals(3, ad.imglist.size());
        // onParseBean turns one JSON object into an AD; fields absent from the object are not
        // checked.
        assertEquals("Download Reader", loader.onParseBean(new JSONObject("{\"subtitle\":\"Download Reader\"}")).subtitle);

        // Article 11 has no ad: the load still succeeds, but getAD returns null.
        intent = LoaderBroadcasts.await(loader.getAction(), () -> loader.loadAd("11"));
        assertTrue(intent.getBooleanExtra("baseloader_status", false));
        assertNull(loader.getAD("11"));
    }
}
