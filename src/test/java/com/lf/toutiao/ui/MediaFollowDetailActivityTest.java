/*
 * Opens the media detail screen from a JSON data extra for media m3. It checks that the paged list
 * has a head card with the media name and holds only articles from m3. The head's follow button
 * must then ignore an operate result for another media and a refused result for m3. After that,
 * clicks must move it between progress 0 and 100 as the follow flips.
 */
package com.lf.toutiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.lf.toutiao.follow.MediaFollowOperateLoader;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.user.SignIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import testsupport.ServerTest;

public class MediaFollowDetailActivityTest extends ServerTest {

    @Test
    public void mediaDetailShowsItsCardAndArticlesAndTogglesTheFollow() {
        // is_follow is false here, so the button must start at progress 0 and mFollow must start
        // unfollowed.
        Intent intent = new Intent().putExtra("data", "{\"media_id\":\"m3\",\"media_name\":\"Sports Now\",\"is_follow\":false}");
        MediaFollowDetailActivity detail = Robolectric.buildActivity(MediaFollowDetailActivity.class, intent).setup().get();
        // The list is typed with a wildcard, so each item is cast to Article before its media_id
        // is read.
        final SimpleFenYeFragment3<?> list = (SimpleFenYeFragment3<?>) detail.getSupportFragmentManager().findFragmentById(R.id.content);
        waitFor(() -> list.getItemCounts() > 0);
        assertEquals("Sports Now", ((TextView) list.getHead().findViewById(R.id.media_name)).getText().toString());
        for (int i = 0; i < list.getItemCounts(); i++) {
            assertEquals("m3", ((com.my.m.article.Article) list.getItem(i)).media_id);
        }

        CircularProgressButton button = (CircularProgressButton) list.getHead().findViewById(R.id.follow_button_follow);
        assertEquals(0, button.getProgress());
        // A result for another media, or a refused one for this media, leaves its follow as it is.
        ArrayList<Intent> results = SignIn.catchBroadcasts(MediaFollowOperateLoader.getInstance().getAction());
        // An unfollow for media m1 produces the first broadcast but must not change m3's follow.
        MediaFollowOperateLoader.getInstance().commitfollow(null, "m1", "0");
        waitFor(() -> results.size() == 1);
        assertFalse(detail.mFollow.isFollow());
        // An empty type for m3 is the refused case, and the second broadcast confirms that it was
        // processed.
        MediaFollowOperateLoader.getInstance().commitfollow(null, "m3", "");
        waitFor(() -> results.size() == 2);
        // The pause lets the button settle before its progress is read, and the same pause follows
        // each toggle below.
        idleFor(1000);
        assertFalse(detail.mFollow.isFollow());
        assertEquals(0, button.getProgress());
        button.performClick();
        // The wait is on mFollow first and the progress is read only afterwards, so the button is
        // checked after the result has arrived.
        waitFor(() -> detail.mFollow.isFollow());
        idleFor(1000);
        assertEquals(100, button.getProgress());
        button.performClick();
        waitFor(() -> !detail.mFollow.isFollow());
        idleFor(1000);
        assertEquals(0, button.getProgress());
    }
}
