package com.lf.view.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lf.app.App;
import com.lf.base.R;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;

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

        View footer(int id) {
            return getLoadModule().getView().findViewById(id);
        }
    }

    private static final Map<String, Integer> sFailures = new HashMap<>();

    private static Object items(StubServer.Request request) {
        String kind = request.param("kind");
        int start = request.intParam("start", 0);
        if ("flaky".equals(kind) && start == 10 && sFailures.merge(kind, 1, Integer::sum) == 1) {
            return StubServer.fail("busy");
        }
        int total = "empty".equals(kind) ? 0 : 15;
        List<Map<String, String>> all = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            all.add(Map.of("text1", kind + " " + i));
        }
        return StubServer.data(StubServer.page(all, start, request.intParam("count", 10)));
    }

    private static void assertFooter(ItemFragment fragment, int shown) {
        int[] ids = {R.id.load_progress_loading, R.id.load_text_load_failed, R.id.load_text_load_over, R.id.load_text_no_data};
        for (int id : ids) {
            assertEquals(id == shown ? View.VISIBLE : View.GONE, fragment.footer(id).getVisibility());
        }
    }

    @Test
    public void footerShowsLoadingFailedRetryOverAndNoData() {
        server.route("app.example", "/test/items", SimpleFenYeFragment3Test::items);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final ItemFragment fragment = new ItemFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LoadParam param = new LoadParam();
        param.addParams("kind", "flaky");
        fragment.goToLoad(param);
        assertFooter(fragment, R.id.load_progress_loading);

        waitFor(() -> fragment.getItemCounts() == 10);
        assertEquals("flaky 0", ((TextView) fragment.getRecyclerView().findViewById(android.R.id.text1)).getText().toString());
        assertFooter(fragment, R.id.load_progress_loading);

        fragment.onLoad();
        waitFor(() -> fragment.footer(R.id.load_text_load_failed).getVisibility() == View.VISIBLE);
        assertFooter(fragment, R.id.load_text_load_failed);
        assertEquals(10, fragment.getItemCounts());

        // A tap on the failed footer loads the page again: the last 5 items end the list.
        fragment.getLoadModule().getView().performClick();
        waitFor(() -> fragment.getItemCounts() == 15);
        waitFor(() -> fragment.footer(R.id.load_text_load_over).getVisibility() == View.VISIBLE);
        assertFooter(fragment, R.id.load_text_load_over);

        LoadParam empty = new LoadParam();
        empty.addParams("kind", "empty");
        fragment.goToLoad(empty);
        waitFor(() -> fragment.footer(R.id.load_text_no_data).getVisibility() == View.VISIBLE);
        assertFooter(fragment, R.id.load_text_no_data);
        assertEquals(0, fragment.getItemCounts());
    }
}
