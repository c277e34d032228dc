/*
 * Gives subclasses a ViewPager whose pages come from a list of Page objects, and a TabLayout whose
 * tabs take the pages' titles. The layout must be set before setupViewPager is called, because the
 * pager and the tab layout are looked up by id on each call. mPages feeds the adapter, so
 * getFragment returns the fragment instances the pager was given.
 */
package com.my.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.my.app.R;

import java.util.List;

/**
 * A titled screen whose pages are fragments in a ViewPager under a TabLayout (base_activity_tab_1,
 * which the subclass sets as its content).
 */
public class TabActivity extends BaseTitleActivity {

    /**
     * One tab: its title and the fragment it shows.
     */
    public static class Page {
        public String mTitle;
        public Fragment mFragment;

        public Page(String title, Fragment fragment) {
            mTitle = title;
            mFragment = fragment;
        }
    }

    /**
     * The adapter reads this list on each call rather than keeping a copy, so getCount and getItem
     * follow the list last passed to setupViewPager.
     */
    private List<Page> mPages;

    public void setupViewPager(List<Page> pages) {
        mPages = pages;
        getViewPager().setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for positions it has no fragment for
                // yet, so the Page's fragment is used when that position is first added.
                return mPages.get(position).mFragment;
            }

            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPages.get(position).mTitle;
            }
        });
        // setupWithViewPager builds one tab per page from getPageTitle, so the adapter must be set
        // before this call.
        getTabLayout().setupWithViewPager(getViewPager());
    }

    /**
     * Throws if setupViewPager has not run, since mPages is still null then, and also if index is
     * outside the pages.
     */
    public Fragment getFragment(int index) {
        return mPages.get(index).mFragment;
    }

    public ViewPager getViewPager() {
        return (ViewPager) findViewById(R.id.viewPager);
    }

    public TabLayout getTabLayout() {
        return (TabLayout) findViewById(R.id.tabLayout);
    }
}
