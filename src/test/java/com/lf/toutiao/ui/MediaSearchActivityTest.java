/*
 * Covers the article search and the media search screens. The first test loads hot words through
 * InitLoader and then searches articles twice: once by a padded, capitalised keyword and once by
 * tapping the first hot word. It checks that result titles contain the word and that the hot-word
 * layout is hidden once results show. The second test opens the follow tab of MainActivity, starts
 * the media search from the tab's toolbar, and follows the single result for auto. That media must
 * join the top of the followed list while its button reaches progress 100. Unfollowing must then
 * restore the count and progress 0.
 */
package com.lf.toutiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.toutiao.follow.Follow;
import com.lf.toutiao.follow.MediaFollowLoader;
import com.lf.toutiao.user.InitLoader;
import com.my.app.R;
import com.my.ui.MainActivity;
import com.my.ui.SearchActivity;
import com.my.ui.StartApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.ServerTest;

public class MediaSearchActivityTest extends ServerTest {

    @Test
    public void articleSearchByKeywordAndByAHotWord() {
        InitLoader.getInstance().init();
        // SearchActivity builds its hot-word layout when created, so the words are loaded before
        // it is built and can be compared below.
        waitFor(() -> !InitLoader.getInstance().getHotWords().isEmpty());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("  Weather ");
        // The keyword has spaces around it and a capital letter, yet every result title must still
        // contain weather.
        search.findViewById(R.id.search_button).performClick();
        final ArticleListFragment list = (ArticleListFragment) search.getSupportFragmentManager().findFragmentById(R.id.search_layout_content);
        waitFor(() -> list.getItemCounts() > 0);
        // Titles are lower-cased before the check, so the match ignores case, and a failing title
        // is named in the message.
        for (int i = 0; i < list.getItemCounts(); i++) {
            assertTrue(list.getItem(i).title, list.getItem(i).title.toLowerCase().contains("weather"));
        }
        assertEquals(View.GONE, search.findViewById(R.id.search_layout_hot).getVisibility());

        // A hot word (after the label) searches that word.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Index 1 skips the label at index 0, so this is the first hot word and must equal hot
        // word 0 from InitLoader.
        TextView hot = (TextView) ((ViewGroup) search.findViewById(R.id.search_layout_hot)).getChildAt(1);
        final String word = hot.getText().toString();
        assertEquals(InitLoader.getInstance().getHotWords().get(0), word);
        hot.performClick();
        final ArticleListFragment hotList = (ArticleListFragment) search.getSupportFragmentManager().findFragmentById(R.id.search_layout_content);
        waitFor(() -> hotList.getItemCounts() > 0);
        // Only the title is lower-cased here, so the check passes only for a hot word that is
        // itself lower case.
        assertTrue(hotList.getItem(0).title.toLowerCase().contains(word));
    }

    @Test
    public void followToggledInMediaSearchAddsToAndRemovesFromTheFollowTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        MediaFollowFragment tab = (MediaFollowFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
        final MediaFollowListFragment followed = (MediaFollowListFragment) tab.getChildFragmentManager().findFragmentById(R.id.content);
        // The followed list's loader is awaited with an empty LoadParam so that before is taken
        // from a finished load, not a partial one.
        waitFor(() -> MediaFollowLoader.getInstance().getLoadingStatus(new LoadParam()) != NetLoader.EnumLoadingStatus.Loading);
        final int before = followed.getItemCounts();

        ((Toolbar) tab.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.base2, 0);
        MediaSearchActivity search = (MediaSearchActivity) StartApp.open(shadowOf(main).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_edit)).setText("auto");
        search.findViewById(R.id.search_button).performClick();
        final MediaListFragment results = (MediaListFragment) search.getSupportFragmentManager().findFragmentById(R.id.search_layout_content);
        // The search for auto must give exactly one media, so the first row's button belongs to
        // it.
        waitFor(() -> results.getItemCounts() == 1);
        Follow media = results.getItem(0);
        assertEquals("Auto World", media.media_name);

        CircularProgressButton button = followButton(results);
        assertEquals(0, button.getProgress());
        button.performClick();
        // Following must add exactly one item, which is put first and is equal to the search
        // result object.
        waitFor(() -> followed.getItemCounts() == before + 1);
        assertTrue(media.isFollow());
        assertEquals(media, followed.getItem(0));
        idleFor(1000);
        // The button is fetched again through followButton because the row on screen may have been
        // rebound since the earlier lookup.
        button = followButton(results);
        assertEquals(100, button.getProgress());

        button.performClick();
        // Unfollowing must bring the followed count back to the baseline taken before the search.
        waitFor(() -> followed.getItemCounts() == before);
        assertTrue(!media.isFollow());
        idleFor(1000);
        assertEquals(0, followButton(results).getProgress());
    }

    /** The follow button of the first row as it is shown now. */
    private static CircularProgressButton followButton(MediaListFragment results) {
        // The short idle lets pending layout run, so child 0 is the row as currently shown.
        idleFor(100);
        // Child 0 of the RecyclerView is the first row on screen, which here is the only search
        // result.
        return (CircularProgressButton) results.getRecyclerView().getChildAt(0).findViewById(R.id.follow_button_follow);
    }
}
