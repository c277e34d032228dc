/*
 * Hosts four tab fragments in R.id.main_layout_content and switches between them from a TabLayout.
 * onCreate picks the starting tab and shows it, then listens for tab selections. showTab finds
 * each fragment by its "tab" plus index tag, adds it on first use and hides the others. The static
 * mChangeLightMode flag carries the choice of the Me tab across a recreate. Each onResume asks
 * UserFriendManager to check the friend code, and the click handlers open screens, most of them
 * only after a login check.
 */
package com.my.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.lf.toutiao.ui.ArticleRecommendFragment;
import com.lf.toutiao.ui.ArticleVideoFragment;
import com.lf.toutiao.ui.FavoriteListActivity;
import com.lf.toutiao.ui.FollowListActivtiy;
import com.lf.toutiao.ui.MediaFollowFragment;
import com.lf.view.tools.FontHelper;
import com.my.app.R;
import com.my.m.userfriend.UserFriendManager;
import com.my.ui.m.CollectionListActivity;
import com.my.ui.m.ExchangeActivity;
import com.my.ui.m.IncomeListActivity;
import com.my.ui.m.UserFriendActivity;

/**
 * Main screen: the home, video, follow and me tabs. A tab's fragment is added the first time it is
 * shown and then only hidden and shown again. It also takes the clicks of its tabs' layouts.
 */
public class MainActivity extends BaseActivity {

    /**
     * MeFragment sets this when it recreates the activity for the night-mode switch, so that the
     * new instance opens on the Me tab.
     */
    public static boolean mChangeLightMode = false;

    /**
     * Tags run from "tab0" to "tab3". They let showTab find fragments that the FragmentManager
     * restored after a recreate, instead of adding duplicates.
     */
    private static final String TAG_TAB = "tab";
    /**
     * The last tab index. showTab's loop runs from 0 to TAB_ME inclusive, so a fifth tab needs
     * this raised and a case added to newTab.
     */
    private static final int TAB_ME = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_main);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        FontHelper.applyFont(this, tabLayout, "app_font.ttf");
        int tab = 0;
        // The flag is cleared at once, so only the recreate that follows the switch opens on Me; a
        // later normal start opens on tab 0.
        if (mChangeLightMode) {
            mChangeLightMode = false;
            tab = TAB_ME;
        }
        // The listener is attached only after this selection, so the selection doesn't reach
        // showTab; that is why showTab is called directly next.
        tabLayout.getTabAt(tab).select();
        showTab(tab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The splash hands on the uri the app was opened with; it is opened once.
        String uri = getIntent().getStringExtra("uri");
        // savedInstanceState is null only on a fresh start, so a rotation or other recreate
        // doesn't open the uri a second time.
        if (savedInstanceState == null && !TextUtils.isEmpty(uri)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time this screen comes back to the front, not only when it is created.
        UserFriendManager.getInstance().checkFriendCode();
    }

    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Example: index 1 with tab0 and tab3 already added hides tab0 and tab3, adds tab1 if it
        // is absent, and leaves the missing tab2 alone.
        for (int i = 0; i <= TAB_ME; i++) {
            Fragment fragment = fm.findFragmentByTag(TAG_TAB + i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.main_layout_content, newTab(i), TAG_TAB + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // commitNow applies the change before it returns, so a later showTab call finds the
        // fragment just added under its tag.
        transaction.commitNow();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new ArticleRecommendFragment();
            case 1:
                return new ArticleVideoFragment();
            case 2:
                return new MediaFollowFragment();
            // Any index outside 0 to 2 builds the Me tab.
            default:
                return new MeFragment();
        }
    }

    public void showSearch(View view) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    public void showLogin(View view) {
        UserLoginActivity.checkLogin(this, "me");
    }

    public void showFavorite(View view) {
        startWithUser(FavoriteListActivity.class, "favorite");
    }

    public void showFollow(View view) {
        startWithUser(FollowListActivtiy.class, "follow");
    }

    public void showCollection(View view) {
        startWithUser(CollectionListActivity.class, "collection");
    }

    public void showIncome(View view) {
        startWithUser(IncomeListActivity.class, "income");
    }

    public void showExchange(View view) {
        startWithUser(ExchangeActivity.class, "exchange");
    }

    public void showFriend(View view) {
        startWithUser(UserFriendActivity.class, "friend");
    }

    /**
     * These screens show the user's own data, so they open only for a logged-in user.
     */
    private void startWithUser(Class<?> screen, String tag) {
        // When no user is logged in, only the login screen opens. Nothing here opens the target
        // screen after the login succeeds.
        if (UserLoginActivity.checkLogin(this, tag)) {
            startActivity(new Intent(this, screen));
        }
    }
}
