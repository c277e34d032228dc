/*
 * Screen for submitting an exchange application. It shows ExchangeFragment pages, each set up
 * through "layout" and "type" arguments. With no platform extra it shows two tabs, wechat with
 * type 20 and alipay with type 10. With a known platform it shows that single page and hides the
 * tab bar. The layout's apply button is routed through commitApply to the current page's fragment.
 * The options menu opens exchange history after a login check, a customer-service chat, or a help
 * web page.
 */
package com.my.ui.m;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.activity.WebActivity;
import com.my.app.R;
import com.my.ui.AliChatActivity;
import com.my.ui.TabActivity;
import com.my.ui.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends TabActivity {

    public static final String PLATFORM_ALIPAY = "alipay";
    public static final String PLATFORM_WECHAT = "wechat";

    /**
     * Extras are added only when meaningful, so a missing platform gives the two-tab screen. A
     * value of 0 or below leaves ExchangeFragment's default of 0, which means no prefilled amount;
     * for example, value 3000 prefills 30.
     */
    public static void start(Context context, String platform, int value) {
        Intent intent = new Intent();
        intent.setClass(context, ExchangeActivity.class);
        if (!TextUtils.isEmpty(platform))
            intent.putExtra("extra_platform", platform);
        if (value > 0)
            intent.putExtra("extra_value", value);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_tab_1);
        List<Page> pages = new ArrayList<>();
        String platform = getIntent().getStringExtra("extra_platform");
        // An empty platform builds both pages inline, wechat first, so the wechat tab is index 0.
        if (TextUtils.isEmpty(platform)) {

            Bundle bundle = new Bundle();
            bundle.putInt("layout", R.layout.base_layout_exchange_wechat);
            bundle.putInt("type", 20);
            ExchangeFragment fragment = new ExchangeFragment();
            fragment.setArguments(bundle);
            pages.add(new Page(getString(R.string.exchange_wechat), fragment));

            Bundle bundle2 = new Bundle();
            bundle2.putInt("layout", R.layout.base_layout_exchange_alipay);
            bundle2.putInt("type", 10);
            ExchangeFragment fragment2 = new ExchangeFragment();
            fragment2.setArguments(bundle2);
            pages.add(new Page(getString(R.string.exchange_alipay), fragment2));
        } else {
            // The one page gets the same layout and type as that platform's tab.
            if (PLATFORM_ALIPAY.equals(platform))
                pages.add(new Page(getString(R.string.exchange_alipay), newFragment(R.layout.base_layout_exchange_alipay, 10)));
            else if (PLATFORM_WECHAT.equals(platform))
                pages.add(new Page(getString(R.string.exchange_wechat), newFragment(R.layout.base_layout_exchange_wechat, 20)));
            // The tab bar is hidden whenever a platform is given, since at most one page exists.
            findViewById(R.id.tabLayout).setVisibility(View.GONE);
        }

        setupViewPager(pages);
        // The font is applied to the tab layout even when it is hidden.
        FontHelper.applyFont(App.mContext, getTabLayout(), "app_font.ttf");
    }

    /**
     * Builds the same "layout" and "type" arguments as the two-tab path. ExchangeFragment reads
     * "type" both for its account rule and as the type sent with the request.
     */
    private static ExchangeFragment newFragment(int layout, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layout);
        bundle.putInt("type", type);
        ExchangeFragment fragment = new ExchangeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * getFragment is looked up by the ViewPager's current index, and the instanceof check also
     * passes over a null result, so a press does nothing unless an ExchangeFragment is at that
     * position.
     */
    public void commitApply(View view) {
        Fragment fragment = getFragment(getViewPager().getCurrentItem());
        if (fragment instanceof ExchangeFragment) {
            ((ExchangeFragment) fragment).commitApply(view);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.base_3, menu);
        // Icons are assigned by position, so they follow the item order in R.menu.base_3, which
        // must have at least three items.
        menu.getItem(0).setIcon(R.drawable.timeline_light);
        menu.getItem(1).setIcon(R.drawable.service_light);
        menu.getItem(2).setIcon(R.drawable.questions_light);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for handled items. It becomes the superclass result for unknown ids, and for
        // the history item when checkLogin fails.
        boolean result=true;
        if (item.getItemId() == R.id.base1) {
            // History opens only when checkLogin returns true, with "exchangeHistory" as its tag;
            // otherwise the item is passed to the superclass.
            if (UserLoginActivity.checkLogin(this, "exchangeHistory")) {
                Intent intent = new Intent();
                intent.setClass(this, ExchangeListActivity.class);
                startActivity(intent);
            } else result=super.onOptionsItemSelected(item);
        }else if (item.getItemId() == R.id.base2) {//跳转到客服聊天页面
            AliChatActivity.start(this,"cf");
        } else if (item.getItemId()==R.id.base3) {
            // The host comes from the "host" config key, falling back to the org_url string. The
            // help path is joined to it with no separator added, so the host must already end
            // where the path begins.
            String host = Config.getConfig().getString("host", getString(R.string.org_url));
            String url = host + getString(R.string.org_url_exchange_help);
            Intent intent = new Intent();
            intent.setClass(this, WebActivity.class);
            intent.putExtra("showUri", url);
            intent.putExtra("title", "");
            startActivity(intent);
        }
        else result=super.onOptionsItemSelected(item);
        return result;
    }
}
