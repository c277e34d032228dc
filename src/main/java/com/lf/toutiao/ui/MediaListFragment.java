/*
 * A paged list of media loaded through MediaLoader, which also serves as a result list for
 * BaseSearchActivity through its LoadInterface. Rows use the follow item layout, and each row's
 * circular button shows success when the media is followed and idle when it is not. Tapping a row
 * opens MediaFollowDetailActivity with the item as JSON under "data". addFollow commits the
 * opposite follow state through MediaFollowOperateLoader and starts the button spinning. A
 * receiver for that loader's action is registered in onActivityCreated and unregistered in
 * onDestroy.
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

import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.OperateLoader;
import com.lf.toutiao.follow.Follow;
import com.lf.toutiao.follow.MediaFollowOperateLoader;
import com.lf.toutiao.follow.MediaLoader;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.ui.BaseSearchActivity;

public class MediaListFragment extends SimpleFenYeFragment3<Follow> implements BaseSearchActivity.LoadInterface {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MediaFollowOperateLoader.getInstance().getAction());
        // The receiver is registered on the fragment's context, and onDestroy unregisters it from
        // that same context.
        getContext().registerReceiver(mReceiver, filter);
    }

    @Override
    public FenYeMapLoader2<Follow> getLoader() {
        // Pages come from MediaLoader.
        return MediaLoader.getInstance();
    }

    @Override
    public BaseFenYeModule getRVModule(LoadParam loadParam) {
        return new MyModule(loadParam);
    }

    public class MyModule extends BaseFenYeModule {

        public MyModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public RVModule<Follow>.RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int viewType) {
            // This is the same row layout FollowListFragment uses, so it must contain
            // follow_button_follow for the holder's lookup.
            return new MySimpleViewHolder(View.inflate(getContext(), R.layout.toutiao_item_follow, null));
        }

        @Override
        public void onItemClick(View view, Follow follow) {
            Intent intent = new Intent(getContext(), MediaFollowDetailActivity.class);
            // The detail screen parses the item back from "data".
            intent.putExtra("data", new Gson().toJson(follow));
            startActivity(intent);
        }

        public class MySimpleViewHolder extends SimpleViewHolder {

            CircularProgressButton button;

            public MySimpleViewHolder(View view) {
                super(view, Follow.class);
                FontHelper.applyFont(getContext(), view, "app_font.ttf");
                // The button is found once here so that each bind can reuse it.
                button = (CircularProgressButton) view.findViewById(R.id.follow_button_follow);
            }

            @Override
            public void onBindViewHolder(Follow follow) {
                super.onBindViewHolder(follow);
                // Every bind resets the button, so a recycled row never shows another item's state
                // or a leftover spinner.
                if(follow.isFollow()){
                    button.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);//进度条：这里设 0~100
                }else{
                    button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);//进度条：这里设 0~100
                }
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without the status extra counts as a failure.
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
            if (action.equals(MediaFollowOperateLoader.getInstance().getAction())) {
                if (isSuccess) {
                    String media_id = intent.getStringExtra("media_id");
                    String type = intent.getStringExtra("type");
                }
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mReceiver);
    }

    @Override
    public OperateLoader<Follow> getOperateLoader() {
        // This is the same loader that addFollow commits through and whose action the receiver
        // listens for.
        return MediaFollowOperateLoader.getInstance();
    }

    /**
     * The tapped button arrives as view, and getItem maps it to its row's Follow. A followed media
     * sends "0" and an unfollowed one sends "1"; no user id is passed here.
     */
    public void addFollow(View view) {
        Follow follow = getItem(view);
        if (follow.isFollow()) {
            MediaFollowOperateLoader.getInstance().commitfollow(follow, follow.getId(), "0");
        } else {
            MediaFollowOperateLoader.getInstance().commitfollow(follow, follow.getId(), "1");
        }
        CircularProgressButton button = (CircularProgressButton)view;
        // Indeterminate mode has to be set before the indeterminate progress value, and stepping
        // through idle first lets the spinner start from the idle shape.
        button.setIndeterminateProgressMode(true);//设置显示模式
        button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);//进度条：默认
        button.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);//进度条：这里设 0~100
    }

}
