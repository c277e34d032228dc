/*
 * Search screen that lists results in an ArticleListFragment pointed at "/article/search", uses
 * "q" as its query key, and lets an open video player take back presses first.
 */
package com.my.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lf.toutiao.ui.ArticleListFragment;

import lf.video.tools.JCVideoPlayer;

public class SearchActivity extends BaseSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so anything reading KEY_WORD inside the base onCreate still
        // sees its earlier value.
        KEY_WORD = "q";
    }

    @Override
    public Fragment initFragment() {
        ArticleListFragment f = new ArticleListFragment();
        f.setFun("/article/search");
        return f;
    }

    @Override
    public void onBackPressed() {
        if (!JCVideoPlayer.backPress())
            super.onBackPressed();
    }
}
