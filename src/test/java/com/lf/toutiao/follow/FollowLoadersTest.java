/*
 * Runs the follow and favourite loaders against the test server. An operate loader commits a
 * change and broadcasts it. The matching list loader, refreshed afterwards, must show the change.
 * Follow and unfollow use "1" and "0" as the state argument, for several media at once or for one
 * media and a user. Favourites do the same for an article id and a user. Error cases check the
 * broadcast's status and message extras.
 */
package com.lf.toutiao.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader.EnumLoadingStatus;
import com.lf.controler.tools.download.helper.OperateLoader;
import com.lf.toutiao.favorite.Favorite;
import com.lf.toutiao.favorite.FavoriteLoader;
import com.lf.toutiao.favorite.FavoriteOperateLoader;

import org.junit.Test;

import java.util.ArrayList;

import testsupport.LoaderBroadcasts;
import testsupport.ServerTest;

public class FollowLoadersTest extends ServerTest {

    private static <T> ArrayList<T> refresh(FenYeMapLoader2<T> loader, LoadParam param) {
        loader.refreshResource(param);
        // The status for this exact param is polled, so the list is returned after either success
        // or failure.
        waitFor(() -> loader.getLoadingStatus(param) != EnumLoadingStatus.Loading);
        return loader.get(param);
    }

    private static LoadParam param(String key, String value) {
        LoadParam param = new LoadParam();
        param.addParams(key, value);
        return param;
    }

    /**
     * contains compares through Follow.equals, so a stub with only the id set is enough only when
     * that equality rests on the id.
     */
    private static Follow media(String id) {
        Follow follow = new Follow();
        follow.setId(id);
        return follow;
    }

    @Test
    public void followAndUnfollowChangeTheFollowLists() {
        MediaFollowOperateLoader picks = MediaFollowOperateLoader.getInstance();
        // Several media ids go in one comma-separated string; "1" follows them.
        Intent intent = LoaderBroadcasts.await(picks.getAction(), () -> picks.commitfollow(null, "m3,m4", "1"));
        // SimpleFenYeFragment3 reads "method" and the main key from the broadcast.
        assertEquals(OperateLoader.PARAM_METHOD_UPDATE, intent.getStringExtra("method"));
        assertEquals("m3,m4", intent.getStringExtra(picks.getMainKey()));
        // The media follow list is refreshed after the commit, so it must hold the new media.
        assertTrue(refresh(MediaFollowLoader.getInstance(), new LoadParam()).contains(media("m4")));

        FollowOperateLoader loader = FollowOperateLoader.getInstance();
        LoaderBroadcasts.await(loader.getAction(), () -> loader.commitfollow(media("m9"), "m9", "1", "u3"));
        // The operate loader keeps the committed follow under its media id.
        assertTrue(loader.getData("m9").isFollow());
        ArrayList<Follow> mine = refresh(FollowLoader.getInstance(), param("user_id", "u3"));
        assertEquals(1, mine.size());
        // The media name comes from the server, since the stub committed only an id.
        assertEquals("Game Zone", mine.get(0).media_name);
        // A search for the media also reports it as followed.
        assertTrue(refresh(MediaLoader.getInstance(), param("s", "game")).get(0).isFollow());

        // Committing "0" for the same media and user removes the follow from both lists below.
        LoaderBroadcasts.await(loader.getAction(), () -> loader.commitfollow(media("m9"), "m9", "0", "u3"));
        assertTrue(refresh(FollowLoader.getInstance(), param("user_id", "u3")).isEmpty());
        assertFalse(refresh(MediaFollowLoader.getInstance(), new LoadParam()).contains(media("m9")));

        // An empty id list is refused with the server's message.
        intent = LoaderBroadcasts.await(picks.getAction(), () -> picks.commitfollow(null, "", "1"));
        assertFalse(intent.getBooleanExtra("baseloader_status", true));
        assertEquals("missing param media_id", intent.getStringExtra("message"));
    }

    @Test
    public void favouriteCommitListsAndRemoves() {
        FavoriteOperateLoader loader = FavoriteOperateLoader.getInstance();
        Intent intent = LoaderBroadcasts.await(loader.getAction(), () -> loader.commitFavorite("12", "1", "u4"));
        // ArticleActivity's receiver reads "aid".
        assertEquals("12", intent.getStringExtra("aid"));
        // After a "1" commit the loader keeps data for the article id; after "0" it keeps none.
        assertNotNull(loader.getData("12"));
        ArrayList<Favorite> list = refresh(FavoriteLoader.getInstance(), param("user_id", "u4"));
        assertEquals(1, list.size());
        assertEquals("12", list.get(0).id);
        // The title comes from the server, since only the id was committed.
        assertEquals("News about laptop, part 12", list.get(0).title);

        LoaderBroadcasts.await(loader.getAction(), () -> loader.commitFavorite("12", "0", "u4"));
        assertNull(loader.getData("12"));
        assertTrue(refresh(FavoriteLoader.getInstance(), param("user_id", "u4")).isEmpty());
    }
}
