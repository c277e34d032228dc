/*
 * Checks the signed-in user's favourite list and follow list, using the account and row helpers
 * inherited from MeListsTest. Each test drops the loader instances, collects the operate loader's
 * broadcasts, commits one item and waits for its broadcast. Only then is the list activity built,
 * so its list holds that item. Tapping the first row must start the matching detail screen, with
 * the item as JSON in the data extra.
 */
package com.lf.toutiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lf.controler.tools.GsonUtil;
import com.lf.toutiao.favorite.FavoriteLoader;
import com.lf.toutiao.favorite.FavoriteOperateLoader;
import com.lf.toutiao.follow.Follow;
import com.lf.toutiao.follow.FollowLoader;
import com.lf.toutiao.follow.FollowOperateLoader;
import com.my.app.R;
import com.my.m.article.Article;
import com.my.m.user.SignIn;
import com.my.ui.m.MeListsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class FavoriteFollowListTest extends MeListsTest {

    @Test
    public void favouritesListOpensTheArticle() throws Exception {
        // Both loader classes are dropped before anything loads, so the list and the commit below
        // use instances made in this test.
        SignIn.dropInstances(FavoriteLoader.class, FavoriteOperateLoader.class);
        ArrayList<Intent> done = SignIn.catchBroadcasts(FavoriteOperateLoader.getInstance().getAction());
        // The commit's broadcast is waited on below, so the favourite exists on the server before
        // the list activity loads.
        FavoriteOperateLoader.getInstance().commitFavorite("3", "1", account().userId());
        waitFor(() -> !done.isEmpty());

        FavoriteListActivity activity = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        // The first row of the first list under content, whose title is the server's text for
        // article 3.
        View row = row(rows(activity.findViewById(R.id.content), 1), 0);
        assertEquals("News about football, part 3", text(row, R.id.title));
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", GsonUtil.getInstanceByJson(Article.class, intent.getStringExtra("data")).id);
    }

    @Test
    public void followsListOpensTheMediaAndItsButtonUnfollows() throws Exception {
        SignIn.dropInstances(FollowLoader.class, FollowOperateLoader.class);
        ArrayList<Intent> done = SignIn.catchBroadcasts(FollowOperateLoader.getInstance().getAction());
        // A type of 1 follows media m5, and each later commit adds one more broadcast to done,
        // which the counts below rely on.
        FollowOperateLoader.getInstance().commitfollow(null, "m5", "1", account().userId());
        waitFor(() -> !done.isEmpty());

        FollowListActivtiy activity = Robolectric.buildActivity(FollowListActivtiy.class).setup().get();
        View row = row(rows(activity.findViewById(R.id.content), 1), 0);
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FollowDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("m5", GsonUtil.getInstanceByJson(Follow.class, intent.getStringExtra("data")).getId());
        // The media's screen keeps its follow when another media is unfollowed.
        FollowDetailActivity detail = Robolectric.buildActivity(FollowDetailActivity.class, intent).setup().get();
        // The detail screen was built for m5, so this unfollow of m1 must leave its mFollow
        // unchanged.
        FollowOperateLoader.getInstance().commitfollow(null, "m1", "0", account().userId());
        waitFor(() -> done.size() == 2);
        assertTrue(detail.mFollow.isFollow());

        // Pressing the row's button sends the third commit, and its broadcast carries type 0, so
        // on a followed media it unfollows.
        row.findViewById(R.id.follow_button_follow).performClick();
        waitFor(() -> done.size() == 3);
        assertEquals("0", done.get(2).getStringExtra("type"));
    }
}
