/*
 * Sets base_activity_tab_1 as the layout in onCreate. It adds a setupViewPager that gives each
 * page's list fragment its LoadParam before the pages reach the pager.
 */
package com.my.ui;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;

import java.util.List;

/**
 * Tabs of lists in base_activity_tab_1: page i's SimpleFenYeFragment3 loads with loadParams[i].
 */
public class TabListActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_tab_1);
    }

    public void setupViewPager(List<Page> pages, List<LoadParam> loadParams) {
        // Pairs pages and parameters by index. Every page must hold a SimpleFenYeFragment3 or the
        // cast fails, and loadParams needs at least as many entries as there are pages.
        for (int i = 0; i < pages.size(); i++) {
            ((SimpleFenYeFragment3<?>) pages.get(i).mFragment).setLoadParam(loadParams.get(i));
        }
        setupViewPager(pages);
    }
}
