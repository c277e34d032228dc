/*
 * Drives a paged list fragment against a stub server route and checks which of four footer states
 * is visible as pages arrive, fail, run out or come back empty: loading, failed, over or no data.
 * The route serves 15 rows per kind, 10 per page by default, and none for kind=empty. It fails the
 * flaky kind's page at start 10 once, and sFailures counts those failures. Two smaller tests check
 * that binding the footer asks for a load only once and how the adapter orders modules by rank.
 */
package com.lf.view.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lf.app.App;
import com.lf.base.R;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import testsupport.ServerTest;

public class SimpleFenYeFragment3Test extends ServerTest {

    public static class Item {
        public String text1;
    }

    /** Pages of http://app.example/test/items: kind=empty has none, kind=flaky fails its 2nd page once. */
    public static class ItemLoader extends FenYeMapLoader2<Item> {
        public ItemLoader(Context context) {
            super(context);
        }

        @Override
        protected DownloadCheckTask initDownloadTask() {
            DownloadCheckTask task = new DownloadCheckTask();
            task.mUrl = "http://app.example/test/items";
            return task;
        }
    }

    public static class ItemFragment extends SimpleFenYeFragment3<Item> {
        /**
         * A single loader is shared by every fragment instance and built with the app context; the
         * detach step at the end reuses it after the fragment has lost its view.
         */
        static final ItemLoader LOADER = new ItemLoader(App.mContext);

        @Override
        protected FenYeMapLoader2<Item> getLoader() {
            return LOADER;
        }

        @Override
        protected BaseFenYeModule getRVModule(LoadParam loadParam) {
            return new BaseFenYeModule(loadParam) {
                @Override
                public RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int viewtype) {
                    LinearLayout row = new LinearLayout(context);
                    TextView text = new TextView(context);
                    text.setId(android.R.id.text1);
                    row.addView(text);
                    return new SimpleViewHolder(row, Item.class);
                }

                @Override
                public void onItemClick(View view, Item data) {
                }
            };
        }

        /**
         * Looks up a footer child by id inside the load module's view; assertFooter and the waits
         * rely on it.
         */
        View footer(int id) {
            return getLoadModule().getView().findViewById(id);
        }
    }

    /**
     * Counts, per kind, the failures already served; it is static and never cleared here, so the
     * flaky second page fails only on its first request.
     */
    private static final Map<String, Integer> sFailures = new HashMap<>();

    private static Object items(StubServer.Request request) {
        String kind = request.param("kind");
        int start = request.intParam("start", 0);
        // merge adds 1 and returns the new count. Only the first request for start 10 sees 1 and
        // fails; a retry sees 2 and gets data.
        if ("flaky".equals(kind) && start == 10 && sFailures.merge(kind, 1, Integer::sum) == 1) {
            return StubServer.fail("busy");
        }
        // With 15 rows and the default count of 10, the pages are [0,10) and [10,15); the short
        // second page is what lets the list reach its end.
        int total = "empty".equals(kind) ? 0 : 15;
        List<Map<String, String>> all = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            all.add(Map.of("text1", kind + " " + i));
        }
        // page slices count rows out of all, beginning at start; count is 10 when the request does
        // not carry one.
        return StubServer.data(StubServer.page(all, start, request.intParam("count", 10)));
    }

    private static void assertFooter(ItemFragment fragment, int shown) {
        // Exactly the id in shown must be VISIBLE, and the other three must be GONE.
        int[] ids = {R.id.load_progress_loading, R.id.load_text_load_failed, R.id.load_text_load_over, R.id.load_text_no_data};
        for (int id : ids) {
            assertEquals(id == shown ? View.VISIBLE : View.GONE, fragment.footer(id).getVisibility());
        }
    }

    @Test
    public void footerShowsLoadingFailedRetryOverAndNoData() {
        // Requests to app.example/test/items are answered by items, so the URL set in ItemLoader
        // reaches this method.
        server.route("app.example", "/test/items", SimpleFenYeFragment3Test::items);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final ItemFragment fragment = new ItemFragment();
        // commitNow attaches the fragment at once, so its views exist before goToLoad runs.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LoadParam param = new LoadParam();
        param.addParams("kind", "flaky");
        fragment.goToLoad(param);
        // Right after goToLoad, before any answer arrives, the footer shows loading.
        assertFooter(fragment, R.id.load_progress_loading);
        // The same params with an unset one are no change.
        LoadParam same = new LoadParam();
        same.addParams("kind", "flaky");
        same.addParams("user_id", null);
        fragment.goToLoad(same);

        waitFor(() -> fragment.getItemCounts() == 10);
        assertEquals("flaky 0", ((TextView) fragment.getRecyclerView().findViewById(android.R.id.text1)).getText().toString());
        // After the first page, 10 of 15 rows, the footer stays on loading because more pages may
        // follow.
        assertFooter(fragment, R.id.load_progress_loading);

        // Asks for the next page at start 10, which the flaky route fails the first time.
        fragment.onLoad();
        waitFor(() -> fragment.footer(R.id.load_text_load_failed).getVisibility() == View.VISIBLE);
        assertFooter(fragment, R.id.load_text_load_failed);
        // A failed page keeps the 10 items already shown.
        assertEquals(10, fragment.getItemCounts());

        // A tap on the failed footer loads the page again: the last 5 items end the list.
        fragment.getLoadModule().getView().performClick();
        waitFor(() -> fragment.getItemCounts() == 15);
        waitFor(() -> fragment.footer(R.id.load_text_load_over).getVisibility() == View.VISIBLE);
        assertFooter(fragment, R.id.load_text_load_over);

        LoadParam empty = new LoadParam();
        empty.addParams("kind", "empty");
        // Switching to kind=empty replaces the list; a first page with no rows shows the no-data
        // footer and leaves 0 items.
        fragment.goToLoad(empty);
        waitFor(() -> fragment.footer(R.id.load_text_no_data).getVisibility() == View.VISIBLE);
        assertFooter(fragment, R.id.load_text_no_data);
        assertEquals(0, fragment.getItemCounts());

        // A page that answers while the list has no view (its fragment detached) is taken quietly.
        controller.get().getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // The refresh goes to the shared loader; the test passes once the loader leaves Loading
        // without the detached fragment throwing.
        ItemFragment.LOADER.refreshResource(empty);
        waitFor(() -> ItemFragment.LOADER.getLoadingStatus(empty) != NetLoader.EnumLoadingStatus.Loading);
    }

    @Test
    public void footerThatBindingTurnsToLoadingAsksForTheLoadOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A bare RVLoadModule used outside any list; its listener only counts the calls it gets.
        RVLoadModule footer = new RVLoadModule(activity);
        int[] loads = new int[1];
        footer.setOnLoadListener(() -> loads[0]++);
        RecyclerView list = new RecyclerView(activity);
        // Bound with null data, since the footer needs no item.
        footer.getViewHolder(list, activity, 0).onBindViewHolder(null);
        footer.getViewHolder(list, activity, 0).onBindViewHolder(null);
        // The second bind finds the footer already loading and does not ask again.
        assertEquals(1, loads[0]);
        assertEquals(View.VISIBLE, footer.getView().findViewById(R.id.load_progress_loading).getVisibility());
    }

    @Test
    public void itemsOfOneRankAndSubRankCompareEqualAndUnrankedOnesGoLast() {
        // ranked has rank 10; the other module keeps its default rank.
        RVNoDataModule ranked = new RVNoDataModule(R.layout.base_layout_load);
        ranked.setRank(10);
        // compare is called directly on the items, so the adapter needs no modules.
        RVBaseAdapter adapter = new RVBaseAdapter(new ArrayList<RVModule<?>>());
        RVModule<?>.RVItem one = ranked.getRVItem(-1);
        RVModule<?>.RVItem unranked = new RVNoDataModule(R.layout.base_layout_load).getRVItem(-1);
        // Two items of the same module share rank and sub-rank, so compare returns 0.
        assertEquals(0, adapter.compare(one, ranked.getRVItem(-1)));
        // An unranked item sorts after a ranked one from either side: compare is positive one way
        // and negative the other.
        assertTrue(adapter.compare(unranked, one) > 0);
        assertTrue(adapter.compare(one, unranked) < 0);
    }
}
