/*
 * Exchange history screen with three tabs of ExchangeListFragment, paired by position with load
 * parameters whose "status" is "0", "1" and "2". Its single menu item opens the customer-service
 * chat.
 */
package com.my.ui.m;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.my.app.R;
import com.my.ui.AliChatActivity;
import com.my.ui.TabActivity;
import com.my.ui.TabListActivity;

import java.util.ArrayList;
import java.util.List;

public class ExchangeListActivity extends TabListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages and loadParams are matched by index, so tab i loads status i; both lists must keep
        // the same order and length.
        List<TabActivity.Page> pages = new ArrayList<>();
        pages.add(new TabActivity.Page(getString(R.string.exchange_status_0), new ExchangeListFragment()));
        pages.add(new TabActivity.Page(getString(R.string.exchange_status_1), new ExchangeListFragment()));
        pages.add(new TabActivity.Page(getString(R.string.exchange_status_2), new ExchangeListFragment()));

        List<LoadParam> loadParams = new ArrayList<>();
        LoadParam loadParam0 = new LoadParam();
        loadParam0.addParams("status", "0");
        loadParams.add(loadParam0);
        LoadParam loadParam1 = new LoadParam();
        loadParam1.addParams("status", "1");
        loadParams.add(loadParam1);
        LoadParam loadParam2 = new LoadParam();
        loadParam2.addParams("status", "2");
        loadParams.add(loadParam2);

        setupViewPager(pages, loadParams);
        // Tab titles get the app font after the pager is set up.
        FontHelper.applyFont(App.mContext, getTabLayout(), "app_font.ttf");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.base, menu);
        // Only one icon is set, at index 0, so R.menu.base needs at least one item.
        menu.getItem(0).setIcon(R.drawable.service_light);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches overwrite this value: true for the chat item, and the superclass result
        // for every other id.
        boolean result = false;
        if (item.getItemId() == R.id.base) {
            //跳转到客服聊天页面
            AliChatActivity.start(this,"cf");
            result = true;
        } else
            result = super.onOptionsItemSelected(item);
        return result;
    }
}
