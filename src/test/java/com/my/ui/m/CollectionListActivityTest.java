/*
 * Checks that an article added to the collection shows in the collection list and that tapping it
 * starts an activity whose data is the article's stored link.
 */
package com.my.ui.m;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.my.app.R;
import com.my.m.collect.CollectionLoader;
import com.my.m.collect.CollectionOperateLoader;
import com.my.m.user.SignIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class CollectionListActivityTest extends MeListsTest {

    @Test
    public void aCollectedArticleOpensByItsLink() throws Exception {
        // Clears the loader singletons so they are rebuilt for this test's signed-in user.
        SignIn.dropInstances(CollectionLoader.class, CollectionOperateLoader.class);
        // The listener is registered before add() so the broadcast that ends the add cannot be
        // missed.
        ArrayList<Intent> done = SignIn.catchBroadcasts(CollectionOperateLoader.getInstance().getAction());
        String url = "toutiao://article?aurl=http://api.example/article/detail?aid=4";
        CollectionOperateLoader.getInstance().add("info_4", "", "Fourth", url, "info");
        waitFor(() -> !done.isEmpty());

        CollectionListActivity activity = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        // One row besides the footer: the single collected article.
        View row = row(rows(activity.findViewById(R.id.content), 1), 0);
        assertEquals("Fourth", text(row, R.id.title));
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The link goes through unchanged as the intent data, query string included.
        assertEquals(url, intent.getDataString());
    }
}
