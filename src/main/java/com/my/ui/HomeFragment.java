/*
 * Home screen fragment that inflates the home layout and turns its toolbar into a search-hint bar
 * with one message menu item. Tapping that item opens the IM conversation screen when checkLogin
 * passes. A broadcast receiver is registered in onActivityCreated and unregistered in onDestroy,
 * pairing those two lifecycle calls.
 */
package com.my.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lf.view.tools.UnitConvert;
import com.my.app.R;
import com.my.m.im.ImManager;

public class HomeFragment extends Fragment implements Toolbar.OnMenuItemClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.base_activity_home, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);

        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.base);
        // Item 0 is the first entry of R.menu.base; its icon is swapped for the light message
        // icon.
        toolbar.getMenu().getItem(0).setIcon(R.drawable.message_light);
        // The search hint fills the width at a fixed 32 dp height, converted to pixels for the
        // layout params.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32));
        lp.gravity = Gravity.CENTER;
        // With the navigation icon removed and a zero inset, the search hint starts at the
        // toolbar's left edge.
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.addView(View.inflate(getContext(), R.layout.base_layout_search_hint, null), lp);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == R.id.base) {
            // When checkLogin returns false, nothing opens and the click reports false as
            // unhandled.
            if (UserLoginActivity.checkLogin(getContext(), "home")) {
                Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                startActivity(intent);
                ret = true;
            }
        }
        return ret;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
}
