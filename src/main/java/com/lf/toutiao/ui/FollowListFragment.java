/*
 * Shows a paged list of Follow entries, loaded through FollowLoader, and commits follow or
 * unfollow changes through FollowOperateLoader. Each row uses the follow item layout, and its
 * circular button shows success when the entry is followed and idle when it is not. Tapping a row
 * opens FollowDetailActivity with the entry as JSON under "data", but only after a login check.
 * addFollow handles the row button: it commits the opposite state and leaves the button spinning.
 * A broadcast receiver for the operate loader's action is registered in onActivityCreated and
 * unregistered in onDestroy, so those two calls must stay paired.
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
import com.lf.toutiao.follow.FollowLoader;
import com.lf.toutiao.follow.FollowOperateLoader;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.ui.UserLoginActivity;

public class FollowListFragment extends SimpleFenYeFragment3<Follow> {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(FollowOperateLoader.getInstance().getAction());
        // The receiver is registered on the fragment's context, and onDestroy unregisters it from
        // that same context.
        getContext().registerReceiver(mReceiver, filter);
    }

    @Override
    public FenYeMapLoader2<Follow> getLoader() {
        // The base class loads its pages through the loader returned here.
        return FollowLoader.getInstance();
    }

    @Override
    public BaseFenYeModule getRVModule(LoadParam loadParam) {
        // A new module is built for each LoadParam, and MyModule below handles view creation and
        // clicks for it.
        return new MyModule(loadParam);
    }

    public class MyModule extends BaseFenYeModule {

        public MyModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public RVModule<Follow>.RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int viewType) {
            // With a null root, the layout_* attributes on the item layout's root element are not
            // applied when it is inflated.
            return new MySimpleViewHolder(View.inflate(getContext(), R.layout.toutiao_item_follow, null));
        }

        @Override
        public void onItemClick(View view, Follow follow) {
            // If checkLogin returns false, nothing opens.
            if(UserLoginActivity.checkLogin(getContext(),"follow")){
            Intent intent = new Intent(getContext(), FollowDetailActivity.class);
            // Gson serializes the whole Follow under "data", and the detail screen has to parse it
            // back from that same key.
            intent.putExtra("data", new Gson().toJson(follow));
            startActivity(intent);
            }
        }

        public class MySimpleViewHolder extends SimpleViewHolder {

            /**
             * The button is found once in the constructor so that each bind can reuse it.
             */
            CircularProgressButton button;

            public MySimpleViewHolder(View view) {
                super(view, Follow.class);
                FontHelper.applyFont(getContext(), view, "app_font.ttf");
                button = (CircularProgressButton) view.findViewById(R.id.follow_button_follow);
            }

            @Override
            public void onBindViewHolder(Follow follow) {
                super.onBindViewHolder(follow);
                // Every bind sets the progress. A recycled holder therefore never keeps the
                // previous row's state; for example, a button left spinning by addFollow goes back
                // to success or idle when it is rebound.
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
            // The status defaults to false, so a broadcast without the extra is treated as a
            // failure.
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
            if (action.equals(FollowOperateLoader.getInstance().getAction())) {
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

    /**
     * The tapped button arrives as view, and getItem maps it back to its row's Follow. If the
     * entry is already followed, type "0" is sent with the current user's id; otherwise "1" is
     * sent. Nothing happens when the login check fails.
     */
    public void addFollow(View view) {
        if(UserLoginActivity.checkLogin(getContext(),"follow")){
        Follow follow = getItem(view);
        if (follow.isFollow()) {
            FollowOperateLoader.getInstance().commitfollow(follow, follow.getId(), "0", UserManager.getInstance().getUser().getUser_id());
        } else {
            FollowOperateLoader.getInstance().commitfollow(follow, follow.getId(), "1", UserManager.getInstance().getUser().getUser_id());
        }
            CircularProgressButton button = (CircularProgressButton)view;
            // Indeterminate mode has to be on before INDETERMINATE_STATE_PROGRESS so the button
            // spins instead of filling. Setting idle first makes the spinner start from the idle
            // shape, whatever state the button was in.
            button.setIndeterminateProgressMode(true);//设置显示模式
            button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);//进度条：默认
            button.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);//进度条：这里设 0~100
        }
    }

    @Override
    public OperateLoader<Follow> getOperateLoader() {
        // This is the same loader that addFollow commits through and whose action the receiver
        // listens for.
        return FollowOperateLoader.getInstance();
    }
}
