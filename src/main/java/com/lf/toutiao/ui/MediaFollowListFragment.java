/*
 * A four-column paged grid of followed media, loaded through MediaFollowLoader. Tapping an item
 * opens MediaFollowDetailActivity with the item as Gson JSON under "data". A receiver for
 * MediaFollowOperateLoader's action keeps the grid in step with follow changes made on other
 * screens. On each successful operation it looks up the affected Follow, removes it if the loaded
 * list already contains it, and adds it otherwise. The receiver is registered in onActivityCreated
 * and unregistered in onDestroy.
 */
package com.lf.toutiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.toutiao.follow.Follow;
import com.lf.toutiao.follow.FollowOperateLoader;
import com.lf.toutiao.follow.MediaFollowLoader;
import com.lf.toutiao.follow.MediaFollowOperateLoader;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;

public class MediaFollowListFragment extends SimpleFenYeFragment3<Follow> {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MediaFollowOperateLoader.getInstance().getAction());
        getContext().registerReceiver(mReceiver, filter);
        ((TextView) getLoadModule().getView().findViewById(R.id.load_text_load_over)).setText("");
    }

    @Override
    public FenYeMapLoader2<Follow> getLoader() {
        return MediaFollowLoader.getInstance();
    }

    @Override
    public BaseFenYeModule getRVModule(LoadParam loadParam) {
        return new MyModule(loadParam);
    }

    @Override
    public int getColumnCount() {
        // Each row holds four media items.
        return 4;
    }

    public class MyModule extends BaseFenYeModule {

        public MyModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public RVModule<Follow>.RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int viewType) {
            // Grid cells use the media item layout, not the follow row layout that the other lists
            // use.
            return new MySimpleViewHolder(View.inflate(getContext(), R.layout.toutiao_item_media, null));
        }

        @Override
        public void onItemClick(View view, Follow follow) {
            Intent intent = new Intent(getContext(), MediaFollowDetailActivity.class);
            // The detail activity rebuilds its Follow from this "data" JSON.
            intent.putExtra("data", new Gson().toJson(follow));
            startActivity(intent);
        }

        public class MySimpleViewHolder extends SimpleViewHolder {

            public MySimpleViewHolder(View view) {
                super(view, Follow.class);
                FontHelper.applyFont(getContext(), view, "app_font.ttf");
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
            if (action.equals(MediaFollowOperateLoader.getInstance().getAction())) {

                // A broadcast that arrives before a LoadParam exists is ignored, because there is
                // no loaded list yet to compare against.
                if (isSuccess && getLoadParam() != null) {
                    // The extra's key comes from the loader's getMainKey instead of a literal
                    // string.
                    String media_id = intent.getStringExtra(MediaFollowOperateLoader.getInstance().getMainKey());

                    // If the media operate loader has no data for this id, the lookup falls back
                    // to FollowOperateLoader's data.
                    Follow follow = MediaFollowOperateLoader.getInstance().getData(media_id);
                    if (follow == null) {
                        follow = FollowOperateLoader.getInstance().getData(media_id);
                    }

                    // Membership decides the change. For example, unfollowing a media shown in the
                    // grid finds it and deletes it, while a newly followed media is not there and
                    // gets added. contains depends on how Follow defines equality.
                    if (getLoader().get(getLoadParam()).contains(follow)) {
                        deleteItem(follow);
                    } else {
                        addItem(follow);
                    }

                }

            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mReceiver);
    }
}
